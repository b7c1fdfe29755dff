package com.mibetro.dashcam.model;

/**
 * The firmware version of a camera's plug-in module (the 4G card), stored by its own device id.
 */
public class DBDeviceOtaInfo {
    private String pluginDeviceId;
    private String version;

    public DBDeviceOtaInfo() {
    }

    public DBDeviceOtaInfo(String pluginDeviceId) {
        this.pluginDeviceId = pluginDeviceId;
    }

    public String getPluginDeviceId() {
        return pluginDeviceId;
    }

    public void setPluginDeviceId(String pluginDeviceId) {
        this.pluginDeviceId = pluginDeviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
