package com.mibetro.midrive.base.model;

/**
 * The signed-in user's identity and access token, as the backend hands them out at login.
 */
public class UserToken {
    public Long userID;
    private String userName;
    private String token;

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
