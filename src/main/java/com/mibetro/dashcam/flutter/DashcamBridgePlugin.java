/*
 * Answers method calls that arrive on a bridge channel for a dashcam app, and sends calls back out
 * over that channel. onMethodCall maps each method name to a handler. The handler reads the call's
 * arguments and works through the device database, BLE connections, Wi-Fi utilities, system
 * settings screens, analytics or a helper object, then replies through the BridgeResult either
 * directly or by handing it to that helper. attach must run before most handlers. It sets the
 * static channel used by the static outbound senders and builds the BridgeHelper and
 * DevicePageHelper the handlers use. detach releases the BridgeHelper and clears the static
 * channel only while it still points at this instance's channel.
 */
package com.mibetro.dashcam.flutter;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.ble.BleManager;
import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.dashcam.ble.PacketCallback;
import com.mibetro.dashcam.flutter.helper.SettingEntryHelper;
import com.mibetro.dashcam.flutter.helper.WifiConnectHelper;
import com.mibetro.dashcam.flutter.util.WifiConnectHelpArgsParser;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.manager.ThumbCacheManager;
import com.mibetro.dashcam.manager.synchronizedPath.SyncHelper;
import com.mibetro.dashcam.model.AppRequestPermissions;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.DBDownloadMarker;
import com.mibetro.dashcam.model.MediaFileItem;
import com.mibetro.dashcam.model.PermissionBean;
import com.mibetro.dashcam.model.PermissionFromFlutter;
import com.mibetro.dashcam.model.WifiConnectHelpCallbackArgs;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.ui.activity.WifiConnectActivity;
import com.mibetro.dashcam.ui.activity.bind.BindActivity;
import com.mibetro.dashcam.ui.activity.firstguide.DeviceGuideActivity;
import com.mibetro.dashcam.ui.activity.tirepressure.TirePressureMainActivity;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.dashcam.utils.GsonUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.model.LocalMediaItem;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.NetworkBinder;
import com.mibetro.midrive.base.ui.ActivityManager;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.CustomActivity;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.ui.route.ILocalGalleryProvide;
import com.mibetro.midrive.base.ui.view.TipDialog;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.midrive.base.utils.SpUtils;
import com.mibetro.midrive.base.utils.WifiUtils;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import analytics.EventTracker;
import functions.RxConsumer;
import bridgeapi.BridgeLifecycle;
import bridgeapi.MethodHandler;
import channel.BridgeCall;
import channel.BridgeChannel;
import channel.BridgeResult;
import location.LocationManager;

/**
 * One object plays two roles: it is the method handler for incoming calls and the lifecycle target
 * that the channel owner attaches and detaches. Its helpers are bound to whichever channel it was
 * last attached to.
 */
public class DashcamBridgePlugin implements MethodHandler, BridgeLifecycle {
    private static final String TAG = "DashcamBridge";

    /**
     * Static and shared by every instance. The last attach sets it, and only the detach of the
     * instance that set it clears it to null.
     */
    private static BridgeChannel methodChannel;

    /**
     * Holds this instance's own channel. detach compares it by reference with the static
     * methodChannel, so that an instance detaching does not clear a channel that another instance
     * attached after it.
     */
    private BridgeChannel attachedChannel;

    /**
     * Used for database, preference and settings access. It is also the fallback in
     * findCurrentActivity when no current activity is tracked and this context is itself an
     * Activity.
     */
    private final Context context;
    /**
     * Created in attach and released and set to null in detach. Handlers and sendDashcamPacket
     * dereference it, so they need attach to have run and detach not to have run yet.
     */
    private BridgeHelper bridgeHelper;
    /**
     * Created in attach and never cleared by detach. The wifiConnectHelpCallback and
     * jumpDashcamDevicePage handlers are its only users here.
     */
    private DevicePageHelper devicePageHelper;

    /**
     * 设备配置信息
     */
    private IConfigProvide configProvide;

    /**
     * The helpers stay null until attach runs.
     */
    public DashcamBridgePlugin(Context context) {
        this.context = context;
    }

