package com.mibetro.dashcam.model;

/**
 * The camera's answer whether it gives a live stream: getstream "1" when it does; cameras with a
 * remote-live switch also report remote_live_enable ("1" on, "0" switched off at power-on);
 * av_stream_switch "1" when it switches cameras by stream rather than by sensor.
 */
public class StreamLicensed {
    private String getstream;
    private String remote_live_enable;
    private String av_stream_switch;

    public boolean supportAVStreamSwitch() {
        return "1".equals(av_stream_switch);
    }

    /** Whether the camera has the remote-live switch. */
    public boolean isLive() {
        return remote_live_enable != null;
    }

    public boolean canLive() {
        return "1".equals(remote_live_enable);
    }

    public boolean hasStream() {
        return "1".equals(getstream);
    }

    public String getGetstream() {
        return getstream;
    }

    public void setGetstream(String getstream) {
        this.getstream = getstream;
    }

    public String getRemote_live_enable() {
        return remote_live_enable;
    }

    public void setRemote_live_enable(String remote_live_enable) {
        this.remote_live_enable = remote_live_enable;
    }

    public String getAv_stream_switch() {
        return av_stream_switch;
    }

    public void setAv_stream_switch(String av_stream_switch) {
        this.av_stream_switch = av_stream_switch;
    }
}
