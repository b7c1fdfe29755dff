package com.mibetro.dashcam.model.hisi;

/**
 * A Hisi camera's answer to a bind request: the token it now expects from the app and the
 * timestamp under which it waits to confirm the bind.
 */
public class HisiBindResult {
    private String token;
    private String timestamp;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
