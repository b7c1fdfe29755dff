package com.mibetro.powerstation.model;

/**
 * The backend's answer to a device's auth challenge, to be written back to the device.
 */
public class AuthChallengeResponse {
    private String deviceId;
    private String responseBody;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
