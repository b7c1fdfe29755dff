package com.mibetro.dashcam.model;

/**
 * An Mstar camera's clock: epoch milliseconds.
 */
public class CarDVTimestamp {
    private Long date;

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
