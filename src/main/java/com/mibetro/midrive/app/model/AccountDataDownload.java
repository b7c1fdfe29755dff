package com.mibetro.midrive.app.model;

/**
 * An export of the account's data: its state (0 = being prepared, 1 = ready) and, once ready, the
 * link it can be downloaded from until expireTime.
 */
public class AccountDataDownload {
    private int status;
    private String downloadUrl;
    private long expireTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
