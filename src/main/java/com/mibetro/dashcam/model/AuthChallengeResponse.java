package com.mibetro.dashcam.model;

/**
 * The backend's answer to a camera's bind challenge (the camera checks it over BLE).
 */
public class AuthChallengeResponse {
    private String responseBody;

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
