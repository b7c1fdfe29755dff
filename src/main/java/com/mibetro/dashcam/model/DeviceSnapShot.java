/*
 * Carries one device snapshot as nested objects. Nothing here derives one field from another, so
 * each status flag, the module and the sub-device list are only what was set, and any of them may
 * be null.
 */
package com.mibetro.dashcam.model;

import java.util.List;

/**
 * A device snapshot as the backend sends it: the device, its status flags, its 4G module and its
 * sub-devices.
 */
public class DeviceSnapShot {
    private DBDevice device;
    /**
     * The three status values are Integer codes that stay null when absent; unboxing a null one
     * into an int throws NullPointerException.
     */
    private Integer deviceStatus;
    private Integer simPluginActiveStatus;
    private Integer geofenceActiveStatus;
    private SimPluginDetail simPlugin;
    /**
     * Elements are typed Object, so callers must check or cast each one themselves.
     */
    private List<Object> subdeviceList;

    public DBDevice getDevice() {
        return device;
    }

    public void setDevice(DBDevice device) {
        this.device = device;
    }

    public Integer getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(Integer deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public Integer getSimPluginActiveStatus() {
        return simPluginActiveStatus;
    }

    public void setSimPluginActiveStatus(Integer simPluginActiveStatus) {
        this.simPluginActiveStatus = simPluginActiveStatus;
    }

    public Integer getGeofenceActiveStatus() {
        return geofenceActiveStatus;
    }

    public void setGeofenceActiveStatus(Integer geofenceActiveStatus) {
        this.geofenceActiveStatus = geofenceActiveStatus;
    }

    public SimPluginDetail getSimPlugin() {
        return simPlugin;
    }

    public void setSimPlugin(SimPluginDetail simPlugin) {
        this.simPlugin = simPlugin;
    }

    public List<Object> getSubdeviceList() {
        return subdeviceList;
    }

    public void setSubdeviceList(List<Object> subdeviceList) {
        this.subdeviceList = subdeviceList;
    }
}
