package com.mibetro.midrive.app.model;

/**
 * One tip of the home screen's stream; tips are paged by tipId, newest first.
 */
public class DBAccountHomeStreamTip {
    private long tipId;
    private String title;
    private String content;

    public long getTipId() {
        return tipId;
    }

    public void setTipId(long tipId) {
        this.tipId = tipId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
