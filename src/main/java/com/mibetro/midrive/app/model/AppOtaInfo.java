package com.mibetro.midrive.app.model;

/**
 * The backend's answer to an app update check: whether a newer version exists, which one, where
 * to get it and what it brings.
 */
public class AppOtaInfo {
    private boolean newVersion;
    private String version;
    private String url;
    private String description;

    public boolean getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
