package com.mibetro.dashcam.model;

/**
 * A device as the backend details it: the device and its status.
 */
public class DeviceWholeDetail {
    private DBDevice device;
    private Integer deviceStatus;

    public DBDevice getDevice() {
        return device;
    }

    public void setDevice(DBDevice device) {
        this.device = device;
    }

    public Integer getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(Integer deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
