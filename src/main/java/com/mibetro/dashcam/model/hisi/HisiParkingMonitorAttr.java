package com.mibetro.dashcam.model.hisi;

/**
 * The parking monitor settings a Hisi camera holds after a change: the switch, the sensitivity
 * threshold and the time it waits before it enters parking mode.
 */
public class HisiParkingMonitorAttr {
    private String parking_on;
    private String parking_threshold;
    private String parking_entertime;

    public String getParking_on() {
        return parking_on;
    }

    public void setParking_on(String parking_on) {
        this.parking_on = parking_on;
    }

    public String getParking_threshold() {
        return parking_threshold;
    }

    public void setParking_threshold(String parking_threshold) {
        this.parking_threshold = parking_threshold;
    }

    public String getParking_entertime() {
        return parking_entertime;
    }

    public void setParking_entertime(String parking_entertime) {
        this.parking_entertime = parking_entertime;
    }
}
