package com.mibetro.midrive.app.model;

/**
 * The car of a user's car-service account, as the Flutter side hands it over.
 */
public class DBCarserviceAccountcar {
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
