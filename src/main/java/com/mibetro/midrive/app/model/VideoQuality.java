package com.mibetro.midrive.app.model;

/**
 * One quality a feed video can be played in: its label and the video's address in it.
 */
public class VideoQuality {
    private final String name;
    private final String url;

    public VideoQuality(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
