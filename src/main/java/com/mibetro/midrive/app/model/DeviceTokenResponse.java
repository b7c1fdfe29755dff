package com.mibetro.midrive.app.model;

/**
 * The push token the backend now holds for the user's phone.
 */
public class DeviceTokenResponse {
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
