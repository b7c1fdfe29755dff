/*
 * Carries one home-screen hero advert as four independent string properties. There is no logic,
 * and each value is null until set.
 */
package com.mibetro.midrive.app.model;

/**
 * A hero advert of the home screen: its picture, title and the page it links to.
 */
public class DBValidAdvertHomeHero {
    private String advertisementId;
    private String title;
    /**
     * picUrl and linkUrl are plain strings. Nothing here checks that they are well-formed URLs.
     */
    private String picUrl;
    private String linkUrl;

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

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
