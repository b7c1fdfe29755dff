/*
 * Gathers the profile fields a user edits into one object of get/set properties, with no checks or
 * logic. Gender is an Integer, so an unset gender (null) stays distinct from 0. The other fields
 * are strings whose format is never checked.
 */
package com.mibetro.midrive.app.model;

/**
 * The profile fields a user changes; fields left null are not sent.
 */
public class UpdateUserInfo {
    private String avatar;
    private Integer gender;
    /**
     * Kept as free text; this class imposes no date format.
     */
    private String birthday;
    /**
     * The underscore stays in the accessor names too, so the property is driving_experience
     * whether a mapper reads fields or getters. The same holds for real_name.
     */
    private String driving_experience;
    private String nick;
    private String mobile;
    private String email;
    private String real_name;
    private String address;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDriving_experience() {
        return driving_experience;
    }

    public void setDriving_experience(String driving_experience) {
        this.driving_experience = driving_experience;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
