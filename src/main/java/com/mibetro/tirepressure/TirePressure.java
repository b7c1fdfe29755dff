/*
 * Implements the platform plugin contract on top of DeviceManager's local store and the backend's
 * offline-device calls. Reads convert stored DBDevice records into PlatformDevice through
 * convertDevice. getDevices and deleteDevices only touch records whose type and module are in
 * supportList(). Backend outcomes reach the caller's ResultCallback through report, which catches
 * and logs anything the callback throws. OTA, detail fragments, snapshots, help and cache hooks
 * are empty or return null or false.
 */
package com.mibetro.tirepressure;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.service.TaskQueue;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;
import com.mibetro.midrive.base.ui.view.DeviceSnapshotView;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.tirepressure.interactor.offlineDeviceApi.BindDeviceAccountCar;
import com.mibetro.tirepressure.interactor.offlineDeviceApi.DebindDeviceAccountCar;
import com.mibetro.tirepressure.interactor.offlineDeviceApi.DeleteOfflineDevice;
import com.mibetro.tirepressure.manager.DeviceManager;
import com.mibetro.tirepressure.model.DBDevice;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import functions.ResultCallback;
import functions.RxConsumer;

/**
 * What both tire-pressure plugins share: their sensors come from the plugin's DeviceManager, and
 * deleting or (un)binding a car goes through the backend's offline-device API.
 */
public abstract class TirePressure extends IPlatformPlugin {
    private static final String TAG = "TirePressure";
    /**
     * Passed to every DeviceManager.getInstance call. Only the first call creates the store, so
     * the store keeps that call's application context.
     */
    protected Context mContext;

    /**
     * A stored sensor as the platform shows it, tagged with this plugin; null for null.
     */
    public PlatformDevice convertDevice(DBDevice dbDevice) {
        if (dbDevice == null) {
            return null;
        }
        PlatformDevice device = new PlatformDevice();
        device.setDeviceId(dbDevice.getDeviceId());
        // A sensor without a nickname is shown under the plugin's name.
        device.setName(dbDevice.getNickName() != null ? dbDevice.getNickName() : getPluginName());
        device.setPlugin(getPlugin());
        device.setAccountCarId(dbDevice.getAccountCarId());
        device.setBindTime(dbDevice.getBindTime());
        device.setDeviceType(dbDevice.getType());
        device.setDeviceModule(dbDevice.getModule());
        return device;
    }

    @Override
    public PlatformDevice getDevice(String deviceId) {
        // An unknown or null id gives a null record, which convertDevice turns into null.
        return convertDevice(DeviceManager.getInstance(mContext).getDevice(deviceId));
    }

    @Override
    public PlatformDevice updateDevice(String deviceJson) {
        // The JSON replaces any stored record with the same device id. A body that parses to null
        // stores nothing and yields null.
        DBDevice device = JSON.parseObject(deviceJson, DBDevice.class);
        return device != null ? convertDevice(DeviceManager.getInstance(mContext).saveDevice(device)) : null;
    }

    @Override
    public PlatformDevice updateDevice(String deviceJson, PlatformDevice device) {
        // The PlatformDevice argument is ignored; the stored values come only from the JSON.
        return updateDevice(deviceJson);
    }

    @Override
    public List<PlatformDevice> getDevices() {
        List<PlatformDevice> devices = new ArrayList<>();
        // The stored list is filtered by supportList(), so the result holds only sensors whose
        // type and module this plugin lists.
        for (DBDevice device : DeviceManager.getInstance(mContext).getDevices(supportList())) {
            devices.add(convertDevice(device));
        }
        return devices;
    }

    @Override
    public void addDevice(Context context) {
    }

    /**
     * An unknown sensor counts as deleted; a known one is deleted on the backend first and only
     * then on the phone.
     */
    @Override
    public void deleteDevice(PlatformDevice platformDevice, ResultCallback<Boolean, String> result) {
        DBDevice device = DeviceManager.getInstance(mContext).getDevice(platformDevice.getDeviceId());
        // A sensor missing from the store reports success at once without calling the backend.
        if (device == null) {
            report(result, true, null);
            return;
        }
        new DeleteOfflineDevice(mContext, new ApiCallback<Boolean>() {
            @Override
            public void onResponse(Boolean data) {
                // On any backend response the local record is removed, and the caller gets the
                // backend's own Boolean. On error the record stays and the caller gets false with
                // the message.
                DeviceManager.getInstance(mContext).deleteDevice(device.getDeviceId());
                report(result, data, null);
            }

            @Override
            public void onError(int code, String msg) {
                report(result, false, msg);
            }
        }).deleteDevice(device);
    }

