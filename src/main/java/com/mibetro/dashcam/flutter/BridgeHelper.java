package com.mibetro.dashcam.flutter;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.containers.FlutterContainerManager;
import com.idlefish.flutterboost.containers.FlutterViewContainer;
import com.mibetro.dashcam.DashCam;
import com.google.protobuf.nano.MessageNano;
import com.mibetro.dashcam.ble.BleConnectOnSubscribe;
import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.dashcam.ble.PacketCallback;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.mibetro.dashcam.ui.activity.bind.ble.BleBindActivity;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.AuthChallengeResponse;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.dashcam.utils.GsonUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.ui.ActivityManager;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.WifiUtils;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;
import channel.BridgeChannel;
import channel.BridgeResult;
import device.service.ChallengeAuthService;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import time.CloudTime;

/**
 * The dashcam bridge's longer jobs: adding devices, the phone's WiFi, BLE pairing with a camera,
 * the device database, the Flutter containers and video files. Each method gives the call's reply
 * itself.
 */
class BridgeHelper {
    private static final String TAG = "BridgeHelper";
    /** The BLE channel of the camera's packets. */
    private static final int AUTH_CHANNEL = 2;
    private static final int AUTH_TIMEOUT_MS = 10_000;
    private final Context context;
    private final BridgeChannel channel;
    private final DashcamBridgePlugin plugin;
    /** The camera's authorisation from the last BLE authentication. */
    private String authInfo;
    /** The BLE link to a camera being paired (not stored yet). */
    private BleConnection pairing;

    BridgeHelper(Context context, BridgeChannel channel, DashcamBridgePlugin plugin) {
        this.context = context;
        this.channel = channel;
        this.plugin = plugin;
    }

    void release() {
        BluetoothManager.stopScan();
        if (pairing != null) {
            pairing.disconnect();
            pairing = null;
        }
        authInfo = null;
    }

    void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /** The sender of the camera being paired over BLE, or null when there is none. */
    BleConnection.Sender getDeviceSender() {
        return pairing == null ? null : pairing.getCommandSender();
    }

    /** The screen on top, or the app when there is none. */
    private Context screen() {
        Reference<? extends Activity> ref = ActivityManager.getInstance().getCurrentActivityRef();
        Activity activity = ref == null ? null : ref.get();
        return activity != null ? activity : context;
    }

