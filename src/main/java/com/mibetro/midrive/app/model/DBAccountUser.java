/*
 * A plain holder of the account's names, e-mail, mobile and country code, read and written only
 * through its getters and setters.
 */
package com.mibetro.midrive.app.model;

/**
 * The signed-in user's account.
 */
public class DBAccountUser {
    /**
     * Separate from userName: the profile editor shows userName as plain text but lets the user
     * edit nickName and countryCode.
     */
    private String nickName;
    private String email;
    private String mobile;
    private String userName;
    /**
     * The profile editor shows this value but sends its own trimmed text, not this field.
     */
    private String countryCode;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
