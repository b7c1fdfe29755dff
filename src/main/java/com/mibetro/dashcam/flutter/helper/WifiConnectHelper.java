/*
 * Keeps at most one pending WiFi join per camera id in a concurrent map. A new join for an id
 * first cancels the old one, which then answers false. A join's own result reaches its callback
 * only while its entry is still the one mapped, so a cancelled or replaced join never answers
 * twice.
 */
package com.mibetro.dashcam.flutter.helper;

import com.mibetro.midrive.base.service.AppWifiManager;
import com.mibetro.midrive.base.service.WifiConnector;
import com.mibetro.midrive.base.ui.CustomActivity;
import com.mibetro.midrive.base.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import functions.RxConsumer;

/**
 * Joins the phone to a camera's WiFi for the Flutter pages, one connect at a time per camera; a
 * cancelled connect answers false.
 */
public final class WifiConnectHelper {
    public static final WifiConnectHelper INSTANCE = new WifiConnectHelper();
    private static final String TAG = "WifiConnectHelper";

    /**
     * Camera id to its join in flight; an entry leaves when its result arrives or when it is
     * cancelled.
     */
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();

    private WifiConnectHelper() {
    }

    private static final class Pending {
        WifiConnector connector;
        RxConsumer<Boolean> callback;
    }

    public void connectDeviceWifi(CustomActivity activity, String deviceId, String ssid, String password, RxConsumer<Boolean> callback) {
        cancelWifiConnect(deviceId);
        Pending connect = new Pending();
        connect.callback = callback;
        connect.connector = new WifiConnector(AppWifiManager.getInstance(activity), (connected, code) -> {
            Logger.i(TAG, "connect " + ssid + ": " + connected + " " + code);
            // The two-argument remove drops the entry only if it is still this join, so a result
            // arriving after a cancel or after a newer join for the same id is ignored.
            if (pending.remove(deviceId, connect)) {
                connect.callback.accept(connected);
            }
        });
        // Stored before connect starts, so a result delivered at once still finds its entry.
        pending.put(deviceId, connect);
        connect.connector.connect(ssid, password);
    }

    public void cancelWifiConnect(String deviceId) {
        Pending connect = pending.remove(deviceId);
        if (connect == null) {
            return;
        }
        connect.connector.cancel();
        try {
            // An exception from the callback is only logged, so connectDeviceWifi goes on to start
            // the new join.
            connect.callback.accept(false);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
