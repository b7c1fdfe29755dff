package com.mibetro.midrive.app.model;

/**
 * The signed-in user's profile details.
 */
public class DBAccountUserInfo {
    private String birthday;
    private String nickName;
    private String userName;
    private String faceImageUrl;

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getFaceImageUrl() {
        return faceImageUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
