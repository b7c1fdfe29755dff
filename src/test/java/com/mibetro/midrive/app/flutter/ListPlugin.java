package com.mibetro.midrive.app.flutter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.service.TaskQueue;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;
import com.mibetro.midrive.base.ui.view.DeviceSnapshotView;
import com.mibetro.midrive.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import functions.ResultCallback;
import functions.RxConsumer;

/**
 * A device plugin as the app's plugins register themselves: it owns one device type and keeps its
 * devices (from their JSON) in a list; what the bridge asks it last is kept for the test to read.
 */
final class ListPlugin extends IPlatformPlugin {
    final Map<String, PlatformDevice> devices = new LinkedHashMap<>();
    final List<Object> asked = new ArrayList<>();
    private final DeviceType type;

    ListPlugin(DeviceType type) {
        this.type = type;
    }

    @Override public String getPluginName() { return "tpms"; }
    @Override public String getPlugin() { return "list"; }
    @Override public List<DeviceType> supportList() { return List.of(type); }
    @Override public PlatformDevice getDevice(String deviceId) { return devices.get(deviceId); }
    @Override public List<PlatformDevice> getDevices() { return new ArrayList<>(devices.values()); }

    @Override
    public PlatformDevice updateDevice(String json) {
        PlatformDevice device = JsonUtils.fromJson(json, PlatformDevice.class);
        devices.put(device.getDeviceId(), device);
        return device;
    }

    @Override
    public void updateDeviceDetail(boolean push, int deviceType, int deviceModule, String sku, String version) {
        asked.add(List.of(push, deviceType, deviceModule, sku, version));
    }

    @Override
    public void updateOfflineDeviceLocalData(int deviceType, int deviceModule, String sku, boolean isH) {
        asked.add(List.of(deviceType, deviceModule, sku, isH));
    }

    // what the bridge never asks
    @Override public int getPluginIcon() { return 0; }
    @Override public int getPluginSmallIcon() { return 0; }
    @Override public int getPluginSimpleIcon() { return 0; }
    @Override public PlatformDevice updateDevice(String deviceId, PlatformDevice device) { return null; }
    @Override public void addDevice(Context context) { }
    @Override public void deleteDevice(PlatformDevice device, ResultCallback<Boolean, String> result) { }
    @Override public void debindDeviceAccountCar(long accountId, PlatformDevice device, ResultCallback<Boolean, String> result) { }
    @Override public boolean deviceBindVehicle(long accountId, PlatformDevice device, int carId, ResultCallback<Boolean, String> result) { return false; }
    @Override public void deleteDevices() { }
    @Override public Fragment getDeviceDetailFragment(PlatformDevice device) { return null; }
    @Override public Integer getDeviceType(PlatformDevice device) { return null; }
    @Override public Integer getDeviceModule(PlatformDevice device) { return null; }
    @Override public Long getDeviceChannel(PlatformDevice device) { return null; }
    @Override public void checkDeviceOta(RxConsumer<Boolean> result) { }
    @Override public boolean hasDeviceOta(PlatformDevice device) { return false; }
    @Override public String getDeviceVersion(PlatformDevice device) { return null; }
    @Override public void startH5Helper(Context context) { }
    @Override public SnapshotObservable getDeviceSnapshotObservable(Context context, TaskQueue queue, PlatformDevice device) { return null; }
    @Override public DeviceSnapshotView getDeviceSnapshotView(Context context, LayoutInflater inflater) { return null; }
    @Override public void clearCache(Context context) { }
    @Override public int getOrderIndex() { return 0; }
}
