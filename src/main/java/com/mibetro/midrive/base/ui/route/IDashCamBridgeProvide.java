package com.mibetro.midrive.base.ui.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import functions.RxConsumer;

/**
 * What the app's Flutter bridge asks of the dashcam module: device state for the Flutter pages,
 * and the dashcam's own list of devices.
 */
public interface IDashCamBridgeProvide extends IProvider {
    void updateStorage(long availableCapacitySize, long totalCapacitySize);

    void updateStatus(int status);

    void isFlutterBindDevice(int type, int module, RxConsumer<Boolean> callback);

    void redirectBasedOnWifi(String deviceId, String wifiMac, RxConsumer<Boolean> callback);

    void updateConnection(int type, int module, String device);

    void updateDeviceDetail(boolean ignoreCache, int type, int module, String deviceId, String tmpDeviceSnapShot);

    void signOut();

    void isFlutterBindDeviceBleDevice(RxConsumer<String> callback);

    void removeDevice(int type, int module, String deviceId);

    void removeDeviceByTimestamp(long startTime, long endTime);

    void clearDeviceList(int userId);

    @Override
    void init(Context context);
}
