package com.mibetro.tirepressure.model;

/**
 * The backend's detail of one offline device: the device itself and its last reported
 * statistics.
 */
public class DeviceWholeDetail {
    private DBDevice device;
    private String statistics;

    public DBDevice getDevice() {
        return device;
    }

    public void setDevice(DBDevice device) {
        this.device = device;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }
}