    @Override
    public void debindDeviceAccountCar(long accountCarId, PlatformDevice device, ResultCallback<Boolean, String> result) {
        // The outcome reaches result through resultCallback, which reports true on any response.
        new DebindDeviceAccountCar(mContext, resultCallback(result)).debindAccountCar(device.getDeviceId(), accountCarId);
    }

    /**
     * Returns as soon as the request is sent; the outcome comes through result.
     */
    @Override
    public boolean deviceBindVehicle(long accountCarId, PlatformDevice device, int bindType, ResultCallback<Boolean, String> result) {
        new BindDeviceAccountCar(mContext, resultCallback(result)).bindAccountCar(device.getDeviceId(), accountCarId, bindType);
        // The true return only means the request was sent; a backend failure later reports false
        // through result.
        return true;
    }

    private static ApiCallback<Boolean> resultCallback(ResultCallback<Boolean, String> result) {
        // Reports true on any response, whatever Boolean it carries, and false with the message on
        // error.
        return new ApiCallback<Boolean>() {
            @Override
            public void onResponse(Boolean data) {
                report(result, true, null);
            }

            @Override
            public void onError(int code, String msg) {
                report(result, false, msg);
            }
        };
    }

    private static void report(ResultCallback<Boolean, String> result, Boolean ok, String msg) {
        // An exception from the caller's callback, or a null result, is caught and logged so it
        // does not propagate into the API callback that called report.
        try {
            result.onResult(ok, msg);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void deleteDevices() {
        // Only the types in supportList() are removed, so records of other types in the shared
        // store are kept.
        DeviceManager.getInstance(mContext).deleteDevices(supportList());
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice device) {
        // No detail fragment is offered for these sensors.
        return null;
    }

    @Override
    public Integer getDeviceType(PlatformDevice device) {
        // These three lookups return null for a sensor that is not in the store.
        DBDevice dbDevice = DeviceManager.getInstance(mContext).getDevice(device.getDeviceId());
        return dbDevice != null ? dbDevice.getType() : null;
    }

    @Override
    public Integer getDeviceModule(PlatformDevice device) {
        DBDevice dbDevice = DeviceManager.getInstance(mContext).getDevice(device.getDeviceId());
        return dbDevice != null ? dbDevice.getModule() : null;
    }

    @Override
    public Long getDeviceChannel(PlatformDevice device) {
        DBDevice dbDevice = DeviceManager.getInstance(mContext).getDevice(device.getDeviceId());
        return dbDevice != null ? dbDevice.getChannel() : null;
    }

    /**
     * The sensors' firmware is not updated from the app: there is never an update to report.
     */
    @Override
    public void checkDeviceOta(RxConsumer<Boolean> result) {
        try {
            result.accept(false);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public boolean hasDeviceOta(PlatformDevice device) {
        return false;
    }

    @Override
    public String getDeviceVersion(PlatformDevice device) {
        DBDevice dbDevice = DeviceManager.getInstance(mContext).getDevice(device.getDeviceId());
        // A missing record or a null version gives null; otherwise the version is turned into text
        // with String.valueOf.
        return dbDevice != null && dbDevice.getVersion() != null ? String.valueOf(dbDevice.getVersion()) : null;
    }

    @Override
    public void startH5Helper(Context context) {
    }

    @Override
    public SnapshotObservable getDeviceSnapshotObservable(Context context, TaskQueue queue, PlatformDevice device) {
        // No snapshot observable or snapshot view is offered, so both return null.
        return null;
    }

    @Override
    public DeviceSnapshotView getDeviceSnapshotView(Context context, LayoutInflater inflater) {
        return null;
    }

    @Override
    public void clearCache(Context context) {
    }
}
