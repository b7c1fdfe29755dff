/*
 * Drives the binding of a dash camera to the signed-in account. Results go back only through the
 * bound activity's handler: each step posts a numbered message instead of returning a value.
 * connect() reads the camera clock and then, whether that worked or not, its menu settings,
 * filling the shared device and deviceInfo records. requestBindKey() asks for a bind key and then
 * either registers or connects. success() completes those records and stores them, and once
 * cancel() sets its flag the guarded entry points start no new requests.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import android.text.TextUtils;
import android.view.View;

import com.mibetro.dashcam.interactor.cardvapi.ConnectTask;
import com.mibetro.dashcam.interactor.cardvapi.MenuSettingsFetcher;
import com.mibetro.dashcam.interactor.cardvapi.RegisterTask;
import com.mibetro.dashcam.interactor.cardvapi.TimestampTask;
import com.mibetro.dashcam.interactor.cardvapi.UserBindKeyTask;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.CarDVTimestamp;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.ui.activity.bind.BindActivity;
import com.mibetro.dashcam.ui.activity.firstguide.DeviceGuideActivity;
import com.mibetro.dashcam.ui.presenter.DevicePresenter;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.google.gson.Gson;

import java.util.Map;

import callback.ApiCallback;
import time.CloudTime;

public class DeviceBindPresenter2 implements DevicePresenter {
    /**
     * Filled in step by step by the callbacks and by success(); this same instance is returned by
     * getDevice() and is what gets stored.
     */
    private final DBDevice device = new DBDevice();
    private final DeviceDatabase deviceStore;
    private final DBDeviceInfo deviceInfo = new DBDeviceInfo();

    private CarDVTimestamp timestamp;
    private RegisterTask bindTask;
    private ConnectTask connectTask;
    private BindActivity activity;
    /**
     * Set only by cancel() and never reset, so the guarded methods stay inert for the rest of this
     * presenter's life.
     */
    private boolean cancelled;
    /**
     * Written only when the plugin's guide work mode is 1; while true, success() skips saving and
     * the bound notice, and the click opens the guide instead of the main screen.
     */
    private boolean firstRunFlag;
    private MenuSettings menuSettings;

    public DeviceBindPresenter2(BindActivity activity) {
        this.activity = activity;
        deviceStore = DeviceDatabase.getInstance(activity);
        // Stores in a static field of MainActivity whether the active plugin allows concurrent
        // HTTP, so the value is seen outside this presenter.
        MainActivity.concurrentHttpSupported = CamManager.getInstance(activity).getPlugin(activity.getPluginName()).supportConcurrentHttp();
    }

    @Override
    public DBDevice getDevice() {
        return device;
    }

    @Override
    public void requestBindKey() {
        // Both guards return silently, posting no message to the handler.
        if (cancelled) return;
        if (!activity.isConnected()) return;

        new UserBindKeyTask(activity, new ApiCallback<String>() {
            @Override
            public void onError(int status, String errMsg) {
                // Every outcome of this chain first clears pending message 0, then posts 1 on a
                // failed request or an empty reply or one without "+", 2 on this error or a false result, and 3 on a
                // true result.
                activity.handler.removeMessages(0);
                activity.handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(String result) {
                if (!TextUtils.isEmpty(result)) {
                    if (cancelled) return;
                    // A reply of exactly "703" takes the register path and clears the static
                    // connect key; any other non-empty reply is split on "+" into a did and a key.
                    if ("703".equals(result)) {
                        MainActivity.connectKey = null;
                        bindTask = new RegisterTask(activity, new ApiCallback<Boolean>() {
                            @Override
                            public void onError(int status, String errMsg) {
                                activity.handler.removeMessages(0);
                                activity.handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onResponse(Boolean result) {
                                activity.handler.removeMessages(0);
                                if (result) {
                                    activity.handler.sendEmptyMessage(3);
                                } else {
                                    activity.handler.sendEmptyMessage(2);
                                }
                            }
                        });
                        bindTask.register();
                    } else {
                        // the response has the form "<did>+<connectKey>"
                        String[] parts = result.split("\\+");
                        if (parts.length < 2) {
                            activity.handler.removeMessages(0);
                            activity.handler.sendEmptyMessage(1);
                            return;
                        }
                        String connectKey = parts[1];
                        String did = parts[0];
                        // The key is kept both on the device record, which success() stores, and
                        // in the static MainActivity.connectKey.
                        device.setConnectKey(connectKey);
                        MainActivity.connectKey = connectKey;

                        connectTask = new ConnectTask(activity, new ApiCallback<Boolean>() {
                            @Override
                            public void onError(int status, String errMsg) {
                                activity.handler.removeMessages(0);
                                activity.handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onResponse(Boolean result) {
                                activity.handler.removeMessages(0);
                                if (result) {
                                    activity.handler.sendEmptyMessage(3);
                                } else {
                                    activity.handler.sendEmptyMessage(2);
                                }
                            }
                        });
                        // Only this task and bindTask are kept in fields, so cancel() can reach
                        // them.
                        connectTask.connect(did);
                    }
                } else {
                    activity.handler.removeMessages(0);
                    activity.handler.sendEmptyMessage(1);
                }
            }
        }).requestForUser(String.valueOf(BaseApplication.getInstance(activity).getAccount().getUserID()));
    }

    @Override
    public DBDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public void cancel() {
        cancelled = true;
        // Cancels at most one task, preferring bindTask when both are set; the flag is what stops
        // later steps.
        if (bindTask != null) {
            bindTask.cancel();
        } else if (connectTask != null) {
            connectTask.cancel();
        }
    }

    @Override
    public void connect() {
        // Starts the chain timestamp then menu settings; the outcome arrives as handler message 8
        // or an error code.
        loadTimestamp();
    }

    public void loadMenuSettings() {
        if (cancelled) return;
        if (!activity.isConnected()) return;

        new MenuSettingsFetcher(activity, new ApiCallback<MenuSettings>() {
            @Override
            public void onError(int status, String errMsg) {
                // Clears pending message 3 first, then posts 4 on a request error; a null result
                // also posts 4.
                activity.handler.removeMessages(3);
                activity.handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(MenuSettings result) {
                activity.handler.removeMessages(3);
                if (result != null) {
                    menuSettings = result;
                    if (null != result.getApkBranchId()) {
                        Map<String, IPlatformPlugin> supportPlugins = BaseApplication.getInstance(activity).getPlugins();

                        // Posts 5 and stops when the active plugin doesn't support this branch id,
                        // leaving the device's type unset.
                        if (!DashCamUtils.isSupportedDeviceType(result.getApkBranchId(), supportPlugins.get(activity.getPluginName()))) {
                            activity.handler.sendEmptyMessage(5);
                            return;
                        }

                        // Type and module come from integer division of the branch id: for
                        // 65012345, type is 65012345 / 10000 / 100 = 65 and module is 65012345 /
                        // 1000 = 65012, while the full id becomes the channel.
                        device.setType((int) (result.getApkBranchId() / 10000 / 100));
                        device.setModule((int) (result.getApkBranchId() / 1000));
                        device.setChannel(result.getApkBranchId());

                        String did = result.getDID();
                        // From type 65 up a did is required: an empty one posts 6, one rejected by
                        // isInvalidHash32 posts 7, and neither path reaches message 8.
                        if (device.getType() >= 65) {
                            if (TextUtils.isEmpty(did)) {
                                activity.handler.sendEmptyMessage(6);
                                return;
                            }
                            if (DashCamUtils.isInvalidHash32(did)) {
                                activity.handler.sendEmptyMessage(7);
                                return;
                            }
                        }
                        // Below type 65 an empty did is allowed and the existing device id is
                        // kept.
                        if (!TextUtils.isEmpty(did)) {
                            device.setDeviceId(did);
                            deviceInfo.setDeviceId(did);
                        }
                    }

                    // Runs even when the branch id is null, so deviceInfo is filled from every
                    // non-null settings result.
                    DashCamUtils.copyMenuSettings(deviceInfo, result);

                    // Relies on loadTimestamp having run first; if the clock read failed or
                    // returned null, no timestamp is copied.
                    if (timestamp != null) {
                        deviceInfo.setTimestamp(timestamp.getDate());
                    }

                    if (CamManager.getInstance(activity).getPlugin(activity.getPluginName()).getGuideWorkMode() == 1) {
                        firstRunFlag = "TRUE".equalsIgnoreCase(result.getApkGetFirstRunFlag());
                    }
                    activity.handler.sendEmptyMessage(8);
                } else {
                    activity.handler.sendEmptyMessage(4);
                }
            }
        }).request();
    }

    public void loadTimestamp() {
        if (cancelled) return;
        if (!activity.isConnected()) return;

        new TimestampTask(activity, new ApiCallback<CarDVTimestamp>() {
            @Override
            public void onError(int status, String errMsg) {
                // A failed clock read doesn't stop binding; the menu settings are requested
                // anyway.
                loadMenuSettings();
            }

            @Override
            public void onResponse(CarDVTimestamp result) {
                if (result != null) {
                    // A null result keeps whatever timestamp was already held.
                    timestamp = result;
                }
                loadMenuSettings();
            }
        }).request();
    }

    @Override
    public void success() {
        device.setUserId(BaseApplication.getInstance(activity).getAccount().getUserID());
        // With no channel from the menu settings, the type and module of the plugin's first
        // supported entry and its default channel are used, so supportList() must not be empty
        // here.
        if (device.getChannel() == null) {
            IPlatformPlugin plugin = CamManager.getInstance(activity).getPlugin(activity.getPluginName());
            DeviceType deviceType = plugin.supportList().get(0);
            device.setType(deviceType.getType());
            device.setModule(deviceType.getModule());
            device.setChannel(plugin.getDefaultChannel());
        }

        // bind time rounded down to whole seconds
        long bindTime = (System.currentTimeMillis() - CloudTime.delta) / 1000 * 1000;
        // Subtracting CloudTime.delta and truncating drops the milliseconds: 12345678 minus an
        // offset of 1000 gives 12344678, and 12344678 / 1000 * 1000 = 12344000.
        device.setBindTime(bindTime);
        device.setLocalData(true);

        // These three plugins always save and open the device's main screen right away, whatever
        // firstRunFlag holds, and show no success view.
        if ("MJMirrorDashCam".equals(activity.getPluginName()) || "MJDashCam1s".equals(activity.getPluginName()) || "Mai2800MstarDashCam".equals(activity.getPluginName())) {
            deviceStore.saveDevice(device);
            deviceStore.saveDeviceInfo(deviceInfo);
            DashCamUtils.postAutoRefresh(activity);

            DashCamUtils.openMainForDevice(activity, device.getDeviceId());
            activity.close(false);
        } else {
            // On first run nothing is saved here; the guide receives the device and menu settings
            // instead.
            if (!firstRunFlag) {
                deviceStore.saveDevice(device);
                deviceStore.saveDeviceInfo(deviceInfo);
                DashCamUtils.postAutoRefresh(activity);
            }

            activity.showBindSuccess(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!firstRunFlag) {
                        DashCamUtils.openMainForDevice(activity, device.getDeviceId());
                    } else {
                        DeviceGuideActivity.start(activity, device, menuSettings);
                    }
                    activity.close(false);
                }
            });
        }

        IConfigProvide configProvide = RouterNavigator.getService(IConfigProvide.class);
        if (null != configProvide) {
            // The bound-device notice goes out only when a config provider is registered and
            // firstRunFlag is false, and it carries the device serialized to JSON.
            if (!firstRunFlag) {
                configProvide.onDeviceBound(device.getUserId().intValue(), device.getType(), device.getModule(), device.getDeviceId(), new Gson().toJson(device));
            }
        }
    }
}
