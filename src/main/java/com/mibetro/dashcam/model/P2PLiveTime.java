package com.mibetro.dashcam.model;

/**
 * The remote-live time left in ms after a report of time used.
 */
public class P2PLiveTime {
    private Long remainingTs;

    public Long getRemainingTs() {
        return remainingTs;
    }

    public void setRemainingTs(Long remainingTs) {
        this.remainingTs = remainingTs;
    }
}
