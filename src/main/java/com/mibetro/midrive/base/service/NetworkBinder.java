/*
 * Binds all of the process's traffic to a cellular or WiFi network through
 * ConnectivityManager.bindProcessToNetwork and records which kind it bound. init must succeed
 * first: it stores the ConnectivityManager and registers a passive cellular callback that keeps
 * cellularNetwork current and tells the BindingListener about arrivals and losses. bindCellular
 * binds that cached network at once or files a timed request for one, while the WiFi methods pick
 * a network from the current list; each path binds through bindNetworkReplacing. Results reach
 * BindCallback and BindingListener on the main thread, and release undoes the binding and the
 * registrations so that init can run again.
 */
package com.mibetro.midrive.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.midrive.base.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkBinder {

    private static final String TAG = "NetworkBindManager";

    private Context context;
    private ConnectivityManager connectivityManager;

    /**
     * Set only once a ConnectivityManager was obtained; operations check it, and release clears
     * it.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The kind of binding made by this class: it is set after a successful bind and reset to NONE
     * by unbindNetwork. Binds made through bindNetwork do not change it.
     */
    private volatile BindingType bindingType = BindingType.NONE;

    /**
     * The latest cellular network reported by the passive callback or by a bindCellular request;
     * it is null when none is known, after its loss, or after release.
     */
    private volatile Network cellularNetwork;

    /**
     * Prevents registering the passive cellular callback twice; it is set only after registration
     * succeeds.
     */
    private final AtomicBoolean cellularRequested = new AtomicBoolean(false);

    /**
     * Kept so that release can unregister the passive callback.
     */
    private ConnectivityManager.NetworkCallback cellularCallback;

    /**
     * Callbacks of pending bindCellular requests, guarded by locking the list itself; release
     * unregisters any that remain.
     */
    private final List<ConnectivityManager.NetworkCallback> cellularRequestCallbacks = new ArrayList<>();

    public enum BindingType {
        NONE,
        CELLULAR,
        WIFI,
    }

    /**
     * volatile, so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile NetworkBinder instance;

    private NetworkBinder() {}

    /**
     * The first null check avoids the lock once the instance exists; the second one, inside the
     * lock, stops two threads from each creating an instance.
     */
    public static NetworkBinder getInstance() {
        if (instance == null) {
            synchronized (NetworkBinder.class) {
                if (instance == null) {
                    instance = new NetworkBinder();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize NetworkBinder. Repeated calls are ignored once initialized.
     *
     * @param context application context
     */
    public synchronized void init(@NonNull Context context) {
        if (initialized.get()) {
            Logger.debug(TAG, "Already initialized");
            return;
        }
        // The application context is kept rather than the caller's, because this singleton lives
        // for the whole process.
        this.context = context.getApplicationContext();
        connectivityManager = (ConnectivityManager)
                this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a manager the flag stays false, so later binds report not-initialized instead of
        // failing on null.
        if (connectivityManager == null) {
            Logger.error(TAG, "Failed to get ConnectivityManager");
            return;
        }
        initialized.set(true);
        Logger.debug(TAG, "NetworkBindManager initialized");

        // Must follow setting the flag, because requestCellular returns early while uninitialized.
        requestCellular();
    }

    /**
     * registerNetworkCallback only observes matching networks and does not ask the system to bring
     * cellular up; bindCellular's requestNetwork does that.
     */
    private void requestCellular() {
        if (!initialized.get() || cellularRequested.get()) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        cellularCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                Logger.debug(TAG, "Cellular network available: " + network);
                // Reports the network to the listener as CELLULAR; the process itself is bound
                // only by bindCellular or bindCellularSync.
                cellularNetwork = network;
                postBound(BindingType.CELLULAR, network);
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network,
                                              @NonNull NetworkCapabilities capabilities) {
                Logger.debug(TAG, "Cellular capabilities changed: " + capabilities);
                // A capability change only refreshes the cached network and notifies no one.
                cellularNetwork = network;
            }

            @Override
            public void onLost(@NonNull Network network) {
                Logger.debug(TAG, "Cellular network lost: " + network);
                // The loss of any other network is ignored, so it does not clear the current one.
                if (network.equals(cellularNetwork)) {
                    cellularNetwork = null;
                    // Only a cellular binding is undone; a WiFi binding made in the meantime stays
                    // in place.
                    if (bindingType == BindingType.CELLULAR) {
                        unbindNetwork();
                    }
                    postUnbound(BindingType.CELLULAR);
                }
            }
        };
        try {
            connectivityManager.registerNetworkCallback(request, cellularCallback);
            // Reached only if registration did not throw; on an exception the flag stays false.
            cellularRequested.set(true);
            Logger.debug(TAG, "Cellular network requested");
        } catch (Exception e) {
            Logger.error(TAG, "Failed to request cellular network: " + e.getMessage());
        }
    }

    /**
     * Used by the pre-O path of bindCellular: if no network arrived within 5 seconds, the binding
     * is cleared and the callback gets an error; otherwise nothing happens.
     */
    private void onCellularTimeout(BindCallback callback) {
        if (cellularNetwork == null) {
            Logger.error(TAG, "Request cellular network timeout, unbinding");
            unbindNetwork();
            postError(callback, "请求蜂窝网络超时");
        }
    }

    /**
     * Check if a cellular network is currently cached.
     *
     * @return true if a cellular network is known
     */
    public boolean isCellularBound() {
        // True means a cellular network is known, not that the process is bound to it;
        // getBindingType tells that.
        return cellularNetwork != null;
    }

    public boolean isWifiAvailable() {
        // Uses the same filter as getWifiNetwork, so when several WiFi networks all have internet,
        // this returns false.
        Network wifiNetwork = findWifiNetwork(false);
        return wifiNetwork != null;
    }

    public synchronized void release() {
        if (!initialized.get()) {
            return;
        }
        // Must run before initialized is cleared below, since unbindNetwork does nothing when
        // uninitialized.
        unbindNetwork();
        try {
            if (cellularCallback != null) {
                connectivityManager.unregisterNetworkCallback(cellularCallback);
                cellularCallback = null;
            }
            List<ConnectivityManager.NetworkCallback> requests;
            // A copy is taken under the lock because releaseCellularRequest removes entries from
            // the list during the loop.
            synchronized (cellularRequestCallbacks) {
                requests = new ArrayList<>(cellularRequestCallbacks);
            }
            for (ConnectivityManager.NetworkCallback cb : requests) {
                releaseCellularRequest(cb);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to unregister callbacks: " + e.getMessage());
        }
        // Resetting these lets a later init register the passive callback again.
        cellularNetwork = null;
        cellularRequested.set(false);
        initialized.set(false);
        listener = null;
        Logger.debug(TAG, "NetworkBindManager released");
    }

    /**
     * Unregisters only if the callback was still listed, so each request is unregistered at most
     * once even if release, onLost and the timeout all reach it.
     */
    private void releaseCellularRequest(@NonNull ConnectivityManager.NetworkCallback cb) {
        synchronized (cellularRequestCallbacks) {
            if (!cellularRequestCallbacks.remove(cb)) {
                return;
            }
        }
        try {
            connectivityManager.unregisterNetworkCallback(cb);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to unregister cellular request: " + e.getMessage());
        }
    }

    /**
     * Events arrive on the main thread through postBound and postUnbound.
     */
    public interface BindingListener {
        void onBound(@NonNull BindingType type, @NonNull Network network);

        void onUnbound(@NonNull BindingType type);
    }

    public void setListener(@Nullable BindingListener l) {
        this.listener = l;
    }

    private BindingListener listener;

    // ==================== 绑定/解绑核心逻辑 ====================

    public boolean bindNetwork(Network network) {
        // Binds without clearing an existing binding and leaves bindingType unchanged.
        return bindNetworkReplacing(network, false);
    }

    /**
     * 切换绑定网络。若已绑定其他网络，可先解绑旧网络再绑定新网络。
     *
     * @param network       目标网络
     * @param clearPrevious 是否先清除已有绑定
     */
    private boolean bindNetworkReplacing(Network network, boolean clearPrevious) {
        // A null network gives false.
        if (network == null) {
            return false;
        }
        try {
            Network boundNetwork = connectivityManager.getBoundNetworkForProcess();
            // Already bound to this network: the method returns true without binding again.
            if (boundNetwork != null && boundNetwork.equals(network)) {
                Logger.debug(TAG, "Already bound to the same network: " + network);
                return true;
            }
            // 若已有绑定，先解绑
            if (clearPrevious && boundNetwork != null) {
                Logger.debug(TAG, "Clearing previous network binding: " + boundNetwork);
                // The old binding is dropped first; if the new bind then fails, the process stays
                // on the system default.
                connectivityManager.bindProcessToNetwork(null);
            }
            Logger.debug(TAG, "Binding to network: " + network);
            // Returns the platform's result; any exception is turned into false.
            return connectivityManager.bindProcessToNetwork(network);
        } catch (Exception e) {
            Logger.error(TAG, "bindProcessToNetwork failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * When init has not succeeded, it logs, reports an error to a non-null callback, and returns
     * false.
     */
    private boolean ensureInitialized(@Nullable BindCallback callback) {
        if (!initialized.get()) {
            Logger.error(TAG, "NetworkBindManager not initialized, call init() first");
            postError(callback, "NetworkBindManager未初始化");
            return false;
        }
        return true;
    }

    /**
     * With several WiFi networks, those with internet capability are skipped
     * unless includeInternet is set.
     */
    @Nullable
    private Network findWifiNetwork(boolean includeInternet) {
        // connectivityManager is null until init runs, so the result is null.
        if (connectivityManager == null) {
            return null;
        }
        Network[] networks = connectivityManager.getAllNetworks();
        List<Network> wifiCandidates = new ArrayList<>();
        for (Network network : networks) {
            // From Android R the WiFi transport is read from NetworkCapabilities; earlier releases
            // use the NetworkInfo type and connected state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    wifiCandidates.add(network);
                }
            } else {
                NetworkInfo info = connectivityManager.getNetworkInfo(network);
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                        && info.isConnected()) {
                    wifiCandidates.add(network);
                }
            }
        }
        // A single candidate is returned even if it has internet. With several candidates on R or
        // later, the first one without internet wins unless includeInternet is set. For example,
        // [A with internet, B without] with includeInternet false gives B, and if every candidate
        // has internet the result is null. Before R, the first candidate is returned.
        if (wifiCandidates.size() == 1) {
            return wifiCandidates.get(0);
        } else if (wifiCandidates.size() > 1) {
            for (Network network : wifiCandidates) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                    if (!includeInternet && caps != null && caps.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        continue;
                    }
                }
                return network;
            }
        }
        return null;
    }

    // ==================== 公共 API ====================

    /**
     * Get the cellular network if currently available.
     *
     * @return cellular Network or null
     */
    @Nullable
    public Network getCellularNetwork() {
        return cellularNetwork;
    }

    /**
     * Result callback for network operations.
     */
    public interface BindCallback {
        /**
         * Called when network binding succeeds.
         */
        void onNetwork(@NonNull Network network);

        /**
         * Called when network binding fails.
         */
        void onError(@NonNull String message);
    }

    /**
     * Release network binding and restore system default.
     */
    public void unbindNetwork() {
        // Does nothing before init, since there is no manager yet.
        if (!initialized.get()) {
            return;
        }
        try {
            connectivityManager.bindProcessToNetwork(null);
            // Reset only if clearing the binding did not throw.
            bindingType = BindingType.NONE;
            Logger.debug(TAG, "Network binding released");
        } catch (Exception e) {
            Logger.error(TAG, "Failed to unbind network: " + e.getMessage());
        }
    }

    public void bindCellular(@Nullable BindCallback callback) {
        if (!ensureInitialized(callback)) {
            return;
        }

        // Read once into a local, so a concurrent onLost cannot change the network between the
        // check and the bind.
        Network cached = cellularNetwork;
        if (cached != null) {
            if (bindNetworkReplacing(cached, true)) {
                bindingType = BindingType.CELLULAR;
                Logger.debug(TAG, "Bound to cached cellular network");
                postSuccess(callback, cached);
            } else {
                Logger.error(TAG, "Failed to bind to cached cellular network, unbinding");
                unbindNetwork();
                postError(callback, "绑定蜂窝网络失败");
            }
            return;
        }

        Logger.debug(TAG, "No cached cellular network, requesting...");
        // Same criteria as the passive callback, but requestNetwork asks the system to provide
        // such a network.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        ConnectivityManager.NetworkCallback requestCallback =
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        Logger.debug(TAG, "Cellular network available for binding: " + network);
                        // Also refreshes the shared cache, so later bindCellular calls can take
                        // the fast path.
                        cellularNetwork = network;
                        if (bindNetworkReplacing(network, true)) {
                            bindingType = BindingType.CELLULAR;
                            postSuccess(callback, network);
                        } else {
                            Logger.error(TAG, "Failed to bind to cellular network, unbinding");
                            unbindNetwork();
                            postError(callback, "绑定蜂窝网络失败");
                        }
                    }

                    @Override
                    public void onUnavailable() {
                        Logger.error(TAG, "Cellular network unavailable, unbinding");
                        // Only removes this callback from the pending list; it is not unregistered
                        // here.
                        synchronized (cellularRequestCallbacks) {
                            cellularRequestCallbacks.remove(this);
                        }
                        unbindNetwork();
                        postError(callback, "蜂窝网络不可用，请检查移动数据是否开启");
                    }

                    @Override
                    public void onLost(@NonNull Network network) {
                        // When the requested network goes away, the request is unregistered and
                        // forgotten.
                        releaseCellularRequest(this);
                    }
                };
        try {
            synchronized (cellularRequestCallbacks) {
                // Listed before the request is filed, so that release can find it.
                cellularRequestCallbacks.add(requestCallback);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the platform applies the 5000 ms timeout itself and calls
                // onUnavailable.
                connectivityManager.requestNetwork(request, requestCallback, 5000);
            } else {
                connectivityManager.requestNetwork(request, requestCallback);
                // Older releases emulate the timeout: after 5 seconds the request is withdrawn if
                // no network arrived, and then onCellularTimeout reports the error.
                mainHandler.postDelayed(() -> {
                    if (cellularNetwork == null) {
                        releaseCellularRequest(requestCallback);
                    }
                    onCellularTimeout(callback);
                }, 5000);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to request cellular network: " + e.getMessage() + ", unbinding");
            // On a failed request the callback is dropped, any binding is cleared, and the
            // exception message is reported.
            synchronized (cellularRequestCallbacks) {
                cellularRequestCallbacks.remove(requestCallback);
            }
            unbindNetwork();
            postError(callback, "请求蜂窝网络失败: " + e.getMessage());
        }
    }

    /**
     * 同步版本的 cellular 绑定
     * 返回是否立即成功
     */
    public boolean bindCellularSync() {
        // Never files a request: it returns true only if a cellular network is already cached and
        // binding to it succeeds.
        if (!initialized.get()) {
            Logger.error(TAG, "NetworkBindManager not initialized");
            return false;
        }
        if (cellularNetwork != null) {
            boolean result = bindNetworkReplacing(cellularNetwork, true);
            if (result) {
                bindingType = BindingType.CELLULAR;
                Logger.debug(TAG, "Sync bound to cellular network");
            } else {
                Logger.error(TAG, "Failed to bind to cellular network, unbinding");
                unbindNetwork();
            }
            return result;
        }
        Logger.warn(TAG, "No cached cellular network for sync binding");
        return false;
    }

    public void bindWifi(@Nullable BindCallback callback) {
        // With several WiFi networks, those that have internet are excluded.
        bindWifiOptional(false, callback);
    }

    /**
     * @param includeInternet 多个 WiFi 时是否也接受具备互联网能力的网络
     */
    public void bindWifiOptional(boolean includeInternet, @Nullable BindCallback callback) {
        if (!ensureInitialized(callback)) {
            return;
        }
        // Selection follows findWifiNetwork; null leads to the not-available error.
        Network wifiNetwork = findWifiNetwork(includeInternet);
        if (wifiNetwork != null) {
            if (bindNetworkReplacing(wifiNetwork, true)) {
                bindingType = BindingType.WIFI;
                Logger.debug(TAG, "Bound to WiFi network: " + wifiNetwork);
                // Only this asynchronous path notifies the listener; bindWifiSyncFiltered does
                // not.
                postBound(BindingType.WIFI, wifiNetwork);
                postSuccess(callback, wifiNetwork);
            } else {
                Logger.error(TAG, "Failed to bind to WiFi network");
                unbindNetwork();
                postError(callback, "绑定WiFi网络失败");
            }
        } else {
            Logger.error(TAG, "No WiFi network available");
            postError(callback, "WiFi网络不可用，请检查是否已连接车机热点");
        }
    }

    /**
     * 同步版本的 WiFi 绑定
     */
    public boolean bindWifiSync() {
        return bindWifiSyncFiltered(false);
    }

    /**
     * 同步版本的 WiFi 绑定
     *
     * @param includeInternet 多个 WiFi 时是否也接受具备互联网能力的网络
     * @return 是否绑定成功
     */
    public boolean bindWifiSyncFiltered(boolean includeInternet) {
        // Returns false before init, when no WiFi matches, or when binding fails; a failed bind
        // also clears any existing binding.
        if (!initialized.get()) {
            Logger.error(TAG, "NetworkBindManager not initialized");
            return false;
        }
        Network wifiNetwork = findWifiNetwork(includeInternet);
        if (wifiNetwork != null) {
            boolean result = bindNetworkReplacing(wifiNetwork, true);
            if (result) {
                bindingType = BindingType.WIFI;
                Logger.debug(TAG, "Sync bound to WiFi network: " + wifiNetwork);
            } else {
                unbindNetwork();
            }
            return result;
        }
        Logger.warn(TAG, "No WiFi network available for sync binding");
        return false;
    }

    public BindingType getBindingType() {
        return bindingType;
    }

    // ==================== WiFi 可用性检测 ====================

    @Nullable
    public Network getWifiNetwork() {
        // Same selection as isWifiAvailable: networks with internet are skipped when there are
        // several.
        return findWifiNetwork(false);
    }

    /**
     * 获取 WiFi 网络
     *
     * @param includeInternet 多个 WiFi 时是否也接受具备互联网能力的网络
     * @return WiFi Network，不匹配则返回 null
     */
    @Nullable
    public Network getWifiNetworkFiltered(boolean includeInternet) {
        return findWifiNetwork(includeInternet);
    }

    // ==================== Main Thread Callback Helpers ====================

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callbacks run on the main looper, and a null callback is skipped.
     */
    private void postError(@Nullable BindCallback callback, @NonNull String message) {
        if (callback == null) return;
        mainHandler.post(() -> callback.onError(message));
    }

    private void postBound(@NonNull BindingType type, @NonNull Network network) {
        // The listener is read once into a local, so a concurrent setListener or release cannot
        // null it between the check and the post.
        BindingListener l = listener;
        if (l != null) {
            mainHandler.post(() -> l.onBound(type, network));
        }
    }

    private void postUnbound(@NonNull BindingType type) {
        BindingListener l = listener;
        if (l != null) {
            mainHandler.post(() -> l.onUnbound(type));
        }
    }

    /**
     * Delivers success on the main thread; a null callback is ignored.
     */
    private void postSuccess(@Nullable BindCallback callback, @NonNull Network network) {
        if (callback == null) return;
        mainHandler.post(() -> callback.onNetwork(network));
    }

}
