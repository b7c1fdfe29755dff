package com.mibetro.dashcam.model;

/**
 * The 4G plug-in module of a camera as the device snapshot reports it.
 */
public class SimPluginDetail {
    private String pluginDeviceId;
    private String pluginSoftWareVersion;

    public String getPluginDeviceId() {
        return pluginDeviceId;
    }

    public void setPluginDeviceId(String pluginDeviceId) {
        this.pluginDeviceId = pluginDeviceId;
    }

    public String getPluginSoftWareVersion() {
        return pluginSoftWareVersion;
    }

    public void setPluginSoftWareVersion(String pluginSoftWareVersion) {
        this.pluginSoftWareVersion = pluginSoftWareVersion;
    }
}
