/*
 * Keeps one process-wide object that listens to the system WiFi broadcasts and fans them out to
 * three listener lists. WiFi being switched on goes to WifiEnabledListeners. Scan results go to
 * WifiNetworkCallbacks. Joining a network goes to the WifiStateListeners that accept its SSID, and
 * losing the connection goes to all of them. Separately, requestNetwork holds at most one open
 * system network request. Its outcome reaches the caller's Handler as a message, and whether that
 * request is still open is what isAppConnected reports.
 */
package com.mibetro.midrive.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.mibetro.midrive.base.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's WiFi for the app: tells listeners when WiFi comes on, when the phone joins or leaves
 * a network and when a scan has results, and asks the system for a specific WiFi network, reporting
 * the outcome to a handler as message 100 (available), 101 (request failed) or 102 (timed out).
 */
public class AppWifiManager {
    private static final String TAG = "AppWifiManager";
    public static final int MSG_NETWORK_AVAILABLE = 100;
    public static final int MSG_NETWORK_FAILED = 101;
    public static final int MSG_NETWORK_TIMEOUT = 102;

    /**
     * Created lazily by getInstance, which is synchronized so only one receiver is ever
     * registered.
     */
    private static AppWifiManager instance;

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    /**
     * Copy-on-write lists let a listener add or remove listeners from inside its own callback, or
     * from another thread, while the receiver iterates. Each loop sees a snapshot.
     */
    private final List<WifiEnabledListener> enabledListeners = new CopyOnWriteArrayList<>();
    private final List<WifiStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<WifiNetworkCallback> networkCallbacks = new CopyOnWriteArrayList<>();
    /**
     * The one open system request, or null when there is none. It is read and written under this
     * object's monitor, the same lock the synchronized methods take.
     */
    private ConnectivityManager.NetworkCallback requestCallback;

    /** Hears WiFi being switched on. */
    public interface WifiEnabledListener {
        void onWifiEnabled();
    }

    /** Hears the phone joining the network it waits for, or losing WiFi. */
    public interface WifiStateListener {
        void notifySuccess();

        boolean isTargetSsid(String ssid);

        void onWifiDisconnected();
    }

    /** Receives the results of a WiFi scan. */
    public interface WifiNetworkCallback {
        void onResult(List<ScanResult> scanResults);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Only the enabled state fires. Enabling, disabling, disabled and a missing extra
                // (read as unknown) are all ignored.
                if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_ENABLED) {
                    for (WifiEnabledListener listener : enabledListeners) {
                        listener.onWifiEnabled();
                    }
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // The results are read once when the broadcast arrives, and the same list is
                // handed to every callback.
                List<ScanResult> results = wifiManager.getScanResults();
                for (WifiNetworkCallback callback : networkCallbacks) {
                    callback.onResult(results);
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                if (info.isConnected()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // The SSID is null when no connection info is available. Each listener must
                    // accept null in isTargetSsid. The system usually reports the name wrapped in
                    // double quotes.
                    String ssid = wifiInfo != null ? wifiInfo.getSSID() : null;
                    for (WifiStateListener listener : stateListeners) {
                        if (listener.isTargetSsid(ssid)) {
                            listener.notifySuccess();
                        }
                    }
                } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                    for (WifiStateListener listener : stateListeners) {
                        listener.onWifiDisconnected();
                    }
                }
            }
        }
    };

    /**
     * Registers the receiver once, on the context given here, which getInstance always passes as
     * the application context.
     */
    private AppWifiManager(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public static synchronized AppWifiManager getInstance(Context context) {
        if (instance == null) {
            // Passing the application context keeps the singleton from holding on to the Activity
            // that first asked for it.
            instance = new AppWifiManager(context.getApplicationContext());
        }
        return instance;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /** Whether the phone is on a WiFi network now. */
    @SuppressWarnings("deprecation")
    public boolean isWifiConnected() {
        // Returns false when the service is missing or no WiFi info is reported.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * A repeated add of a listener already present (by equals) is ignored, so it is called once
     * per event.
     */
    public void addListener(WifiEnabledListener listener) {
        if (!enabledListeners.contains(listener)) {
            enabledListeners.add(listener);
        }
    }

    public void removeListener(WifiEnabledListener listener) {
        enabledListeners.remove(listener);
    }

    public void registerListener(WifiStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void unregisterListener(WifiStateListener listener) {
        stateListeners.remove(listener);
    }

    public void registerNetworkCallback(WifiNetworkCallback callback) {
        // Null and duplicate callbacks are ignored.
        if (callback != null && !networkCallbacks.contains(callback)) {
            networkCallbacks.add(callback);
        }
    }

    public void unregisterNetworkCallback(WifiNetworkCallback callback) {
        networkCallbacks.remove(callback);
    }

    /**
     * The networks saved on the phone; empty when the app may not read them.
     */
    public List<WifiConfiguration> getConfiguredNetworks() {
        // Both a null list and a SecurityException become a new, empty list, so callers can
        // iterate without checks.
        try {
            List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
            return networks != null ? networks : new ArrayList<>();
        } catch (SecurityException e) {
            Logger.error(TAG, e);
            return new ArrayList<>();
        }
    }

    /**
     * Asks the system for the network; a newer request replaces the one still open.
     */
    public synchronized void requestNetwork(NetworkRequest request, Handler handler, int timeoutMs) {
        // The previous request is dropped first, so its callback no longer reaches its handler
        // once a newer request replaces it.
        if (requestCallback != null) {
            connectivityManager.unregisterNetworkCallback(requestCallback);
        }
        requestCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                Logger.debug(TAG, "requested network available: " + network);
                // requestCallback stays set after success, so isAppConnected keeps returning true.
                handler.sendEmptyMessage(MSG_NETWORK_AVAILABLE);
            }

            @Override
            public void onUnavailable() {
                Logger.debug(TAG, "requested network unavailable");
                // Only clears the field if this callback is still the current one. A late call
                // from a replaced request must not wipe out the newer request.
                synchronized (AppWifiManager.this) {
                    if (requestCallback == this) {
                        requestCallback = null;
                    }
                }
                handler.sendEmptyMessage(MSG_NETWORK_TIMEOUT);
            }
        };
        try {
            // The system calls onUnavailable if the network is not found within timeoutMs, which
            // becomes message 102. A request the system rejects outright is caught below and sent
            // as 101 instead.
            connectivityManager.requestNetwork(request, requestCallback, timeoutMs);
        } catch (RuntimeException e) {
            Logger.error(TAG, e);
            requestCallback = null;
            handler.sendEmptyMessage(MSG_NETWORK_FAILED);
        }
    }

    /**
     * Whether the app itself asked the system for the network it is on (requestNetwork), rather
     * than the phone having joined it in the settings.
     */
    public synchronized boolean isAppConnected() {
        // True from requestNetwork until that request times out or fails. For example, after a
        // request times out, onUnavailable clears the field and this returns false.
        return requestCallback != null;
    }
}
