package com.mibetro.dashcam.flutter;

import android.content.Context;

import java.util.Map;

import channel.BridgeResult;

/**
 * The camera pages the Flutter side opens, under the names the bridge calls; DevicePageService
 * does the work.
 */
class DevicePageHelper {
    private final DevicePageService service;

    DevicePageHelper(Context context) {
        service = new DevicePageService(context);
    }

    void openDashcamDevicePage(Map<String, Object> arguments, BridgeResult result) {
        service.handleMethodCall(arguments, result);
    }

    void openDeviceMain(String deviceId) {
        service.openDevicePage(deviceId);
    }
}
