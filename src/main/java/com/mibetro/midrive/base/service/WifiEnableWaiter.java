/*
 * Turns WiFi on if needed and reports the outcome to an RxConsumer: true when AppWifiManager
 * signals that WiFi is enabled or it already was, and false after 15 seconds without that signal.
 * connect starts the wait; complete ends it by cancelling the timeout and removing the listener,
 * then invokes the callback.
 */
package com.mibetro.midrive.base.service;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import functions.RxConsumer;

public class WifiEnableWaiter implements AppWifiManager.WifiEnabledListener {

    private static final long TIMEOUT_MS = 15000;

    private AppWifiManager wifiManager;
    private RxConsumer<Boolean> callback;
    private WifiManager systemWifiManager;
    private TimeoutHandler timeoutHandler;

    public WifiEnableWaiter(AppWifiManager wifiManager, RxConsumer<Boolean> callback) {
        this.wifiManager = wifiManager;
        this.systemWifiManager = wifiManager.getWifiManager();
        this.callback = callback;
        this.timeoutHandler = new TimeoutHandler(Looper.getMainLooper());
    }

    @Override
    public void onWifiEnabled() {
        complete(true);
    }

    public void complete(boolean connected) {
        // The timeout and the listener are removed first, so the other path does not report again
        // afterwards.
        timeoutHandler.removeMessages(0);
        wifiManager.removeListener(this);
        try {
            callback.accept(connected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCallback() {
        this.callback = null;
    }

    public void connect() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.addListener(this);
            systemWifiManager.setWifiEnabled(true);
            // Any pending timeout is cancelled before a new one is queued, so repeated connect
            // calls keep a single 15-second timer.
            timeoutHandler.removeMessages(0);
            timeoutHandler.sendEmptyMessageDelayed(0, TIMEOUT_MS);
        } else {
            complete(true);
        }
    }

    private class TimeoutHandler extends Handler {
        public TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reached only when no enable signal arrived in time, so it reports false.
            complete(false);
        }
    }
}
