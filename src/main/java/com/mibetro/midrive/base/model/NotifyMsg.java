package com.mibetro.midrive.base.model;

/**
 * A notification message pushed to the app for one of its devices: its kind, the kind of device it
 * is for, and its body (JSON the device's plugin reads).
 */
public class NotifyMsg {
    private int type;
    private int deviceType;
    private int deviceModule;
    private String body;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceModule() {
        return deviceModule;
    }

    public void setDeviceModule(int deviceModule) {
        this.deviceModule = deviceModule;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
