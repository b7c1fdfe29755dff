package com.mibetro.midrive.app.model;

/**
 * A home banner as the local store keeps it: its picture, title, the page it opens and where it
 * stands (location 1: top, 2: second, others: the banner list).
 */
public class DBBanner {
    private Long id;
    private String title;
    private String imageUrl;
    private String linkUrl;
    private Short location;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Short getLocation() {
        return location;
    }

    public void setLocation(Short location) {
        this.location = location;
    }
}
