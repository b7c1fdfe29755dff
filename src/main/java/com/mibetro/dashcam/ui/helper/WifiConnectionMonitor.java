/*
 * Polls on the main thread whether the phone has joined a camera's WiFi, and runs a callback the
 * first time it has. A Builder fixes the camera's MAC and SSID, the delay between checks and the
 * callback. onResume starts a chain of checks, each miss reposts check after interval, and onPause
 * removes the pending check. The done flag ends the chain for good after the first match.
 */
package com.mibetro.dashcam.ui.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.mibetro.midrive.base.utils.WifiUtils;

/**
 * Watches, while its screen is shown, whether the phone is on a camera's WiFi (by its MAC or
 * SSID), and runs onConnected once when it is.
 */
public class WifiConnectionMonitor implements DefaultLifecycleObserver {
    private final Activity activity;
    private final String mac;
    private final String ssid;
    private final int interval;
    private final Runnable onConnected;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the match is seen, so no later check or resume runs onConnected again.
     */
    private boolean done;
    private final Runnable check = this::check;

    private WifiConnectionMonitor(Builder builder) {
        activity = builder.activity;
        mac = builder.mac;
        ssid = builder.ssid;
        interval = builder.interval;
        onConnected = builder.onConnected;
    }

    private void check() {
        if (done) {
            return;
        }
        // A miss falls through to repost this check interval milliseconds later, every 1000 ms by
        // default.
        if (WifiUtils.isConnectedTo(activity, mac, ssid)) {
            done = true;
            if (onConnected != null) {
                onConnected.run();
            }
            return;
        }
        handler.postDelayed(check, interval);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Drops a check already pending so a resume never leaves two chains polling.
        handler.removeCallbacks(check);
        check();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        handler.removeCallbacks(check);
    }

    public static class Builder {
        private final Activity activity;
        private final String mac;
        private final String ssid;
        /**
         * Milliseconds between checks when none is set.
         */
        private int interval = 1000;
        private Runnable onConnected;

        public Builder(Activity activity, String mac, String ssid) {
            this.activity = activity;
            this.mac = mac;
            this.ssid = ssid;
        }

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setOnConnected(Runnable onConnected) {
            this.onConnected = onConnected;
            return this;
        }

        public WifiConnectionMonitor build() {
            return new WifiConnectionMonitor(this);
        }
    }
}
