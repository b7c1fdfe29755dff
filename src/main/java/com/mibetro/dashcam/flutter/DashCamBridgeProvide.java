/*
 * Receives calls from the Flutter side and applies them to native device state. Storage, status
 * and connection updates go straight into the device database and cache, while bind checks, Wi-Fi
 * redirects and sign-out are passed on to DashcamBridgePlugin. The richest path is
 * updateDeviceDetail: it parses a JSON snapshot, copies status fields onto its device, saves
 * plugin OTA info, merges the device and its subdevices into the database, then posts an
 * auto_refresh event. init must run before any other method, since every database call uses the
 * context it stores.
 */
package com.mibetro.dashcam.flutter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.manager.DeviceCacheManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceOtaInfo;
import com.mibetro.dashcam.model.DeviceSnapShot;
import com.mibetro.dashcam.model.SimPluginDetail;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.ui.route.IDashCamBridgeProvide;
import com.mibetro.midrive.base.utils.Logger;

/**
 * Registered under this route path so the router can look the provider up through
 * IDashCamBridgeProvide.
 */
@Route(path = "/flutter_dashcam/provide")
public class DashCamBridgeProvide implements IDashCamBridgeProvide {

    /**
     * Set only by init, and null until then.
     */
    private Context context;

    @Override
    public void updateStorage(long availableCapacitySize, long totalCapacitySize) {
        DeviceDatabase.getInstance(context).updateStorage(availableCapacitySize,totalCapacitySize);
    }

    @Override
    public void updateStatus(int status) {
        DeviceDatabase.getInstance(context).updateStatus(status);

    }

    @Override
    public void isFlutterBindDevice(int type, int module, functions.RxConsumer<Boolean> callback) {
        DashcamBridgePlugin.isFlutterBindDevice(type, module, callback);
    }

    @Override
    public void redirectBasedOnWifi(String deviceId, String wifiMac, functions.RxConsumer<Boolean> callback) {
        DashcamBridgePlugin.redirectBasedOnWifi(deviceId, wifiMac, callback);
    }

    /**
     * Stores the connect key first, then resets tips and updates the cache for the same device
     * string, so all three stay keyed alike.
     */
    @Override
    public void updateConnection(int type, int module, String device) {
        DeviceDatabase.getInstance(context).updateConnectKey(device);
        DashCamUtils.resetTips(context,device);
        DeviceCacheManager.getInstance(context).updateDevice(type,module,device);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void updateDeviceDetail(boolean ignoreCache, int type, int module,String deviceId,  String tmpDeviceSnapShot) {
        try {
            Logger.d("updateDeviceDetail ===> flutter 原始数据 detailJson " + tmpDeviceSnapShot);
            // A parse failure throws into the catch below. A null result skips all database work
            // but still posts the refresh.
            DeviceSnapShot devSnapShot = JSON.parseObject(tmpDeviceSnapShot, DeviceSnapShot.class);
            if (devSnapShot != null) {
                DBDevice newDevice = devSnapShot.getDevice();
                if (newDevice != null) {
                    // These status values live on the snapshot, not on its device, so they are
                    // copied over before the merge stores them.
                    newDevice.setDeviceStatus(devSnapShot.getDeviceStatus());
                    newDevice.setSimPluginActiveStatus(devSnapShot.getSimPluginActiveStatus());
                    newDevice.setGeofenceActiveStatus(devSnapShot.getGeofenceActiveStatus());
                    SimPluginDetail simPlugin = devSnapShot.getSimPlugin();
                    if (simPlugin != null) {
                        // OTA info is touched only when the plugin has an id. An existing record
                        // is reused; otherwise a fresh one keyed by that id is created.
                        if (simPlugin.getPluginDeviceId() != null){
                            // 存在plugin 时候 更新ota 信息
                            DBDeviceOtaInfo otaInfo = DeviceDatabase.getInstance(context).getOtaInfo(simPlugin.getPluginDeviceId());
                            if(otaInfo == null){
                                otaInfo =  new DBDeviceOtaInfo(simPlugin.getPluginDeviceId());
                            }

                            newDevice.setPluginDeviceId(simPlugin.getPluginDeviceId());

                            // A missing version leaves any stored version as it was instead of
                            // clearing it.
                            if(simPlugin.getPluginSoftWareVersion() != null){
                                otaInfo.setVersion(simPlugin.getPluginSoftWareVersion());
                            }

                            DeviceDatabase.getInstance(context).saveOtaInfo(otaInfo);

                        }

                    }
                    Logger.d("===> 更新数据库之前 newDevice.channel="+ newDevice.getChannel() + " btmac:"+newDevice.getBtMac()+ "  SimPluginActiveStatus:"+newDevice.getSimPluginActiveStatus());
                    // mergeDevice returns the stored result, which the next log reads back to
                    // compare with the incoming values.
                    DBDevice device = DeviceDatabase.getInstance(context).mergeDevice(newDevice);
                    Logger.d("===> 更新数据库之后 (合并) device.channel="+ device.getChannel() + "btMac: "+device.getBtMac()+  "  SimPluginActiveStatus:"+device.getSimPluginActiveStatus());
                }
                // Subdevices are saved under the deviceId argument, not under the snapshot
                // device's id. A null or empty list leaves the stored ones untouched.
                if(devSnapShot.getSubdeviceList() != null && !devSnapShot.getSubdeviceList().isEmpty()){
                    DeviceDatabase.getInstance(context).saveSubdevices(deviceId,devSnapShot.getSubdeviceList());

                }


            }
            LiveDataBus.getInstance().with("auto_refresh", String.class).postValue("auto_refresh");
        } catch (Exception e) {
            // Any exception is only logged, and the auto_refresh post above is then skipped.
            Logger.d("===>updateDeviceDetailN2F 转换数据失败 " + e.getMessage());
        }
    }

    @Override
    public void signOut() {
        DashcamBridgePlugin.signOut();
    }

    @Override
    public void isFlutterBindDeviceBleDevice(functions.RxConsumer<String> callback) {
        DashcamBridgePlugin.isFlutterBindDeviceBleDevice(callback);
    }

    /**
     * The Flutter side removed the device: its row goes from the native database too.
     */
    @Override
    public void removeDevice(int type, int module, String deviceId) {
        DeviceDatabase.getInstance(context).removeDevice(deviceId);
    }

    /**
     * Drops the stored devices bound between startTime and endTime (ms), which the Flutter side
     * is about to add again.
     */
    @Override
    public void removeDeviceByTimestamp(long startTime, long endTime) {
        for (DBDevice device : DeviceDatabase.getInstance(context).getDevices()) {
            Long bindTime = device.getBindTime();
            if (bindTime != null && bindTime >= startTime && bindTime <= endTime) {
                DeviceDatabase.getInstance(context).removeDevice(device.getDeviceId());
            }
        }
    }

    /**
     * Drops the stored devices of this user.
     */
    @Override
    public void clearDeviceList(int userId) {
        for (DBDevice device : DeviceDatabase.getInstance(context).getDevices()) {
            if (device.getUserId() != null && device.getUserId() == userId) {
                DeviceDatabase.getInstance(context).removeDevice(device.getDeviceId());
            }
        }
    }
}