    private static Integer number(Map<?, ?> arguments, String key) {
        Object value = arguments == null ? null : arguments.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? null : Integer.valueOf(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(Map<?, ?> arguments, String key) {
        Object value = arguments == null ? null : arguments.get(key);
        return value == null ? null : value.toString();
    }

    /** Starts adding a device of a model the app handles itself ({type, module}): its pairing screen. */
    void addNativeDevice(Map<String, Object> arguments, IConfigProvide configProvide) {
        Integer type = number(arguments, "type");
        Integer module = number(arguments, "module");
        if (type != null && module != null) {
            configProvide.addDeviceToPlugin(screen(), type, module);
        }
    }

    /** The WiFi the phone is on: JSON {ssid, bssid}, or null when it is on none. */
    void getCurrentWifiInfo(BridgeResult result) {
        WifiInfo info = WifiUtils.isWifiConnected(context) ? WifiUtils.getConnectionInfo(context) : null;
        if (info == null) {
            result.success(null);
            return;
        }
        Map<String, Object> wifi = new LinkedHashMap<>();
        wifi.put("ssid", info.getSSID() == null ? null : info.getSSID().replace("\"", ""));
        wifi.put("bssid", info.getBSSID());
        result.success(GsonUtils.toJson(wifi));
    }

    /** Whether the device ({deviceId}) is added already: stored on the phone. */
    void judgeDeviceAddState(Map<String, String> arguments, BridgeResult result) {
        result.success(DeviceDatabase.getInstance(context).getDevice(text(arguments, "deviceId")) != null);
    }

    /**
     * Goes on from the WiFi the phone is on ({ssid}, or the phone's): a stored camera of that WiFi
     * opens its home page, a camera model whose WiFi it is opens its pairing; replies whether a page
     * opened.
     */
    void jumpNativePageByWifi(Map<String, Object> arguments, BridgeResult result) {
        String ssid = text(arguments, "ssid");
        if (TextUtils.isEmpty(ssid) && WifiUtils.isWifiConnected(context)) {
            WifiInfo info = WifiUtils.getConnectionInfo(context);
            ssid = info == null ? null : info.getSSID();
        }
        if (TextUtils.isEmpty(ssid)) {
            result.success(false);
            return;
        }
        for (DBDevice device : DeviceDatabase.getInstance(context).getDevices()) {
            if (WifiUtils.isSameSsid(device.getSsid(), ssid)) {
                DashCamUtils.openMainForDevice(screen(), device.getDeviceId());
                result.success(true);
                return;
            }
        }
        List<DashCam> dashCams = CamManager.getInstance(context).getCamsBySsid(ssid);
        if (!dashCams.isEmpty()) {
            dashCams.get(0).addDevice(screen());
        }
        result.success(!dashCams.isEmpty());
    }

    /** Whether a plugin of the app handles the model ({type, module}) natively. */
    void judgeNativeDevice(Map<String, String> arguments, BridgeResult result) {
        Integer type = number(arguments, "type");
        Integer module = number(arguments, "module");
        boolean supported = false;
        if (type != null && module != null) {
            DeviceType deviceType = new DeviceType(type, module);
            for (IPlatformPlugin plugin : BaseApplication.getInstance(context).getPlatformPlugins().values()) {
                supported |= plugin.supportList().contains(deviceType);
            }
        }
        result.success(supported);
    }

    /**
     * Scans for BLE cameras (of one model when {type, module} are given): each one found goes to
     * the Flutter side as bleScanResultN2F {mac, type, module, channel}.
     */
    void startBleScan(Map<String, String> arguments, BridgeResult result) {
        Integer type = number(arguments, "type");
        Integer module = number(arguments, "module");
        BluetoothManager.startScan(device -> {
            if ((type == null || type == device.deviceType) && (module == null || module == device.deviceModel)) {
                Map<String, Object> found = new LinkedHashMap<>();
                found.put("mac", device.getAddress());
                found.put("type", device.deviceType);
                found.put("module", device.deviceModel);
                found.put("channel", device.deviceChannel);
                channel.invokeMethod("bleScanResultN2F", GsonUtils.toJson(found));
            }
        });
        result.success(true);
    }

    void stopBleScan(Map<String, String> arguments, BridgeResult result) {
        BluetoothManager.stopScan();
        result.success(null);
    }

    /** The BLE link to the camera being paired ({mac}), made anew when it is another camera. */
    private BleConnection pairingWith(Map<String, String> arguments) {
        String mac = text(arguments, "mac");
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        if (pairing == null || !mac.equals(pairing.getDeviceId())) {
            if (pairing != null) {
                pairing.disconnect();
            }
            pairing = new BleConnection(mac, mac);
        }
        return pairing;
    }

    /** The devices the user can add, as the app's config lists them (JSON). */
    void getDeviceListConfig(BridgeResult result, IConfigProvide configProvide) {
        result.success(configProvide.loadDeviceJson());
    }

    /** Connects to the camera being paired ({mac}); replies whether the link came up. */
    void bleDeviceConnect(Map<String, String> arguments, BridgeResult result) {
        BleConnection connection = pairingWith(arguments);
        if (connection == null) {
            result.error("invalid args", "mac is missing", null);
            return;
        }
        Observable.create(new BleConnectOnSubscribe(connection))
                .subscribe(result::success, e -> result.success(false));
    }

    /**
     * Connects to the camera being paired ({mac}) and authenticates (packet type 1, id 1): replies
     * the camera's authorisation, which is kept, or the error code.
     */
    void connectBleConnectAuth(Map<String, String> arguments, BridgeResult result) {
        BleConnection connection = pairingWith(arguments);
        if (connection == null) {
            result.error("invalid args", "mac is missing", null);
            return;
        }
        Observable.create(new BleConnectOnSubscribe(connection)).subscribe(connected -> {
            if (!connected) {
                result.error(String.valueOf(BleConnection.ERROR_NOT_SENT), "not connected", null);
                return;
            }
            DashcamProtos.DashcamPacket request = new DashcamProtos.DashcamPacket();
            request.type = 1;
            request.id = 1;
            connection.getCommandSender().sendCommand(AUTH_CHANNEL, MessageNano.toByteArray(request), true, new PacketCallback(1, 1) {
                @Override
                public void onResponse(DashcamProtos.DashcamPacket packet) {
                    String info = packet == null || packet.getAuthentication() == null ? null : packet.getAuthentication().getAuthInfo();
                    if (TextUtils.isEmpty(info)) {
                        result.error("auth refused", null, null);
                        return;
                    }
                    setAuthInfo(info);
                    result.success(info);
                }

                @Override
                public void onError(int code, DashcamProtos.DashcamPacket packet) {
                    result.error(String.valueOf(code), null, null);
                }
            }, AUTH_TIMEOUT_MS);
        }, e -> result.error(String.valueOf(BleConnection.ERROR_NOT_SENT), e.getMessage(), null));
    }

    /**
     * Has the backend answer a camera's challenge ({deviceId, btMac, wifiMac, ssid, challengeBody}):
     * the answer as JSON, or the backend's error.
     */
    void offlineDeviceChallengeAuth(Map<String, String> arguments, BridgeResult result) {
        new ChallengeAuthService(context, new ApiCallback<AuthChallengeResponse>() {
            @Override
            public void onResponse(AuthChallengeResponse response) {
                result.success(JSON.toJSONString(response));
            }

            @Override
            public void onError(int code, String message) {
                result.error(String.valueOf(code), message, null);
            }
        }).challengeAuth(text(arguments, "btMac"), text(arguments, "wifiMac"), text(arguments, "ssid"),
                text(arguments, "deviceId"), text(arguments, "challengeBody"), null);
    }

    /** Stores the device (its fields) over the stored one, or adds it. */
    void addUpdateDeviceDb(Map<String, Object> arguments, BridgeResult result) {
        DBDevice device = arguments == null ? null : new JSONObject(arguments).toJavaObject(DBDevice.class);
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            result.error("addUpdateDeviceDB", "deviceId is missing", null);
            return;
        }
        DeviceDatabase.getInstance(context).mergeDevice(device);
        result.success(true);
    }

    /** The stored device ({deviceId}) as JSON, or null. */
    void getDeviceDb(Map<String, Object> arguments, BridgeResult result) {
        DBDevice device = DeviceDatabase.getInstance(context).getDevice(text(arguments, "deviceId"));
        result.success(device == null ? null : JSON.toJSONString(device));
    }

    /** The home page of a stored camera ({deviceId}); replies whether it opened. */
    void jumpNativeHomePage(Map<String, String> arguments, BridgeResult result) {
        String deviceId = text(arguments, "deviceId");
        if (DeviceDatabase.getInstance(context).getDevice(deviceId) == null) {
            result.success(false);
            return;
        }
        DashCamUtils.openMainForDevice(screen(), deviceId);
        result.success(true);
    }

    /** Drops the link to the camera being paired and stops scanning. */
    void cancelBleConnect(Map<String, String> arguments, BridgeResult result) {
        BluetoothManager.stopScan();
        if (pairing != null) {
            pairing.disconnect();
            pairing = null;
        }
        result.success(true);
    }

    /** Opens the native BLE binding of a scanned camera ({mac, type, module, channel}). */
    void jumpNativeBleAuthPage(Map<String, String> arguments, BridgeResult result) {
        Integer type = number(arguments, "type");
        Integer module = number(arguments, "module");
        Intent intent = new Intent(context, BleBindActivity.class);
        DashCam dashCam = type == null || module == null ? null : CamManager.getInstance(context).getDashCam(type, module);
        if (dashCam != null) {
            intent.putExtra("plugin", dashCam.getPlugin());
        }
        intent.putExtra("ble_device_type", type);
        intent.putExtra("ble_device_model", module);
        Object channelNo = arguments == null ? null : ((Map<?, ?>) arguments).get("channel");
        intent.putExtra("ble_device_channel", channelNo instanceof Number ? ((Number) channelNo).longValue() : null);
        intent.putExtra("ble_device_mac", text(arguments, "mac"));
        startActivity(intent);
        result.success(null);
    }

    /** Closes the Flutter containers with these ids; replies whether any was open. */
    void removeContainerList(List<String> uniqueIds, Boolean disconnectWifi, BridgeResult result) {
        boolean closed = false;
        for (String uniqueId : uniqueIds) {
            closed |= closeContainer(uniqueId);
        }
        if (Boolean.TRUE.equals(disconnectWifi)) {
            DashCamUtils.disconnectWifiByApp(context);
        }
        result.success(closed);
    }

    void removeContainer(String uniqueId, Boolean disconnectWifi, BridgeResult result) {
        removeContainerList(Collections.singletonList(uniqueId), disconnectWifi, result);
    }

    private static boolean closeContainer(String uniqueId) {
        FlutterViewContainer container = FlutterContainerManager.instance().findContainerById(uniqueId);
        if (container == null) {
            return false;
        }
        container.finishContainer(null);
        return true;
    }

    /** Joins the videos, in order, into outVideo; replies its path. */
    void mergeVideos(List<String> videos, String outVideo, BridgeResult result) {
        Schedulers.io().scheduleDirect(() -> reply(result, () -> VideoEditor.merge(videos, outVideo)));
    }

    /** Writes cutTime seconds of the video from cutStart (seconds) to outVideo; replies its path. */
    void cutVideo(String video, String cutStart, String cutTime, String outVideo, BridgeResult result) {
        Schedulers.io().scheduleDirect(() -> reply(result, () -> VideoEditor.cut(video, Double.parseDouble(cutStart),
                Double.parseDouble(cutTime), outVideo)));
    }

    /** Whether the video can be read and edited here (an MP4 with tracks). */
    void filterVideo(String video, BridgeResult result) {
        Schedulers.io().scheduleDirect(() -> reply(result, () -> VideoEditor.isEditable(video)));
    }

    private interface Job {
        Object run() throws Exception;
    }

    private static void reply(BridgeResult result, Job job) {
        try {
            result.success(job.run());
        } catch (Exception e) {
            Logger.warn(TAG, "video job failed", e);
            result.error("video", e.getMessage(), null);
        }
    }

    /** The phone clock's offset from the server's (ms). */
    void getAppServiceTsInterval(BridgeResult result) {
        result.success(CloudTime.delta);
    }

    /** The system's VPN settings. */
    void openVpnPage(BridgeResult result) {
        startActivity(new Intent(Settings.ACTION_VPN_SETTINGS));
        result.success(null);
    }

    /** The phone's dialer with the number filled in. */
    void dialPhone(String number, BridgeResult result) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        result.success(null);
    }

    private void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
