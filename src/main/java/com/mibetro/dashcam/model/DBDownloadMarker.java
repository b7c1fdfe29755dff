package com.mibetro.dashcam.model;

/**
 * Whether one camera file (by device, media type and file name) was downloaded to the phone.
 */
public class DBDownloadMarker {
    private String deviceId;
    private Integer type;
    private String fileName;
    private Boolean isDownload;

    public DBDownloadMarker(String deviceId, Integer type, String fileName, Boolean isDownload) {
        this.deviceId = deviceId;
        this.type = type;
        this.fileName = fileName;
        this.isDownload = isDownload;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public Boolean getIsDownload() {
        return isDownload;
    }
}
