package com.mibetro.dashcam.model;

/**
 * The camera pages the Flutter side asks the app to open (jumpDashcamDevicePage's pageType).
 */
public enum DashcamPageType {
    DEVICE_UPDATE_OTA("deviceUpdateOta"),
    DEVICE_SETTING("deviceSetting"),
    DEVICE_ALBUM("deviceAlbum"),
    RTSP_PREVIEW("rtspPreview"),
    REMOTE_LIVE("remoteLive"),
    TRAFFIC("traffic");

    private final String value;

    DashcamPageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The page of this value, or null for an unknown or missing one. */
    public static DashcamPageType fromValue(String value) {
        for (DashcamPageType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
