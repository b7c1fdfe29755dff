package com.mibetro.midrive.app.model;

/**
 * The signed-in user's profile details.
 */
public class DBAccountUserInfo {
    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
