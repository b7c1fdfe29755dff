/*
 * The backend form of a home banner. convertDBBanner turns it into the DBBanner that the local
 * store keeps, and drops banners that have no picture.
 */
package com.mibetro.midrive.app.model;

/**
 * A home banner as the backend sends it.
 */
public class BannerV2 {
    private Long bannerId;
    private String title;
    private String imageUrl;
    private String linkUrl;
    /**
     * Nullable, and narrowed to a Short when converted.
     */
    private Integer location;

    public Long getBannerId() {
        return bannerId;
    }

    public void setBannerId(Long bannerId) {
        this.bannerId = bannerId;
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

    public Integer getLocation() {
        return location;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    /**
     * The banner for the local store, or null when it has no picture to show.
     */
    public DBBanner convertDBBanner() {
        // A null URL and an empty one both give null, so callers must skip a null result instead
        // of storing it.
        if (imageUrl == null || imageUrl.isEmpty()) {
            return null;
        }
        DBBanner banner = new DBBanner();
        banner.setId(bannerId);
        banner.setTitle(title);
        banner.setImageUrl(imageUrl);
        banner.setLinkUrl(linkUrl);
        // shortValue narrows the Integer to 16 bits, so small values such as 1 or 2 pass
        // unchanged. A null location stays null instead of being unboxed.
        banner.setLocation(location == null ? null : location.shortValue());
        return banner;
    }
}
