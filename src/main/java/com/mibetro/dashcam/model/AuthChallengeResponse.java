package com.mibetro.dashcam.model;

/**
 * The backend's answer to a camera's bind challenge (the camera checks it over BLE).
 */
public class AuthChallengeResponse {
    private String challengeResponse;

    public String getChallengeResponse() {
        return challengeResponse;
    }

    public void setChallengeResponse(String challengeResponse) {
        this.challengeResponse = challengeResponse;
    }
}
