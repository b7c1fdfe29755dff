package com.mibetro.dashcam.model;

import android.os.Bundle;

/**
 * What a WiFi connection to a camera starts from: its type, WiFi MAC, device id (setup key), SSID
 * and the caller's extras.
 */
public class WifiConnectParam {
    private int deviceType;
    private String mac;
    private String setupKey;
    private String wifiSsid;
    private transient Bundle extra;

    public WifiConnectParam(int deviceType, String mac, String setupKey, Bundle extra) {
        this.deviceType = deviceType;
        this.mac = mac;
        this.setupKey = setupKey;
        this.extra = extra;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getMac() {
        return mac;
    }

    public String getSetupKey() {
        return setupKey;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }
}