    /**
     * Sends signOutAppN2F with no arguments over the last attached channel. The reply handler
     * below ignores success, error and not-implemented alike, so callers get no outcome. It needs
     * a channel to be attached, since methodChannel is dereferenced directly.
     */
    public static void signOut() {
        methodChannel.invokeMethod("signOutAppN2F", null, new BridgeResult() {
            @Override
            public void success(@Nullable Object result) {

            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }


    /**
     * Sends the key string as the call argument without a reply handler, so the caller cannot
     * learn whether the other side accepted it.
     */
    public static void updateConnectKey(String key) {
        methodChannel.invokeMethod("updateConnectKeyN2F", key);
    }


    /**
     * Asks the channel peer whether to redirect for the given Wi-Fi network. The callback receives
     * true only when the peer replies with a Boolean true. Any other reply, an error or a
     * not-implemented answer gives false.
     */
    public static void redirectBasedOnWifi(String wifiName, String bssid, final RxConsumer<Boolean> callback) {
        // The current user's id is read from the application's token when the call is made, not
        // when the reply arrives.
        Long userId = BaseApplication.getInstance(BaseApplication.getAppContext())
                .getUserToken().userID;
        Map<String, Object> map = new HashMap<>();
        map.put("ssid", wifiName);
        map.put("bssid", bssid);
        // The id is sent as a long, so ids above Integer.MAX_VALUE keep their value.
        map.put("userId", userId);
        // The map travels as a JSON string built by GsonUtils, not as a channel map, so the
        // receiving side must decode the text, for example {"ssid":...,"bssid":...,"userId":...}.
        methodChannel.invokeMethod("basedOnWiFiRedirectionN2F", GsonUtils.toJson(map), new BridgeResult() {
            @Override
            public void success(@Nullable Object result) {
                try {
                    // A null reply or a reply of another type, such as the string "true", maps to
                    // false rather than throwing a cast error.
                    callback.accept(result instanceof Boolean ? (Boolean) result : false);
                } catch (Exception e) {
                    // RxConsumer.accept may throw checked exceptions, so they are wrapped
                    // unchecked and surface on the thread that delivers the channel reply.
                    throw new RuntimeException(e);
                }
            }

            // Errors and unimplemented replies also answer the callback, with false.
            @Override
            public void error(@NonNull String s, @Nullable String s1, @Nullable Object o) {
                try {
                    callback.accept(false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void notImplemented() {
                try {
                    callback.accept(false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Sends destroyP2PConnectN2F and discards every possible outcome of the call, so it works as a
     * one-way notification.
     */
    public static void destroyP2PConnect() {
        methodChannel.invokeMethod("destroyP2PConnectN2F", null, new BridgeResult() {
            @Override
            public void success(@Nullable Object result) {

            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /**
     * Sends enterDashcamN2F with no arguments and no reply handler.
     */
    public static void enterDashcam(){
        methodChannel.invokeMethod("enterDashcamN2F", null);
    }


    /**
     * The payload is decoded in two stages. The argument map is turned into JSON and read as
     * PermissionFromFlutter, and that object's requestPermissions string is parsed again as
     * PermissionBean to get the list of types. The reply carries one entry per recognised type;
     * other type names are skipped. For example, types ["Bluetooth","camera"] with the adapter on
     * but not authorised give only bluetooth -> bluetoothUnauthorized.
     */
    private void checkPermissions(Map<String, ?> bundle, BridgeResult d) {
        PermissionBean types = GsonUtils.fromJson(GsonUtils.fromJson(GsonUtils.toJson(bundle), PermissionFromFlutter.class).getRequestPermissions(), PermissionBean.class);
        AppRequestPermissions.Builder builder = AppRequestPermissions.builder();
        for (String type : types.getTypes()) {
            // Matching ignores case. The power state is checked before authorisation, so a
            // switched-off adapter reports bluetoothPoweredOff whether or not permission is held.
            if (type.equalsIgnoreCase("bluetooth")) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // A null default adapter, meaning the device has no Bluetooth, is reported the
                // same way as an adapter that is switched off.
                if (adapter == null || !adapter.isEnabled()) {
                    builder.put("bluetooth", "bluetoothPoweredOff");
                } else {
                    boolean hasAuthorized = ActivityNavigator.isBluetoothAuthorized(context);
                    if (!hasAuthorized) {
                        builder.put("bluetooth", "bluetoothUnauthorized");
                    } else {
                        builder.put("bluetooth", "bluetoothAlways");
                    }
                }
            } else if (type.equalsIgnoreCase("location")) {
                // Location has only two outcomes here, denied or always. Whether location services
                // are switched on is not part of this check.
                boolean hasAuthorized = ActivityNavigator.isLocationAuthorized(context);
                if (!hasAuthorized) {
                    builder.put("location", "locationDenied");
                } else {
                    builder.put("location", "locationAlways");
                }
            }
        }

        // The reply is the builder's result serialised to a JSON string, and it is always a
        // success, even when no type was recognised.
        d.success(GsonUtils.toJson(builder.build()));
    }

    @Nullable
    private Activity findCurrentActivity() {
        Reference ref = ActivityManager.getInstance().getCurrentActivityRef();

        if (ref != null) {
            Activity activity = (Activity) ref.get();
            if (activity != null) {
                return activity;
            }
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * The callback gets the reply string, or "" for a non-string or null reply. On error or
     * not-implemented the callback is never called, so callers should not rely on it to continue a
     * flow.
     */
    public static void isFlutterBindDeviceBleDevice(final RxConsumer<String> callback) {
        methodChannel.invokeMethod("isFlutterBindDeviceBleDeviceN2F", null, new BridgeResult() {
            @Override
            public void success(@Nullable Object result) {
                try {
                    callback.accept(result instanceof String ? (String) result : "");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void error(@NonNull String s, @Nullable String s1, @Nullable Object o) {

            }

            @Override
            public void notImplemented() {
            }
        });
    }

    /**
     * Sends the type and module as a DeviceType JSON string. Only a successful reply reaches the
     * callback, where a non-Boolean becomes false. Errors leave the callback uncalled, unlike
     * redirectBasedOnWifi, which answers false.
     */
    public static void isFlutterBindDevice(int type, int module, final RxConsumer<Boolean> callback) {
        methodChannel.invokeMethod("isFlutterBindDeviceN2F", GsonUtils.toJson(new DeviceType(type, module)), new BridgeResult() {
            @Override
            public void success(@Nullable Object result) {
                try {
                    callback.accept(result instanceof Boolean ? (Boolean) result : false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void error(@NonNull String s, @Nullable String s1, @Nullable Object o) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /**
     * Serves as the flatMap step in transferMediaFile. It builds the local media entry for the
     * downloaded file using the remote item's media type and file time, together with the device
     * identity and the optional source file.
     */
    private static ObservableSource startMediaTransfer(File file, MediaFileItem err, long channel, int module, int type, String did, File sourceFile, Boolean r) throws Exception {
        return DashCamUtils.createLocalMediaItem(file, err.getMediaType(), err.getFileTime(), channel, module, type, did, sourceFile, true);
    }

    /**
     * Reads deviceJson and did from the arguments. It takes the device from the JSON or, failing
     * that, from storage, then loads or creates the matching info record. It copies a non-empty
     * fWversion into that record and saves the info record, then the device. Any exception is only
     * logged, so the caller still reports success.
     */
    void updateDeviceInfo(Map<String, ?> arguments) {
        String deviceInfo = (String) arguments.get("deviceJson");
        String did = (String) arguments.get("did");
        try {
            // Parsing with JSONObject first means malformed JSON throws before anything is
            // written, so a bad payload changes neither record.
            JSONObject object = new JSONObject(deviceInfo);
            DBDevice source = GsonUtils.fromJson(deviceInfo, DBDevice.class);
            // When the JSON yields no device, the stored device for did is used instead, so the
            // saveDevice call below writes back the existing record.
            if (source == null) {
                source = DeviceDatabase.getInstance(context).getDevice(did);
            }
            DBDeviceInfo deviceInfo1 = DeviceDatabase.getInstance(context).getDeviceInfo(did);
            if (deviceInfo1 == null) {
                // A new info record needs a bssid. The device's display id is used when there is
                // one, else did itself, so an empty display id for did "abc" stores bssid "abc".
                String bssid = source != null ? DashCamUtils.getDeviceDisplayId(source) : null;
                bssid = TextUtils.isEmpty(bssid) ? did : bssid;
                deviceInfo1 = new DBDeviceInfo();
                deviceInfo1.setBssid(bssid);
                deviceInfo1.setDeviceId(did);
            }
            // Both has and isNull are checked so that a missing key or a JSON null never
            // overwrites a stored firmware version.
            if (object.has("fWversion") && !object.isNull("fWversion")) {
                String version = object.optString("fWversion", null);
                if (!TextUtils.isEmpty(version)) {
                    deviceInfo1.setFWversion(version);
                }
            }
            // The info record is saved even when no device could be found. The device is saved
            // only when one exists.
            DeviceDatabase.getInstance(context).saveDeviceInfo(deviceInfo1);
            if (source != null) {
                DeviceDatabase.getInstance(context).saveDevice(source);
            }
        } catch (Exception e) {
            Logger.error("===>update native DB error updateDeviceInfo " + e.getMessage());
        }

    }

    /**
     * Expects did, type, data, needResponse and timeout in the arguments. The primitive casts
     * throw if type, needResponse or timeout is missing. The data bytes are parsed only to read
     * the packet's type and id for the callback, and bytes that fail to parse throw out of the
     * call without a reply.
     */
    void sendDashcamPacket(Map<String, ?> arguments, BridgeResult d) {
        String did = (String) arguments.get("did");
        int type = (int) arguments.get("type");
        byte[] data = (byte[]) arguments.get("data");
        boolean needResponse = (boolean) arguments.get("needResponse");
        int timeout = (int) arguments.get("timeout");
        DashcamProtos.DashcamPacket dashcamPacket;
        try {
            dashcamPacket = DashcamProtos.DashcamPacket.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            throw new RuntimeException(e);
        }
        // The callback is built with the parsed packet's type and id, so both are fixed before the
        // command is sent.
        PacketCallback packetCallback = new PacketCallback(dashcamPacket.type, dashcamPacket.id) {

            @Override
            public void onResponse(DashcamProtos.DashcamPacket err) {
                if (err != null) {
                    // For the request with type 1 and id 1, auth info found in the response is
                    // stored on the bridge helper before the reply is sent, so it is already
                    // available when the caller continues.
                    if (dashcamPacket.type == 1 && dashcamPacket.id == 1 && err.getAuthentication() != null && err.getAuthentication().getAuthInfo() != null) {
                        getBridgeHelper(DashcamBridgePlugin.this).setAuthInfo(err.getAuthentication().getAuthInfo());
                    }
                    // Responses are returned as serialised protobuf bytes, and a null response
                    // replies success with null rather than an error.
                    d.success(MessageNano.toByteArray(err));
                } else {
                    d.success(null);
                }

            }

            @Override
            public void onError(int code, DashcamProtos.DashcamPacket err) {
                // The numeric code becomes the error code string, and the error packet, when
                // present, is sent as bytes in the details.
                d.error(String.valueOf(code), null, err == null ? null : MessageNano.toByteArray(err));
            }
        };
        // Routing order: the per-device BLE connection's command sender is tried first. If the
        // device is unknown, has no connection, or the connection has no sender, the bridge
        // helper's device sender is used. Only when that is also absent does the call fail with
        // invalid args.
        DBDevice deviceModel = DeviceDatabase.getInstance(context).getDevice(did);
        if (deviceModel != null) {
            BleConnection connection = BleManager.getInstance().getConnection(did, deviceModel);
            if (connection != null) {
                if (connection.getCommandSender() != null) {
                    connection.getCommandSender().sendCommand(type, data, needResponse, packetCallback, timeout);
                    return;
                } else {
                    Logger.error(DashcamBridgePlugin.TAG, "no ble call in deviceModel "+ did);
                }
            } else {
                Logger.error(DashcamBridgePlugin.TAG, "no  deviceModel "+did);
            }
        }

        // The fallback reads bridgeHelper directly, so attach must have run.
        if (bridgeHelper.getDeviceSender() != null) {
            bridgeHelper.getDeviceSender().sendCommand(type, data, needResponse, packetCallback, timeout);
        } else {
            d.error("invalid args", null, null);
        }
    }

    /**
     * Opens the Wi-Fi connect screen with the given type, bssid, did and ssid and an empty extras
     * bundle. type must be present, because the int cast throws on a missing value.
     */
    void connectWifi(Map<String, ?> arguments) {
        String bssid = (String) arguments.get("bssid");
        String did = (String) arguments.get("did");
        int type = (int) arguments.get("type");
        String ssid = (String) arguments.get("ssid");
        Bundle bundle = new Bundle();
        WifiConnectActivity.start(context, type, bssid, did, bundle, ssid);
    }

    /**
     * Does nothing when did has no stored device. Otherwise it puts the device's plugin name in
     * the extras, adds the BLE type, model, channel and MAC only when the camera for this device
     * supports BLE, and then opens the bind screen.
     */
    void bindDevice(String did) {
        DBDevice model = DeviceDatabase.getInstance(context).getDevice(did);
        if (model != null) {
            Activity activity = findCurrentActivity();
            IPlatformPlugin plugin = DashCamUtils.getPluginForDevice(context, model);
            Bundle bundle = new Bundle();
            bundle.putString("plugin", plugin != null ? plugin.getPlugin() : null);
            if (CamManager.getInstance(context).getCamByDevice(model).supportBLE()) {
                bundle.putInt("ble_device_type", model.getType());
                bundle.putInt("ble_device_model", model.getModule());
                bundle.putLong("ble_device_channel", model.getChannel());
                bundle.putString("ble_device_mac", model.getBtMac());
            }
            // The bind screen is opened from the current activity when one exists, else from the
            // plugin context. The current activity is then finished, so the bind screen replaces
            // it in the back stack.
            ActivityNavigator.openActivity(activity != null ? activity : context, BindActivity.class, bundle);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Free space in bytes is block size times available blocks, both as longs, so large volumes do
     * not overflow. For example, 4096 × 1,000,000 gives 4,096,000,000. Any failure, such as a path
     * StatFs rejects, returns -1.
     */
    long getAvailableSize(String folderPath) {
        try {
            StatFs stat = new StatFs(folderPath);
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return blockSize * availableBlocks;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Looks the item up in the local gallery by file name, device id and file size together. It
     * returns the match as a fastjson string, or null when nothing matches.
     */
    String getLocalMediaItem(MediaFileItem mediaFileItem, String did) {
        LocalMediaItem localMediaItem = RouterNavigator.getProvider(ILocalGalleryProvide.class).findLocalMedia(mediaFileItem.getFileName(), did, mediaFileItem.getFileSize());
        if (localMediaItem != null) {
            return JSON.toJSONString(localMediaItem);
        }
        return null;
    }

    /**
     * Finds the plugin for did. When DashCamUtils.isLegacyHisiModel accepts its name, the file is
     * first saved through saveToFileObservable, otherwise a single true is emitted. Either way the
     * flow continues into startMediaTransfer. A device with no plugin is checked with an empty
     * name.
     */
    Observable<Object> transferMediaFile(MediaFileItem mediaFileItem, File file, File sourceFile, String did, int type, int module, long channel) {
        IPlatformPlugin plugin = DashCamUtils.findPluginById(context, did);
        boolean needSave = DashCamUtils.isLegacyHisiModel(plugin != null ? plugin.getPlugin() : "");
        return (needSave ? DashCamUtils.saveToFileObservable(file, true) : Observable.just(true)).flatMap(aBoolean -> startMediaTransfer(file, mediaFileItem, channel, module, type, did, sourceFile, aBoolean));
    }

    /**
     * Uses the application context, so a toast can be shown even when no activity is current.
     */
    void showToast(String msg) {
        TipDialog.getInstance().show(BaseApplication.getAppContext(), msg);
    }

    /**
     * These static accessors take the plugin explicitly and give the handler map in onMethodCall
     * access to the plugin's private members.
     */
    static Activity getActivityFromBridge(DashcamBridgePlugin bridgePlugin) {
        return bridgePlugin.findCurrentActivity();
    }

    static Context getContext(DashcamBridgePlugin bridgePlugin) {
        return bridgePlugin.context;
    }

    static BridgeHelper getBridgeHelper(DashcamBridgePlugin bridgePlugin) {
        return bridgePlugin.bridgeHelper;
    }

    static DevicePageHelper getDevicePageHelper(DashcamBridgePlugin bridgePlugin) {
        return bridgePlugin.devicePageHelper;
    }

    /**
     * May be null until a handler first fetches the provider from RouterNavigator and stores it
     * with setConfigProvide.
     */
    static IConfigProvide getConfigProvide(DashcamBridgePlugin bridgePlugin) {
        return bridgePlugin.configProvide;
    }

    static void setConfigProvide(DashcamBridgePlugin bridgePlugin, IConfigProvide configProvide) {
        bridgePlugin.configProvide = configProvide;
    }

    /**
     * Lets the handler map call the private permission check, which always replies on the given
     * result.
     */
    static void checkAppPermissions(DashcamBridgePlugin bridgePlugin, Map<String, ?> map, BridgeResult result) {
        bridgePlugin.checkPermissions(map, result);
    }

    /**
     * androidConsolePrint is handled before the debug log, so console output is not logged a
     * second time. The call's arguments must be a String for it.
     */
    @Override
    public void onMethodCall(@NonNull BridgeCall call, @NonNull BridgeResult result) {
        if ("androidConsolePrint".equals(call.method)) {
            Log.i("flutter", (String) call.arguments);
            result.success(null);
            return;
        }
        Logger.debug(TAG, "onMethodCall method:" + call.method + " arguments:" + call.arguments);
        // A null or empty method name is answered as not implemented before any handler lookup.
        if (TextUtils.isEmpty(call.method)) {
            result.notImplemented();
        } else {
            // A HashMap subclass is filled in its instance initialiser with method name to
            // Runnable entries and is rebuilt on every call. Each lambda captures this call and
            // its result, and the matching Runnable is then looked up and run on the calling
            // thread.
            Runnable runnable = new HashMap<String, Runnable>() {
                {

                    put("showToast", () -> handleShowToast(call, result));

                    // exitPlugin sends the same back-to-main broadcast as back2PluginMain and then
                    // an extra exit broadcast, so receivers of either action are notified.
                    put("exitPlugin", () -> handleExitPlugin(result));

                    put("back2PluginMain", () -> handleLeaveLocalBroadcast(result));

                    put("resetWifiPwd", () -> handleResetWifiPwd(call, result));

                    put("setKeepScreenOn", () -> handleSetKeepScreenOn(call, result));

                    // The inbound updateConnectKey only stores the key in a static field on
                    // MainActivity. It is the reverse direction of the static updateConnectKey
                    // sender.
                    put("updateConnectKey", () -> handleSetBluetoothKey(call, result));

                    put("getLocalAutoSyncWheelPath", () -> handleGetLocalAutoSyncWheelPath(result));

                    put("setLocalAutoSyncWheelPath", () -> handleSetLocalAutoSyncWheelPath(call, result));

                    put("doSyncWheelPath", () -> handleDoSyncWheelPath(call, result));

                    // bleApiCall carries a serialised packet for a device, and sendDashcamPacket
                    // routes it over BLE and replies asynchronously.
                    put("bleApiCall", () -> handleBleApiCall(call, result));

                    put("resetDevice", () -> handleResetDevice(call, result));

                    put("connectWifi", () -> handleConnectWifi(call, result));

                    put("addBleDeviceAgain", () -> handleAddBleDeviceAgain(call, result));

                    put("gotoLocalGallery", () -> handleGotoLocalGallery(call, result));

                    put("saveAsLocalMedia", () -> handleSaveAsLocalMedia(call, result));

                    put("queryLocalGallery", () -> handleQueryLocalGallery(call, result));

                    put("getStorageAvailableSize", () -> handleGetStorageAvailableSize(result, call));

                    put("updateDownloadMarker", () -> handleUpdateDownloadMarker(call, result));

                    put("getDownloadMarker", () -> handleGetDownloadMarker(call, result));

                    put("updateDeviceDB", () -> handleUpdateDeviceDb(call, result));

                    put("getBetaDeviceModuleList", () -> handleGetBetaDeviceModuleList(result));

                    put("addNativeDevice", () -> handleAddNativeDevice(call, result));

                    put("getCurrentWifiInfo", () -> handleGetCurrentWifiInfo(result));

                    put("isWifiEnabled", () -> handleIsWifiEnabled(result));

                    put("startSystemWifiPage", () -> handleStartSystemWifiPage(result));

                    put("getUserInfo", () -> handleGetUserInfo(result));

                    put("enterAfterServicePage", () -> handleEnterAfterServicePage(result));

                    put("getAfterServiceInfo", () -> handleGetAfterServiceInfo(result));

                    put("judgeDeviceAddState", () -> handleJudgeDeviceAddState(call, result));

                    put("basedOnWiFiJumpNativePage", () -> handleBasedOnWifiJumpNativePage(call, result));

                    put("judgeNativeDevice", () -> handleJudgeNativeDevice(call, result));

                    put("startBleScan", () -> handleStartBleScan(call, result));

                    put("stopBleScan", () -> handleStopBleScan(call, result));

                    put("getDeviceListConfig", () -> handleGetDeviceListConfig(result));

                    put("getAppServiceTsInterval", () -> handleGetAppServiceTsInterval(result));

                    put("offlineDeviceAddUpdateDevice", () -> handleOfflineDeviceAddUpdateDevice(result));

                    put("getServerHost", () -> handleGetServerHost(result));

                    put("isNetworkReachable", () -> handleIsNetworkReachable(result));

                    put("supportFeature", () -> handleSupportFeature(call, result));

                    put("bleDeviceConnect", () -> handleBleDeviceConnect(call, result));

                    put("connectBleConnectAuth", () -> handleConnectBleConnectAuth(call, result));

                    put("offlineDeviceChallengeAuth", () -> handleOfflineDeviceChallengeAuth(call, result));

                    put("addUpdateDeviceDB", () -> handleAddUpdateDeviceDb(call, result));

                    put("jumpNativeHomePage", () -> handleJumpNativeHomePage(call, result));

                    put("isBluetoothEnabled", () -> handleIsBluetoothEnabled(result));

                    put("getAppPermissionsState", () -> handleGetAppPermissionsState(call, result));

                    put("startAppDetails", () -> handleStartAppDetails(call, result));

                    put("isVPNConnected", () -> handleIsVpnConnected(result));

                    put("openVpnPage", () -> handleOpenVpnPage(result));

                    put("getPhoneLocation", () -> handleGetPhoneLocation(result));

                    put("getCameraIp", () -> handleGetCameraIp(call, result));

                    put("cancelBleConnect", () -> handleCancelBleConnect(call, result));

                    put("openBleSwitch", () -> handleOpenBleSwitch(result));

                    put("jumpNativeBleAuthPage", () -> handleJumpNativeBleAuthPage(call, result));

                    put("removeContainerList", () -> handleRemoveContainerList(call, result));

                    put("removeContainer", () -> handleRemoveContainer(call, result));

                    put("getAppName", () -> handleGetAppName(result));

                    put("startPhoneDial", () -> handleStartPhoneDial(call, result));

                    put("dataAnalyticsEvent", () -> handleDataAnalyticsEvent(call, result));

                    put("dataAnalyticsEventWithDurations", () -> handleDataAnalyticsEventWithDurations(call, result));

                    put("dataAnalyticsEventWithKey", () -> handleDataAnalyticsEventWithKey(call, result));

                    put("dataAnalyticsEventWithMap", () -> handleDataAnalyticsEventWithMap(call, result));

                    put("umBeginLogPageView", () -> handleUmBeginLogPageView(call, result));

                    put("umEndLogPageView", () -> handleUmEndLogPageView(call, result));

                    put("filterVideo", () -> handleFilterVideo(call, result));

                    put("cutVideo", () -> handleCutVideo(call, result));

                    put("mergeVideo", () -> handleMergeVideo(call, result));

                    put("getUserToken", () -> handleGetUserToken(result));

                    put("wifiConnectHelpCallback", () -> handleWifiConnectHelpCallback(call, result));

                    put("getDeviceDB", () -> handleGetDeviceDb(call, result));

                    put("jumpDashcamDevicePage", () -> handleJumpDashcamDevicePage(call, result));

                    put("getCachedAlbumThumbPaths", () -> handleGetCachedAlbumThumbPaths(call, result));

                    put("clearCachedAlbumThumbPaths", () -> handleClearCachedAlbumThumbPaths(call, result));

                    put("compareDeviceOTAStatus", () -> handleCompareDeviceOTAStatus(call, result));

                    put("switchHomeSelectDeviceItem", () -> handleSwitchHomeSelectDeviceItem(result));

                    put("unbindProcessFromNet", () -> handleUnbindProcessFromNet(result));

                    put("bindProcessToNet", () -> handleBindProcessToNet(call, result));

                    put("requestConnectWifiPermission", () -> handleRequestConnectWifiPermission(result));

                    put("saveWifiChannel", () -> handleSaveWifiChannel(call, result));

                    put("connectDeviceWifi", () -> handleConnectDeviceWifi(call, result));

                    put("cancelConnectDeviceWifi", () -> handleCancelConnectDeviceWifi(call, result));

                    put("mobileSupportH265", () -> handleMobileSupportH265(result));
                }

                // The argument must be the message String, and the reply is sent right after the
                // dialog is asked to show.
                private void handleShowToast(BridgeCall call, BridgeResult result) {
                    showToast((String) call.arguments);
                    result.success(null);
                }

                private void handleAddBleDeviceAgain(BridgeCall call, BridgeResult result) {
                    handleAddBleDeviceAgainImpl(call, result);
                }

                // This handler and the user info, device list config, server host and add native
                // device handlers fetch the config provider on first use and cache it on the
                // plugin. The after-service handler looks it up again on every call instead.
                private void handleGetBetaDeviceModuleList(BridgeResult result) {
                    if (getConfigProvide(DashcamBridgePlugin.this) == null) {
                        setConfigProvide(DashcamBridgePlugin.this, RouterNavigator.getProvider(IConfigProvide.class));
                    }
                    result.success(getConfigProvide(DashcamBridgePlugin.this).getBetaDeviceModuleList());
                }

                // Replies success as soon as addNativeDevice returns, without reporting any
                // outcome from it.
                private void handleAddNativeDevice(BridgeCall call, BridgeResult result) {
                    if (getConfigProvide(DashcamBridgePlugin.this) == null) {
                        setConfigProvide(DashcamBridgePlugin.this, RouterNavigator.getProvider(IConfigProvide.class));
                    }
                    getBridgeHelper(DashcamBridgePlugin.this).addNativeDevice((Map<String, Object>) call.arguments, getConfigProvide(DashcamBridgePlugin.this));
                    result.success(null);
                }


                private void handleGetCurrentWifiInfo(BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).getCurrentWifiInfo(result);
                }

                private void handleIsWifiEnabled(BridgeResult result) {
                    result.success(WifiUtils.isWifiEnabled(getContext(DashcamBridgePlugin.this)));
                }

                private void handleStartSystemWifiPage(BridgeResult result) {
                    ActivityNavigator.openWifiSettings(getContext(DashcamBridgePlugin.this));
                    result.success(null);
                }

                private void handleGetUserInfo(BridgeResult result) {
                    if (getConfigProvide(DashcamBridgePlugin.this) == null) {
                        setConfigProvide(DashcamBridgePlugin.this, RouterNavigator.getProvider(IConfigProvide.class));
                    }
                    result.success(getConfigProvide(DashcamBridgePlugin.this).getUserInfo());
                }

                private void handleEnterAfterServicePage(BridgeResult result) {
                    RouterNavigator.navigateTo("/app_second/app/customerService", true);
                    result.success(null);
                }

                private void handleGetAfterServiceInfo(BridgeResult result) {
                    result.success(RouterNavigator.getProvider(IConfigProvide.class).getAfterServiceInfo());
                }

                // These delegating handlers pass the argument map and the result to the bridge
                // helper, which owns the reply, so nothing is sent here.
                private void handleJudgeDeviceAddState(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).judgeDeviceAddState((Map<String, String>) call.arguments, result);
                }

                private void handleBasedOnWifiJumpNativePage(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).jumpNativePageByWifi((Map<String, Object>) call.arguments, result);
                }

                private void handleJudgeNativeDevice(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).judgeNativeDevice((Map<String, String>) call.arguments, result);
                }

                private void handleStartBleScan(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).startBleScan((Map<String, String>) call.arguments, result);
                }

                private void handleStopBleScan(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).stopBleScan((Map<String, String>) call.arguments, result);
                }

                private void handleGetDeviceListConfig(BridgeResult result) {
                    if (getConfigProvide(DashcamBridgePlugin.this) == null) {
                        setConfigProvide(DashcamBridgePlugin.this, RouterNavigator.getProvider(IConfigProvide.class));
                    }
                    getBridgeHelper(DashcamBridgePlugin.this).getDeviceListConfig(result,getConfigProvide(DashcamBridgePlugin.this));
                }

                private void handleOfflineDeviceAddUpdateDevice(BridgeResult result) {
                    result.success(null);
                }

                private void handleGetServerHost(BridgeResult result) {
                    if (getConfigProvide(DashcamBridgePlugin.this) == null) {
                        setConfigProvide(DashcamBridgePlugin.this, RouterNavigator.getProvider(IConfigProvide.class));
                    }
                    result.success(getConfigProvide(DashcamBridgePlugin.this).getServerHost());
                }

                private void handleIsNetworkReachable(BridgeResult result) {
                    result.success(WifiUtils.isNetworkReachable());
                }

                // With null arguments or a missing or empty feature, the reply is false without
                // asking the application.
                private void handleSupportFeature(BridgeCall call, BridgeResult result) {
                    Map<String, String> arguments = (Map<String, String>) call.arguments;
                    String feature = null;
                    if (arguments != null) {
                        feature = arguments.get("feature");
                    }
                    result.success(!TextUtils.isEmpty(feature) && BaseApplication.getInstance(getContext(DashcamBridgePlugin.this)).isFeatureSupported(feature));
                }

                private void handleBleDeviceConnect(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).bleDeviceConnect((Map<String, String>) call.arguments, result);
                }

                private void handleConnectBleConnectAuth(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).connectBleConnectAuth((Map<String, String>) call.arguments, result);
                }

                private void handleOfflineDeviceChallengeAuth(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).offlineDeviceChallengeAuth((Map<String, String>) call.arguments, result);
                }

                private void handleAddUpdateDeviceDb(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).addUpdateDeviceDb((Map<String, Object>) call.arguments, result);
                }

                private void handleJumpNativeHomePage(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).jumpNativeHomePage((Map<String, String>) call.arguments, result);
                }

                // Reports false both when the device has no Bluetooth adapter and when the adapter
                // is switched off.
                private void handleIsBluetoothEnabled(BridgeResult result) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    result.success(adapter != null && adapter.isEnabled());
                }

                private void handleGetAppPermissionsState(BridgeCall call, BridgeResult result) {
                    checkAppPermissions(DashcamBridgePlugin.this, (Map<String, Object>) call.arguments, result);
                }

                // Picks a settings screen. For location it opens app settings when location
                // services are on, else location settings. For bluetooth it opens Bluetooth
                // settings when the adapter is off or missing, else app settings. Any other type
                // opens app settings. With no type key nothing opens, but success is still sent.
                private void handleStartAppDetails(BridgeCall call, BridgeResult result) {
                    Map<String, Object> bundle = (Map<String, Object>) call.arguments;
                    if (bundle.containsKey("type")) {
                        String type = (String) bundle.get("type");
                        if ("location".equalsIgnoreCase(type)) {
                            if (ActivityNavigator.isLocationEnabled(getContext(DashcamBridgePlugin.this))) {
                                ActivityNavigator.openAppSettings(getContext(DashcamBridgePlugin.this));
                            } else {
                                ActivityNavigator.openLocationSettings(getContext(DashcamBridgePlugin.this));
                            }
                        } else if ("bluetooth".equalsIgnoreCase(type)) {
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter == null || !adapter.isEnabled()) {
                                ActivityNavigator.openBluetoothSettings(getContext(DashcamBridgePlugin.this));
                            } else {
                                ActivityNavigator.openAppSettings(getContext(DashcamBridgePlugin.this));
                            }
                        } else {
                            ActivityNavigator.openAppSettings(getContext(DashcamBridgePlugin.this));
                        }
                    }
                    result.success(null);
                }

                private void handleIsVpnConnected(BridgeResult result) {
                    result.success(ActivityNavigator.isVpnConnected());
                }

                private void handleOpenVpnPage(BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).openVpnPage(result);
                }

                // The one-element array gives the listener a mutable flag it shares with this
                // call. If getting the location manager or starting the request throws, the caller
                // gets a null location instead of an error.
                private void handleGetPhoneLocation(BridgeResult result) {
                    try {
                        LocationManager locationManager = BaseApplication.getInstance(BaseApplication.getAppContext())
                                .getPlatformService().getLocationManager(BaseApplication.getAppContext());
                        boolean[] replied = {false};
                        locationManager.requestLocation(new PhoneLocationListener(this, replied, result), true);
                    } catch (Exception e) {
                        Logger.warn(TAG, "getPhoneLocation error: " + e.getMessage());
                        result.success(null);
                    }
                }

                // A true isHaiSi passes null to getWifiIpAddress, while false or a missing key
                // passes the fixed address literal. The reply is whatever address string comes
                // back.
                private void handleGetCameraIp(BridgeCall call, BridgeResult result) {
                    Map<String, Object> args = (Map<String, Object>) call.arguments;
                    Boolean isHaiSi = (Boolean) args.get("isHaiSi");
                    String wifiIpAddress = WifiUtils.getWifiIpAddress(isHaiSi != null && isHaiSi ? null : "192.72.1.1");
                    result.success(wifiIpAddress);
                }

                private void handleCancelBleConnect(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).cancelBleConnect((Map<String, String>) call.arguments, result);
                }

                private void handleOpenBleSwitch(BridgeResult result) {
                    ActivityNavigator.openBluetoothSettings(getContext(DashcamBridgePlugin.this));
                    result.success(null);
                }

                private void handleJumpNativeBleAuthPage(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).jumpNativeBleAuthPage((Map<String, String>) call.arguments, result);
                }

                // disConnectWifi defaults to false when the key is absent; note the capital C in
                // the key. Without uniqueIdsJson the reply is false and nothing is removed.
                // Otherwise the JSON list is decoded with the UniqueIdListType token, and the
                // bridge helper removes the containers and replies.
                private void handleRemoveContainerList(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    Boolean notFound = Boolean.FALSE;
                    Boolean disconnectWifi = arguments.containsKey("disConnectWifi") ? (Boolean) arguments.get("disConnectWifi") : notFound;
                    String uniqueIdsJson = (String) arguments.get("uniqueIdsJson");
                    if (uniqueIdsJson == null) {
                        result.success(notFound);
                        return;
                    }
                    List uniqueIds = (List) GsonUtils.fromJson(uniqueIdsJson, new UniqueIdListType(this).getType());
                    getBridgeHelper(DashcamBridgePlugin.this).removeContainerList(uniqueIds, disconnectWifi, result);
                }

                // Follows the same rules for a single uniqueId: a missing id replies false, and
                // otherwise the helper removes the container and replies.
                private void handleRemoveContainer(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    Boolean notFound = Boolean.FALSE;
                    Boolean disconnectWifi = arguments.containsKey("disConnectWifi") ? (Boolean) arguments.get("disConnectWifi") : notFound;
                    String uniqueId = (String) arguments.get("uniqueId");
                    if (uniqueId == null) {
                        result.success(notFound);
                        return;
                    }
                    getBridgeHelper(DashcamBridgePlugin.this).removeContainer(uniqueId, disconnectWifi, result);
                }

                private void handleGetAppName(BridgeResult result) {
                    result.success(ActivityNavigator.getAppName(BaseApplication.getAppContext()));
                }

                private void handleStartPhoneDial(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).dialPhone((String) call.arguments, result);
                }

                // The auto-sync setting is a Boolean preference that reads as false until it has
                // been set.
                private void handleGetLocalAutoSyncWheelPath(BridgeResult result) {
                    result.success(SpUtils.get(getContext(DashcamBridgePlugin.this), "com.mibetro.dashcam.auto_synchronize", Boolean.FALSE));
                }

                // Stores the open value from the argument map as given, under the same key the
                // getter reads.
                private void handleSetLocalAutoSyncWheelPath(BridgeCall call, BridgeResult result) {
                    SpUtils.put(getContext(DashcamBridgePlugin.this), "com.mibetro.dashcam.auto_synchronize", ((Map<String, Object>) call.arguments).get("open"));
                    result.success(null);
                }

                // Joining a WiFi needs the location permission: asked on the current screen, answered
                // with whether it is held.
                private void handleRequestConnectWifiPermission(BridgeResult result) {
                    Activity activity = getActivityFromBridge(DashcamBridgePlugin.this);
                    if (activity instanceof CustomActivity) {
                        ((CustomActivity) activity).requestPermission(() -> result.success(true), () -> result.success(false),
                                Manifest.permission.ACCESS_FINE_LOCATION);
                    } else {
                        result.success(ActivityNavigator.isLocationAuthorized(getContext(DashcamBridgePlugin.this)));
                    }
                }

                // Only the channel index is persisted, as a string such as "6", and it is written
                // through the current activity's context when there is one. A missing channelIndex
                // fails the Integer unboxing and is caught, so the caller gets an error reply
                // rather than a crash.
                private void handleSaveWifiChannel(BridgeCall call, BridgeResult result) {
                    try {
                        Map<String, Object> args = (Map<String, Object>) call.arguments;
                        String did = (String) args.get("did");
                        int channelIndex = (Integer) args.get("channelIndex");
                        String channelLabel = (String) args.get("channelLabel");

                        Activity activity = getActivityFromBridge(DashcamBridgePlugin.this);
                        Context context = activity != null ? activity : getContext(DashcamBridgePlugin.this);
                        SpUtils.put(context, "com.mibetro.dashcam.wifi.channel", String.valueOf(channelIndex));
                        result.success(null);
                    } catch (Exception e) {
                        Logger.warn(TAG, "saveWifiChannel error", e);
                        result.error("saveWifiChannel", e.getMessage(), null);
                    }
                }

                // Replies false for non-map arguments, a missing or empty did, ssid or password,
                // or a current screen that is not a CustomActivity. Otherwise WifiConnectHelper
                // finishes the call later with its own result through result::success.
                private void handleConnectDeviceWifi(BridgeCall call, BridgeResult result) {
                    try {
                        Object arg = call.arguments;
                        if (!(arg instanceof Map)) {
                            result.success(false);
                            return;
                        }
                        Map<String, Object> args = (Map<String, Object>) arg;
                        String did = (String) args.get("did");
                        String ssid = (String) args.get("ssid");
                        String password = (String) args.get("password");

                        Activity activity = getActivityFromBridge(DashcamBridgePlugin.this);
                        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password) || !(activity instanceof CustomActivity)) {
                            result.success(false);
                            return;
                        }

                        CustomActivity customActivity = (CustomActivity) activity;
                        WifiConnectHelper.INSTANCE.connectDeviceWifi(customActivity, did, ssid, password, result::success);
                    } catch (Exception e) {
                        Logger.warn(TAG, "openWifiConnectForLog error: " + e.getMessage());
                        result.success(false);
                    }
                }

                // Cancels the helper's pending connect for did, then drops the Wi-Fi that the app
                // connected, and replies true. Bad arguments and exceptions reply false.
                private void handleCancelConnectDeviceWifi(BridgeCall call, BridgeResult result) {
                    try {
                        Object arg = call.arguments;
                        if (!(arg instanceof Map)) {
                            result.success(false);
                            return;
                        }

                        Map<String, Object> args = (Map<String, Object>) arg;
                        String did = (String) args.get("did");
                        if (TextUtils.isEmpty(did)) {
                            result.success(false);
                            return;
                        }

                        WifiConnectHelper.INSTANCE.cancelWifiConnect(did);
                        DashCamUtils.disconnectWifiByApp(BaseApplication.getAppContext());
                        result.success(true);
                    } catch (Exception e) {
                        Logger.warn(TAG, "cancelConnectDeviceWifi error: " + e.getMessage());
                        result.success(false);
                    }
                }

                // The reply is a constant true, with no query of the phone's codecs.
                private static void handleMobileSupportH265(BridgeResult result) {
                    result.success(Boolean.TRUE);
                }

                // The argument must be a Boolean. Keep-screen-on is set on the decor view of the
                // current activity only, and with no activity the call still succeeds.
                private void handleSetKeepScreenOn(BridgeCall call, BridgeResult result) {
                    Activity activity = getActivityFromBridge(DashcamBridgePlugin.this);
                    if (activity != null) {
                        activity.getWindow().getDecorView().setKeepScreenOn((Boolean) call.arguments);
                    }
                    result.success(null);
                }

                private void handleGetAppServiceTsInterval(BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).getAppServiceTsInterval(result);
                }

                private void handleUnbindProcessFromNet(BridgeResult result) {
                    NetworkBinder.getInstance().unbindNetwork();
                    result.success(null);
                }

                // With isWifi true the process is bound to Wi-Fi, and with false NetworkBinder is
                // told to bind with null. Non-map arguments get an error reply. A missing isWifi
                // throws on unboxing and reaches the catch, which also replies with an error.
                private void handleBindProcessToNet(BridgeCall call, BridgeResult result) {
                    try {
                        Object arguments = call.arguments;
                        if (arguments instanceof Map) {
                            if ((Boolean) ((Map<String, Object>) arguments).get("isWifi")) {
                                WifiUtils.bindProcessToWifi(getContext(DashcamBridgePlugin.this), false);
                            } else {
                                NetworkBinder.getInstance().bindNetwork(null);
                            }
                            result.success(null);
                        } else {
                            result.error("bindProcessToNet", "Invalid arguments", null);
                        }
                    } catch (Exception e) {
                        Logger.error("\u7ed1\u5b9a\u7f51\u7edc\u5f02\u5e38: " + e.getMessage());
                        result.error("bindProcessToNet", e.getMessage(), null);
                        e.printStackTrace();
                    }
                }

                // Begin and end page-view calls should be paired for the same page name. A missing
                // page key is ignored, but the call still replies success.
                private void handleUmBeginLogPageView(BridgeCall call, BridgeResult result) {
                    Map<String, String> arguments = (Map<String, String>) call.arguments;
                    if (arguments.containsKey("page")) {
                        EventTracker.beginPageView(arguments.get("page"));
                    }
                    result.success(null);
                }

                private void handleUmEndLogPageView(BridgeCall call, BridgeResult result) {
                    Map<String, String> arguments = (Map<String, String>) call.arguments;
                    if (arguments.containsKey("page")) {
                        EventTracker.endPageView(arguments.get("page"));
                    }
                    result.success(null);
                }

                // Saves the password for did through DashCamUtils. Null arguments skip the save,
                // and the reply is success either way.
                private void handleResetWifiPwd(BridgeCall call, BridgeResult result) {
                    Map<String, String> arguments = (Map<String, String>) call.arguments;
                    if (arguments != null) {
                        DashCamUtils.saveWifiPassword(arguments.get("did"), arguments.get("pwd"), getContext(DashcamBridgePlugin.this));
                    }
                    result.success(null);
                }

                // Expects a videos list and a desPath. A missing list, or arguments that are not a
                // map, get an error reply with an empty code, so callers must read the message to
                // tell these cases apart.
                private void handleMergeVideo(BridgeCall call, BridgeResult result) {
                    Object arguments = call.arguments;
                    if (arguments instanceof Map) {
                        List<String> videoList = (List<String>) ((Map<String, Object>) arguments).get("videos");
                        String outVideo = (String) ((Map<String, Object>) arguments).get("desPath");
                        if (videoList != null) {
                            getBridgeHelper(DashcamBridgePlugin.this).mergeVideos(videoList, outVideo, result);
                        } else {
                            result.error("", "videoList empty ", null);
                        }
                    } else {
                        result.error("", "call arg err ", null);
                    }
                }

                // All four values go to the helper as strings, possibly null, and the helper
                // validates them and replies.
                private void handleCutVideo(BridgeCall call, BridgeResult result) {
                    Object arguments = call.arguments;
                    if (arguments instanceof Map) {
                        String video = (String) ((Map<String, Object>) arguments).get("video");
                        String cutStart = (String) ((Map<String, Object>) arguments).get("cutStart");
                        String cutTime = (String) ((Map<String, Object>) arguments).get("cutTime");
                        String outVideo = (String) ((Map<String, Object>) arguments).get("outVideo");
                        getBridgeHelper(DashcamBridgePlugin.this).cutVideo(video, cutStart, cutTime, outVideo, result);
                    } else {
                        result.error("", "call arg err ", null);
                    }
                }

                private void handleFilterVideo(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).filterVideo((String) call.arguments, result);
                }

                // A sync starts only when did is non-empty, the current screen is a
                // BaseProjectActivity, the device is stored and a plugin is found. It uses the
                // device's user id. Any missing piece silently skips the sync, yet success is
                // still sent.
                private void handleDoSyncWheelPath(BridgeCall call, BridgeResult result) {
                    String did = (String) call.arguments;
                    Activity activity = getActivityFromBridge(DashcamBridgePlugin.this);
                    if (!TextUtils.isEmpty(did) && activity instanceof BaseProjectActivity) {
                        DBDevice deviceModel = DeviceDatabase.getInstance(getContext(DashcamBridgePlugin.this)).getDevice(did);
                        if (deviceModel != null) {
                            IPlatformPlugin value = DashCamUtils.getPluginForDevice(getContext(DashcamBridgePlugin.this), deviceModel);
                            if (value != null) {
                                SyncHelper helper = new SyncHelper((BaseProjectActivity) activity);
                                helper.setPluginForSync(value.getPlugin(), did, deviceModel.getUserId());
                                helper.startSync();
                            }
                        }
                    }
                    result.success(null);
                }

                // Reads deviceId from the argument map. Since bindDevice ignores unknown ids, the
                // reply is success even when no bind screen opens.
                private void handleAddBleDeviceAgainImpl(BridgeCall call, BridgeResult result) {
                    Map<String, String> arguments = (Map<String, String>) call.arguments;
                    bindDevice(arguments.get("deviceId"));
                    result.success(null);
                }

                private void handleResetDevice(BridgeCall call, BridgeResult result) {
                    String did = (String) call.arguments;
                    DashCamUtils.resetTips(getContext(DashcamBridgePlugin.this), did);
                    result.success(null);
                }

                private void handleConnectWifi(BridgeCall call, BridgeResult result) {
                    connectWifi((Map<String, ?>) call.arguments);
                    result.success(null);
                }

                // mediaFileItem arrives as a JSON string and is decoded with fastjson. A null
                // current activity is passed through to openMediaFile as it is.
                private void handleGotoLocalGallery(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    DashCamUtils.openMediaFile(getActivityFromBridge(DashcamBridgePlugin.this), JSON.parseObject((String) arguments.get("mediaFileItem"), MediaFileItem.class), (Boolean) arguments.get("needShowLogo"), (String) arguments.get("did"));
                    result.success(null);
                }

                // Replies asynchronously: true when the transfer emits, false when it errors.
                // rsFile is optional and gives a null source file when absent. The Integer channel
                // is widened to the long parameter, and type, module and channel must be present.
                private void handleSaveAsLocalMedia(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    transferMediaFile(JSON.parseObject((String) arguments.get("mediaFileItem"), MediaFileItem.class), new File((String) arguments.get("file")), arguments.get("rsFile") != null ? new File((String) arguments.get("rsFile")) : null, (String) arguments.get("did"), (Integer) arguments.get("type"), (Integer) arguments.get("module"), (Integer) arguments.get("channel")).subscribe(data -> result.success(true), err -> result.success(false));
                }

                // Replies with the matching local item as a JSON string, or null when the gallery
                // has no match.
                private void handleQueryLocalGallery(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    result.success(getLocalMediaItem(JSON.parseObject((String) arguments.get("mediaFileItem"), MediaFileItem.class), (String) arguments.get("did")));
                }

                // The argument is the folder path string, and the reply is the free byte count or
                // -1.
                private void handleGetStorageAvailableSize(BridgeResult result, BridgeCall call) {
                    result.success(getAvailableSize((String) call.arguments));
                }

                // The marker is keyed by did, type and the name that DashCamUtils.getFileName
                // derives from the item's file name. The getter below derives its key the same
                // way, so both calls find the same marker.
                private void handleUpdateDownloadMarker(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    DeviceDatabase.getInstance(getContext(DashcamBridgePlugin.this)).updateDownloadMarker((String) arguments.get("did"), (Integer) arguments.get("type"), DashCamUtils.getFileName(JSON.parseObject((String) arguments.get("mediaFileItem"), MediaFileItem.class).getFileName()));
                    result.success(null);
                }

                private void handleGetDownloadMarker(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    DBDownloadMarker downloadMarkerModel = DeviceDatabase.getInstance(getContext(DashcamBridgePlugin.this)).getDownloadMarker((String) arguments.get("did"), (Integer) arguments.get("type"), DashCamUtils.getFileName(JSON.parseObject((String) arguments.get("mediaFileItem"), MediaFileItem.class).getFileName()));
                    // Both a missing marker and a marker with no download flag read as not
                    // downloaded.
                    result.success(downloadMarkerModel != null && downloadMarkerModel.getIsDownload() != null ? downloadMarkerModel.getIsDownload().booleanValue() : false);
                }

                private void handleUpdateDeviceDb(BridgeCall call, BridgeResult result) {
                    updateDeviceInfo((Map<String, ?>) call.arguments);
                    result.success(null);
                }

                private void handleSetBluetoothKey(BridgeCall call, BridgeResult result) {
                    MainActivity.connectKey = (String) call.arguments;
                    result.success(null);
                }

                // The broadcast goes through LocalBroadcastManager, so only receivers registered
                // in this process see it.
                private void handleLeaveLocalBroadcast(BridgeResult result) {
                    LocalBroadcastManager.getInstance(getContext(DashcamBridgePlugin.this))
                            .sendBroadcast(new Intent("com.midr.cardvr.backto.main"));
                    result.success(null);
                }

                // The back-to-main broadcast is sent before the exit one, so receivers of the
                // first have already acted when the exit action arrives.
                private void handleExitPlugin(BridgeResult result) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext(DashcamBridgePlugin.this));
                    localBroadcastManager.sendBroadcast(new Intent("com.midr.cardvr.backto.main"));
                    localBroadcastManager.sendBroadcast(new Intent("action.exit.devcice"));
                    result.success(null);
                }

                private void handleCompareDeviceOTAStatus(BridgeCall call, BridgeResult result) {
                    Object arguments = call.arguments;
                    if (arguments instanceof Map) {
                        Map<String, Object> args = (Map<String, Object>) arguments;
                        String did = (String) args.get("did");
                        final int channel = (Integer) args.get("channel");
                        String json = (String) args.get("paramsJson");
                        boolean res = true;
                        result.success(res);

                    } else {
                        result.error("compareDeviceOTAStatus", "arguments error", null);
                    }
                }

                // Replies with the cached thumbnail paths for the device as JSON, or "{}" for
                // non-map arguments or an empty deviceId. type and module must be present as
                // integers.
                private void handleGetCachedAlbumThumbPaths(BridgeCall call, BridgeResult result) {
                    Object arguments = call.arguments;
                    if (arguments instanceof Map) {
                        Map<String, Object> args = (Map<String, Object>) arguments;
                        String did = (String) args.get("deviceId");
                        int type = (Integer) args.get("type");
                        int module = (Integer) args.get("module");
                        if (!TextUtils.isEmpty(did)) {
                            Object paths = ThumbCacheManager.getInstance(getContext(DashcamBridgePlugin.this)).getThumbPaths(type, module, did);
                            result.success(GsonUtils.toJson(paths));
                        } else {
                            result.success("{}");
                        }
                    } else {
                        result.success("{}");
                    }
                }

                // Missing or non-integer type and module, and any failure while clearing, are
                // caught and reported as an error with the exception as details.
                private void handleClearCachedAlbumThumbPaths(BridgeCall call, BridgeResult result) {
                    try {
                        Object arguments = call.arguments;
                        if (arguments instanceof Map) {
                            Map<String, Object> args = (Map<String, Object>) arguments;
                            String did = (String) args.get("deviceId");
                            int type = (Integer) args.get("type");
                            int module = (Integer) args.get("module");
                            ThumbCacheManager.getInstance(getContext(DashcamBridgePlugin.this)).clearThumbs(type, module, did);
                            result.success(null);
                        } else {
                            result.error("clearCachedAlbumThumbPaths", "arguments error", null);
                        }
                    } catch (Exception e) {
                        result.error("clearCachedAlbumThumbPaths", "clear album cache error ", e);
                    }
                }

                private static void handleSwitchHomeSelectDeviceItem(BridgeResult result) {
                    result.success(null);
                }

                // Forwards the nested arguments map unchanged under eventId, and tracks nothing
                // unless both keys are present.
                private static void handleDataAnalyticsEventWithMap(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    if (arguments.containsKey("eventId") && arguments.containsKey("arguments")) {
                        Object map = arguments.get("arguments");
                        EventTracker.trackEventWithMap((String) arguments.get("eventId"), (Map<String, ? extends Object>) map);
                    }
                    result.success(null);
                }

                // Builds a one-entry map from key and value. For example, key "mode" with value 2
                // tracks the event with {"mode": 2}.
                private static void handleDataAnalyticsEventWithKey(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    if (arguments.containsKey("eventId") && arguments.containsKey("key") && arguments.containsKey("value")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put((String) arguments.get("key"), arguments.get("value"));
                        EventTracker.trackEventWithMap((String) arguments.get("eventId"), map);
                    }
                    result.success(null);
                }

                // The duration in milliseconds must be an Integer, and it is tracked with a null
                // label.
                private static void handleDataAnalyticsEventWithDurations(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    if (arguments.containsKey("eventId") && arguments.containsKey("millisecond")) {
                        EventTracker.trackEventWithDuration((String) arguments.get("eventId"), null, (Integer) arguments.get("millisecond"));
                    }
                    result.success(null);
                }

                // Logs the event id before tracking it. A call without eventId still replies
                // success.
                private static void handleDataAnalyticsEvent(BridgeCall call, BridgeResult result) {
                    Map<String, Object> arguments = (Map<String, Object>) call.arguments;
                    if (arguments.containsKey("eventId")) {
                        Logger.debug("service", "dataAnalyticsEvent ===> " + arguments.get("eventId"));
                        EventTracker.trackEvent((String) arguments.get("eventId"));
                    }
                    result.success(null);
                }

                // The parsed type picks the screen. Type 1 opens the device guide and type 2 the
                // tire pressure screen, each only with a non-null data bundle. Types 3 and 4 open
                // the settings entry for a non-empty did, type 5 opens the device main page, and
                // any other type opens the device's main screen from the current activity.
                private void handleWifiConnectHelpCallback(BridgeCall call, BridgeResult result) {
                    WifiConnectHelpCallbackArgs parse = WifiConnectHelpArgsParser.parse((Map<String, Object>) call.arguments);
                    String did = parse.getDeviceId();
                    int type = parse.getType();
                    Bundle bundle = parse.getData();
                    switch (type) {
                        case 1:
                            if (bundle != null) {
                                DeviceGuideActivity.start(getContext(DashcamBridgePlugin.this), bundle);
                            }
                            break;
                        case 2:
                            if (bundle != null) {
                                TirePressureMainActivity.start(getContext(DashcamBridgePlugin.this), bundle);
                            }
                            break;
                        case 3:
                        case 4:
                            if (!TextUtils.isEmpty(did)) {
                                new SettingEntryHelper().openSettingEntry(did, null);
                            }
                            break;
                        case 5:
                            getDevicePageHelper(DashcamBridgePlugin.this).openDeviceMain(did);
                            break;
                        default:
                            DashCamUtils.openMainForDevice(getActivityFromBridge(DashcamBridgePlugin.this), did);
                            break;
                    }
                    result.success(null);
                }

                // Replies with the token as JSON, or an empty string when no user token is held.
                private void handleGetUserToken(BridgeResult result) {
                    UserToken token = BaseApplication.getInstance(getContext(DashcamBridgePlugin.this))
                            .getUserToken();
                    result.success(token != null ? GsonUtils.toJson(token) : "");
                }

                private void handleGetDeviceDb(BridgeCall call, BridgeResult result) {
                    getBridgeHelper(DashcamBridgePlugin.this).getDeviceDb((Map<String, Object>) call.arguments, result);
                }

                // DevicePageHelper receives the argument map and the result, and it owns the
                // reply.
                private void handleJumpDashcamDevicePage(BridgeCall call, BridgeResult result) {
                    getDevicePageHelper(DashcamBridgePlugin.this).openDashcamDevicePage((Map<String, Object>) call.arguments, result);
                }

                // Passes the raw argument map to sendDashcamPacket, which casts and checks its
                // fields.
                private void handleBleApiCall(BridgeCall call, BridgeResult result) {
                    sendDashcamPacket((Map<String, ?>) call.arguments, result);
                }
            }.get(call.method);

            // A method name with no entry in the map is answered as not implemented.
            if (runnable != null) {
                runnable.run();
            } else {
                result.notImplemented();
            }
        }
    }

    /**
     * Releases the bridge helper before clearing it, so its resources are freed while it is still
     * reachable. devicePageHelper stays in place until the next attach replaces it.
     */
    @Override
    public void detach() {
        if (bridgeHelper != null) {
            bridgeHelper.release();
            bridgeHelper = null;
        }

        // The static channel is cleared only while it is still this instance's channel, so a later
        // attach by another instance keeps its channel.
        if (methodChannel == attachedChannel) {
            methodChannel = null;
        }
        attachedChannel = null;
    }

    /**
     * Sets the static channel first, so the static senders target this channel. It then builds new
     * helpers bound to this channel and plugin on every attach.
     */
    @Override
    public void attach(@NonNull BridgeChannel channel) {
        methodChannel = channel;
        attachedChannel = channel;
        bridgeHelper = new BridgeHelper(context, channel, this);
        devicePageHelper = new DevicePageHelper(context);
    }

}
