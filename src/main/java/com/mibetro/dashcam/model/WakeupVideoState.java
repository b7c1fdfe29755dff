package com.mibetro.dashcam.model;

/**
 * A remote short recording's progress: rec_state "1" while recording (time_progress in percent),
 * "0" once it is done.
 */
public class WakeupVideoState {
    private String rec_state;
    private String time_progress;

    public String getRec_state() {
        return rec_state;
    }

    public void setRec_state(String rec_state) {
        this.rec_state = rec_state;
    }

    public String getTime_progress() {
        return time_progress;
    }

    public void setTime_progress(String time_progress) {
        this.time_progress = time_progress;
    }
}
