package com.mibetro.dashcam.flutter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.midrive.base.ui.route.IConfigProvide;

import java.util.List;
import java.util.Map;

import channel.BridgeChannel;
import channel.BridgeResult;
import time.CloudTime;

/**
 * The dashcam bridge's longer jobs: adding devices, the phone's WiFi, BLE pairing with a camera,
 * the device database, the Flutter containers and video files. Each method gives the call's reply
 * itself.
 */
class BridgeHelper {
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
        pairing = null;
        authInfo = null;
    }

    void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /** The sender of the camera being paired over BLE, or null when there is none. */
    BleConnection.Sender getDeviceSender() {
        return pairing == null ? null : pairing.getCommandSender();
    }

    void addNativeDevice(Map<String, Object> arguments, IConfigProvide configProvide) {
    }

    void getCurrentWifiInfo(BridgeResult result) {
        result.notImplemented();
    }

    void judgeDeviceAddState(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void jumpNativePageByWifi(Map<String, Object> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void judgeNativeDevice(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void startBleScan(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void stopBleScan(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void getDeviceListConfig(BridgeResult result, IConfigProvide configProvide) {
        result.notImplemented();
    }

    void bleDeviceConnect(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void connectBleConnectAuth(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void offlineDeviceChallengeAuth(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void addUpdateDeviceDb(Map<String, Object> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void getDeviceDb(Map<String, Object> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void jumpNativeHomePage(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void cancelBleConnect(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void jumpNativeBleAuthPage(Map<String, String> arguments, BridgeResult result) {
        result.notImplemented();
    }

    void removeContainerList(List<String> uniqueIds, Boolean disconnectWifi, BridgeResult result) {
        result.notImplemented();
    }

    void removeContainer(String uniqueId, Boolean disconnectWifi, BridgeResult result) {
        result.notImplemented();
    }

    void mergeVideos(List<String> videos, String outVideo, BridgeResult result) {
        result.notImplemented();
    }

    void cutVideo(String video, String cutStart, String cutTime, String outVideo, BridgeResult result) {
        result.notImplemented();
    }

    void filterVideo(String video, BridgeResult result) {
        result.notImplemented();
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
