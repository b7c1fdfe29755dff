/*
 * Adapts stored power station records to the host platform's plugin interface. Each device lookup
 * asks DeviceManager afresh by id and converts the DBDevice into a PlatformDevice, so nothing is
 * cached here apart from the application context. Deletion and the firmware check answer through
 * callbacks wrapped so that an exception thrown by the caller is logged instead of passing back
 * into the API callback. Features the station lacks are no-ops or return null or false.
 */
package com.mibetro.powerstation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.service.TaskQueue;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;
import com.mibetro.midrive.base.ui.view.DeviceSnapshotView;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.powerstation.interactor.offlineDeviceApi.DeleteDevice;
import com.mibetro.powerstation.manager.DeviceManager;
import com.mibetro.powerstation.manager.DeviceOtaManager;
import com.mibetro.powerstation.model.DBDevice;
import com.mibetro.powerstation.model.DBDeviceOtaInfo;
import com.mibetro.powerstation.ui.activity.DeviceMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import callback.ApiCallback;
import functions.ResultCallback;
import functions.RxConsumer;
import ota.DeviceOtaService;

/**
 * The power station plugin, a process-wide singleton: its stations come from the plugin's
 * DeviceManager, its device page is DeviceMainActivity, a station is deleted on the backend first,
 * and its firmware check goes through DeviceOtaService (whose answers DeviceOtaManager keeps).
 */
public class MaiPowerStation extends IPlatformPlugin {
    private static final String TAG = "MaiPowerStation";

    /**
     * Created lazily by the first getInstance call; the context passed to any later call is
     * ignored.
     */
    private static MaiPowerStation sInstance;
    private final Context mContext;

    private MaiPowerStation(Context context) {
        // Keeping the application context means the singleton holds no Activity, whatever context
        // the first caller passed.
        mContext = context.getApplicationContext();
    }

