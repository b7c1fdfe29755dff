/*
 * A plain holder of a user's profile details, with one getter and one setter for each private
 * field and no checks on the values stored.
 */
package com.mibetro.midrive.app.model;

/**
 * The signed-in user's profile details.
 */
public class DBAccountUserInfo {
    /**
     * Kept as text, and no date format is enforced here.
     */
    private String birthday;
    private String nickName;
    private String userName;
    /**
     * The profile editor loads the avatar only when this is non-empty.
     */
    private String faceImageUrl;
    /**
     * Integer rather than int, so an unset value, like an unset drivingExperience, stays null
     * instead of 0.
     */
    private Integer gender;
    private Integer drivingExperience;
    private String realName;
    private String address;

    /**
     * The getters and setters are not in field order, but each of the eight fields still has
     * exactly one of each.
     */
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFaceImageUrl(String faceImageUrl) {
        this.faceImageUrl = faceImageUrl;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getDrivingExperience() {
        return drivingExperience;
    }

    public void setDrivingExperience(Integer drivingExperience) {
        this.drivingExperience = drivingExperience;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
