/*
 * A plain data holder for one advertisement, with a getter and setter for each of its four string
 * fields and no checks on them.
 */
package com.mibetro.midrive.app.model;

/**
 * One advertisement: its picture, title and the page it leads to.
 */
public class Advertisement {
    private String advertisementId;
    private String title;
    /**
     * No format is checked, so any value, null included, is stored as given.
     */
    private String picUrl;
    private String redirUrl;

    public String getAdvertisementId() {
        return advertisementId;
    }

    public void setAdvertisementId(String advertisementId) {
        this.advertisementId = advertisementId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRedirUrl() {
        return redirUrl;
    }

    public void setRedirUrl(String redirUrl) {
        this.redirUrl = redirUrl;
    }
}
