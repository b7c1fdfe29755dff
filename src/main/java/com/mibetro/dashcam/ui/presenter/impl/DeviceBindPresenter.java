/*
 * Drives binding of a dash camera from a bind screen and reports each outcome to the activity only
 * as an integer message on activity.handler. bindDevice asks the camera for a token for the
 * current user, then checks device state with the returned timestamp. connect fetches device
 * attributes, checks type and id, then fetches the menu. success stores the device and opens the
 * next screen. All steps fill the shared device, deviceInfo, deviceAttr, menu and guideMode
 * fields, so success relies on connect having run first, and cancel sets cancelled to stop further
 * steps.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import android.text.TextUtils;
import android.view.View;

import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.interactor.hisicardvapi.HisiBindTask;
import com.mibetro.dashcam.interactor.hisicardvapi.HisiDeviceAttrFetcher;
import com.mibetro.dashcam.interactor.hisicardvapi.HisiDeviceStateTask;
import com.mibetro.dashcam.interactor.hisicardvapi.MenuInteractor;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.hisi.HisiBindResult;
import com.mibetro.dashcam.model.hisi.HisiDeviceAttr;
import com.mibetro.dashcam.model.hisi.HisiMenu;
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

public class DeviceBindPresenter implements DevicePresenter {
    private final BindActivity activity;
    /**
     * device and deviceInfo are created once per presenter and filled in place by later steps;
     * getDevice and getDeviceInfo hand out these same instances.
     */
    private final DBDevice device = new DBDevice();
    private final DBDeviceInfo deviceInfo = new DBDeviceInfo();
    private final DeviceDatabase dbManager;
    /**
     * Set only by cancel and checked at the start of bindDevice, fetchMenu and fetchDeviceAttr;
     * callbacks already in flight still run.
     */
    private boolean cancelled;
    private HisiDeviceStateTask bindTask;
    /**
     * Becomes true in fetchDeviceAttr only when the plugin's guide work mode is 1 and the device
     * reports guidemode "1"; nothing resets it. In success it skips local saving and syncing and
     * sends the user to the guide screen.
     */
    private boolean guideMode;
    private HisiDeviceAttr deviceAttr;
    private HisiMenu menu;

    public DeviceBindPresenter(BindActivity activity) {
        this.activity = activity;
        this.dbManager = DeviceDatabase.getInstance(activity);
        // Writes the plugin's concurrent HTTP flag into a static field of MainActivity, so this
        // constructor changes app-wide state.
        MainActivity.concurrentHttpSupported = CamManager.getInstance(activity).getPlugin(activity.getPluginKey())
                .supportConcurrentHttp();
    }

    @Override
    public DBDevice getDevice() {
        return device;
    }

    @Override
    public void bindDevice() {
        // Both guards return without posting any message, so the activity gets no reply in those
        // cases.
        if (cancelled) {
            return;
        }
        if (!activity.isBinding()) {
            return;
        }
        // The user id is sent as a string. Every failure path removes pending message 0 and posts
        // 1.
        new HisiBindTask(activity, new ApiCallback<HisiBindResult>() {
            @Override
            public void onError(int code, String message) {
                activity.handler.removeMessages(0);
                activity.handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(HisiBindResult result) {
                // A reply without token or timestamp counts as a failure, just like a network
                // error.
                if (result == null || TextUtils.isEmpty(result.getToken()) || TextUtils.isEmpty(result.getTimestamp())) {
                    activity.handler.removeMessages(0);
                    activity.handler.sendEmptyMessage(1);
                } else {
                    device.setConnectKey(result.getToken());
                    // A new token is stored, and the static sessionKey and baseUrl are cleared, so
                    // no earlier connection context is carried into the state check.
                    MainActivity.token = result.getToken();
                    MainActivity.sessionKey = null;
                    ApiUrls.baseUrl = null;
                    // Kept in a field so that cancel can stop this state check.
                    bindTask = new HisiDeviceStateTask(activity, new ApiCallback<Boolean>() {
                        @Override
                        public void onError(int code, String message) {
                            activity.handler.removeMessages(0);
                            activity.handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onResponse(Boolean response) {
                            activity.handler.removeMessages(0);
                            // A true state posts 3 and a false state posts 2; both remove pending
                            // message 0 first.
                            if (response) {
                                activity.handler.sendEmptyMessage(3);
                            } else {
                                activity.handler.sendEmptyMessage(2);
                            }
                        }
                    });
                    bindTask.requestState(result.getTimestamp());
                }
            }
        }).requestBind(String.valueOf(BaseApplication.getInstance(activity).getAccount().getUserID()));
    }

    @Override
    public DBDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
        if (bindTask != null) {
            bindTask.cancel();
        }
    }

    @Override
    public void connect() {
        // Starts the chain: attributes first, and the menu only after valid attributes.
        fetchDeviceAttr();
    }

    public void fetchMenu() {
        if (cancelled) {
            return;
        }
        if (!activity.isBinding()) {
            return;
        }
        new MenuInteractor(activity, new ApiCallback<HisiMenu>() {
            @Override
            public void onError(int code, String message) {
                activity.handler.removeMessages(3);
                activity.handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(HisiMenu data) {
                // On success the menu is saved into deviceInfo and the database before 8 is
                // posted, and pending 3 is left in place. A null menu or an error removes 3 and
                // posts 4.
                if (data != null) {
                    menu = data;
                    DashCamUtils.applyMenuToInfo(deviceInfo, data);
                    dbManager.saveDeviceInfo(deviceInfo);
                    activity.handler.sendEmptyMessage(8);
                } else {
                    activity.handler.removeMessages(3);
                    activity.handler.sendEmptyMessage(4);
                }
            }
        }).request();
    }

    public void fetchDeviceAttr() {
        if (cancelled) {
            return;
        }
        if (!activity.isBinding()) {
            return;
        }
        new HisiDeviceAttrFetcher(activity, new ApiCallback<HisiDeviceAttr>() {
            @Override
            public void onResponse(final HisiDeviceAttr data) {
                // Pending message 3 is removed before the result is inspected, whatever the
                // outcome.
                activity.handler.removeMessages(3);
                if (data != null) {
                    deviceAttr = data;
                    Map<String, IPlatformPlugin> platformMap = BaseApplication.getInstance(activity).getPlatformPlugins();
                    if (data.getDevchannel() != null) {
                        // If the platform map is null, the supported-type check is skipped and the
                        // channel is accepted.
                        if (platformMap != null) {
                            IPlatformPlugin platformPlugin = platformMap.get(activity.getPluginKey());
                            if (!DashCamUtils.isSupportedDeviceType(data.getDevchannel(), platformPlugin)) {
                                // An unsupported channel posts 5 and stops before anything is
                                // stored.
                                activity.handler.sendEmptyMessage(5);
                                return;
                            }
                        }
                        // The channel number carries the type and module in its leading digits
                        device.setType((int) (data.getDevchannel() / 1000000));
                        // For example, channel 65012345 gives type 65 and module 65012, so the
                        // module keeps the type digits in front.
                        device.setModule((int) (data.getDevchannel() / 1000));
                        device.setChannel(data.getDevchannel());
                    }
                    String did = data.getDid();
                    // Types 65 and above need a non-empty did (else 6) that passes the hash check
                    // (else 7). For lower types, or when no channel came back and the type is left
                    // unchanged, did is stored even if empty.
                    if (device.getType() >= 65) {
                        if (TextUtils.isEmpty(did)) {
                            activity.handler.sendEmptyMessage(6);
                            return;
                        } else if (DashCamUtils.isInvalidHash32(did)) {
                            activity.handler.sendEmptyMessage(7);
                            return;
                        }
                    }
                    device.setDeviceId(did);
                    deviceInfo.setDeviceId(did);
                    DashCamUtils.copyHisiAttr(deviceInfo, data);
                    if (CamManager.getInstance(activity).getPlugin(activity.getPluginKey())
                            .getGuideWorkMode() == 1 &&
                            "1".equalsIgnoreCase(data.getGuidemode())) {
                        guideMode = true;
                    }
                    // The menu is fetched only after the id and attributes are in deviceInfo, so
                    // the saved menu info carries the device id.
                    fetchMenu();
                } else {
                    activity.handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onError(int code, String message) {
                activity.handler.removeMessages(3);
                activity.handler.sendEmptyMessage(4);
            }
        }).request();
    }

    @Override
    public void success() {
        device.setUserId(BaseApplication.getInstance(activity).getAccount().getUserID());
        // Without a channel from the attributes, the type and module of the first entry in the
        // plugin's support list and the plugin's default channel are used.
        if (device.getChannel() == null) {
            IPlatformPlugin plugin = CamManager.getInstance(activity).getPlugin(activity.getPluginKey());
            DeviceType type = plugin.supportList().get(0);
            // 默认取第一项作为设备类型
            device.setType(type.getType());
            device.setModule(type.getModule());
            device.setChannel(plugin.getDefaultChannel());
        }
        // Bind time uses the server-adjusted clock cut to whole seconds: 1234567 ms with offset 0
        // gives 1234000.
        long consume = ((System.currentTimeMillis() - CloudTime.delta) / 1000) * 1000;
        device.setBindTime(consume);
        device.setLocalData(true);

        if (CamManager.getInstance(activity).getPlugin(activity.getPluginKey())
                .getGuideWorkMode() == 1) {
            // In guide mode nothing is saved here; device, deviceAttr and menu go to
            // DeviceGuideActivity instead.
            if (!guideMode) {
                dbManager.saveDevice(device);
                dbManager.saveDeviceInfo(deviceInfo);
                DashCamUtils.postAutoRefresh(activity);
            }

            // In guide work mode 1, leaving the screen waits for a click on the success view. In
            // any other mode the main screen opens at once.
            activity.showBindSuccess(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!guideMode) {
                        DashCamUtils.openMainForDevice(activity, device.getDeviceId());
                    } else {
                        DeviceGuideActivity.start(activity, device,
                                deviceAttr,
                                menu);
                    }
                    activity.finishBind(false);
                }
            });
        } else {
            dbManager.saveDevice(device);
            dbManager.saveDeviceInfo(deviceInfo);
            DashCamUtils.postAutoRefresh(activity);
            DashCamUtils.openMainForDevice(activity, device.getDeviceId());
            activity.finishBind(false);
        }
        IConfigProvide provide = RouterNavigator.getService(IConfigProvide.class);
        // Syncing is skipped in guide mode. The whole device is sent as its Gson JSON together
        // with its key fields.
        if (provide != null && !guideMode) {
            provide.syncDevice(device.getUserId(),
                    device.getType(),
                    device.getModule(),
                    device.getDeviceId(),
                    new Gson().toJson(device)
            );
        }
    }
}