    public static MaiPowerStation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MaiPowerStation(context);
        }
        return sInstance;
    }

    /**
     * Opens the station's main screen; the id reaches it as the deviceId extra.
     */
    public void openMainActivity(Context context, String deviceId) {
        Intent intent = new Intent(context, DeviceMainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(DeviceMainActivity.EXTRA_DEVICE_ID, deviceId);
        context.startActivity(intent);
    }

    /**
     * A null record gives null. The name falls back to the plugin's display name only when the
     * nickname is null; an empty nickname is kept as it is.
     */
    private PlatformDevice convertDevice(DBDevice dbDevice) {
        if (dbDevice == null) {
            return null;
        }
        PlatformDevice device = new PlatformDevice();
        device.setDeviceId(dbDevice.getDeviceId());
        device.setName(dbDevice.getNickName() != null ? dbDevice.getNickName() : getPluginName());
        device.setPlugin(getPlugin());
        device.setBindTime(dbDevice.getBindTime());
        device.setDeviceType(dbDevice.getType());
        device.setDeviceModule(dbDevice.getModule());
        return device;
    }

    @Override
    public int getOrderIndex() {
        return 6;
    }

    @Override
    public String getPlugin() {
        return "MaiPowerStation";
    }

    @Override
    public String getPluginName() {
        return mContext.getString(R.string.ps_plugin_name);
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSmallIcon() {
        return 0;
    }

    @Override
    public int getPluginSimpleIcon() {
        return 0;
    }

    @Override
    public List<DeviceType> supportList() {
        // A new list on each call, holding a single supported DeviceType.
        List<DeviceType> deviceTypes = new ArrayList<>();
        deviceTypes.add(new DeviceType(14, 14001));
        return deviceTypes;
    }

    @Override
    public PlatformDevice getDevice(String deviceId) {
        return convertDevice(DeviceManager.getInstance(mContext).getDevice(deviceId));
    }

    @Override
    public PlatformDevice updateDevice(String deviceJson) {
        // Parses the JSON into a DBDevice, saves it through DeviceManager and converts whatever
        // saveDevice returns; JSON that parses to null gives null.
        DBDevice device = JSON.parseObject(deviceJson, DBDevice.class);
        return device != null ? convertDevice(DeviceManager.getInstance(mContext).saveDevice(device)) : null;
    }

    @Override
    public PlatformDevice updateDevice(String deviceJson, PlatformDevice device) {
        // The PlatformDevice argument is not used; the result depends on the JSON alone.
        return updateDevice(deviceJson);
    }

    @Override
    public List<PlatformDevice> getDevices() {
        List<PlatformDevice> devices = new ArrayList<>();
        // Converts every stored record, in the order DeviceManager returns them.
        for (DBDevice device : DeviceManager.getInstance(mContext).getDevices()) {
            devices.add(convertDevice(device));
        }
        return devices;
    }

    @Override
    public void addDevice(Context context) {
    }

    /**
     * An unknown station counts as deleted; a known one is deleted on the backend first and only
     * then on the phone.
     */
    @Override
    public void deleteDevice(PlatformDevice platformDevice, ResultCallback<Boolean, String> result) {
        // The station is looked up by id again so that the backend call gets the full stored
        // record, not just the PlatformDevice.
        DBDevice device = DeviceManager.getInstance(mContext).getDevice(platformDevice.getDeviceId());
        if (device == null) {
            report(result, true, null);
            return;
        }
        new DeleteDevice(mContext, new ApiCallback<Boolean>() {
            @Override
            public void onResponse(Boolean data) {
                // The local record is removed on any backend response, and result then hears the
                // backend's Boolean as it came.
                DeviceManager.getInstance(mContext).deleteDevice(device.getDeviceId());
                report(result, data, null);
            }

            @Override
            public void onError(int code, String msg) {
                // On a backend error the local record stays, so the station can be deleted again
                // later.
                report(result, false, msg);
            }
        }).deleteDevice(device);
    }

    /**
     * Guards the backend callback from exceptions thrown by the caller's callback; a null result
     * is caught the same way and only logged.
     */
    private static void report(ResultCallback<Boolean, String> result, Boolean ok, String msg) {
        try {
            result.onResult(ok, msg);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The power station's cloud API has no car binding.
     */
    @Override
    public void debindDeviceAccountCar(long accountCarId, PlatformDevice device, ResultCallback<Boolean, String> result) {
    }

    @Override
    public boolean deviceBindVehicle(long accountCarId, PlatformDevice device, int bindType, ResultCallback<Boolean, String> result) {
        // Returns false without calling result.
        return false;
    }

    @Override
    public void deleteDevices() {
        // Removes every station from the phone only; unlike deleteDevice, no backend call is made.
        for (DBDevice device : DeviceManager.getInstance(mContext).getDevices()) {
            DeviceManager.getInstance(mContext).deleteDevice(device.getDeviceId());
        }
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice device) {
        return null;
    }

    @Override
    public Integer getDeviceType(PlatformDevice device) {
        // Each of these three getters reads the stored record by id and gives null when the
        // station is not stored.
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
     * Asks the backend about every stored station; result hears whether any has newer firmware
     * (a failed check counts as none) once all have answered.
     */
    @Override
    public void checkDeviceOta(RxConsumer<Boolean> result) {
        // The counter starts at the number of stations and each answer, success or error, takes
        // one off; the answer that brings it to zero reports. With three stations the count goes
        // 3, 2, 1, 0 and the third answer calls result, in whatever order the answers arrive.
        List<DBDevice> devices = DeviceManager.getInstance(mContext).getDevices();
        AtomicInteger left = new AtomicInteger(devices.size());
        AtomicBoolean found = new AtomicBoolean();
        // With no stations no answer would ever arrive to bring the counter to zero, so false is
        // reported here straight away.
        if (devices.isEmpty()) {
            accept(result, false);
            return;
        }
        for (DBDevice device : devices) {
            new DeviceOtaService(mContext, new ApiCallback<DBDeviceOtaInfo>() {
                @Override
                public void onResponse(DBDeviceOtaInfo info) {
                    // A non-empty version in the answer means newer firmware; once any station
                    // sets found, later answers can't clear it.
                    if (info != null && !TextUtils.isEmpty(info.getVersion())) {
                        found.set(true);
                    }
                    answered();
                }

                @Override
                public void onError(int code, String msg) {
                    answered();
                }

                // Atomics keep the count right whichever thread each answer arrives on, and
                // decrementAndGet lets only the answer that takes the last one off see zero.
                private void answered() {
                    if (left.decrementAndGet() == 0) {
                        accept(result, found.get());
                    }
                }
            }).checkNewRom(device.getChannel(), device.getType(), device.getModule(), device.getDeviceId(), null, null);
        }
    }

    /**
     * Same guard as report, for RxConsumer callbacks.
     */
    private static void accept(RxConsumer<Boolean> result, boolean value) {
        try {
            result.accept(value);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Whether the station's last firmware check found a newer build.
     */
    @Override
    public boolean hasDeviceOta(PlatformDevice device) {
        DBDeviceOtaInfo info = DeviceOtaManager.getInstance(mContext).getByDeviceId(device.getDeviceId());
        // Same rule as checkDeviceOta: a stored answer with a null or empty version means no
        // update.
        return info != null && !TextUtils.isEmpty(info.getVersion());
    }

    /**
     * The stored record holds no firmware version.
     */
    @Override
    public String getDeviceVersion(PlatformDevice device) {
        return null;
    }

    @Override
    public void startH5Helper(Context context) {
    }

    @Override
    public SnapshotObservable getDeviceSnapshotObservable(Context context, TaskQueue queue, PlatformDevice device) {
        // No snapshot support: both snapshot methods give null.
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
