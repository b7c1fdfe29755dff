/*
 * Connects to one of a list of Wi-Fi networks on a worker thread and reports (connected, result
 * code) to a ResultCallback, mostly through a Handler on the main looper. On Android Q and later
 * ConnectTask scans up to five times, then asks AppWifiManager.requestNetwork for a WPA2 specifier
 * with a timeout. Earlier versions turn Wi-Fi on, scan once, enable a saved configuration and call
 * WifiManager.connect by reflection, after which checkWifiState polls once a second. The worker
 * and handler share the cancelled flag, networkCallback and callback, all of which cancel()
 * resets. As a WifiStateListener the helper can end an attempt directly with success or
 * RESULT_RECONNECT.
 */
package com.mibetro.midrive.base.service;

import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import functions.ResultCallback;

import com.mibetro.dashcam.ui.fragment.WifiSpecifierFactory;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.ReflectUtils;
import com.mibetro.midrive.base.utils.WifiUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: Use multiple ways to connect to Wi-Fi
 */
public class WifiConnector implements AppWifiManager.WifiStateListener {

    private static final long SCAN_TIMEOUT_MS = 10000L;
    private static final long CONNECT_TIMEOUT_MS = 20000L;

    /**
     * Handler message ids. Several of them map to a differently named RESULT code in WifiHandler;
     * for example, MSG_REJECTED finishes with RESULT_SCAN_FAILED, so follow the switch rather than
     * the names.
     */
    private static final int MSG_CONNECTED = 1;
    private static final int MSG_RETRY_CONNECT = 2;
    private static final int MSG_RETRY_SCAN = 3;
    private static final int MSG_REJECTED = 5;
    private static final int MSG_FAILED = 6;
    private static final int MSG_CHECK_WIFI = 7;
    private static final String TAG = "h";
    /**
     * Codes passed as the Integer of the callback. Only RESULT_SUCCESS counts as success in
     * notifyCallback, while finish may still report true for other codes.
     */
    public static final int RESULT_TIMED_OUT = 6;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NO_NETWORK = 1;
    public static final int RESULT_RECONNECT = 2;
    public static final int RESULT_NOT_FOUND = 3;
    public static final int RESULT_SCAN_FAILED = 4;
    public static final int RESULT_REJECTED = 5;
    public static final int RESULT_FAILED = 7;
    /**
     * Passed by connect() as the count, which ConnectTask forwards on Android Q and later as the
     * requestNetwork timeout.
     */
    private static final int DEFAULT_TIMEOUT_MS = 8000;

    private WifiManager wifiManager;
    private AppWifiManager.WifiNetworkCallback networkCallback;
    /**
     * Set by cancel() and never cleared, so after cancelling every later task on this instance
     * returns early and sendMessage drops every message.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private WifiHandler handler;
    private ResultCallback<Boolean, Integer> callback;
    /**
     * Volatile so that cancel() on another thread sees the thread to interrupt; connectToAnySsid
     * does not store its thread here.
     */
    private volatile Thread connectThread;
    private AppWifiManager wifiHelper;
    /**
     * SSIDs that count as the target for isTargetSsid and the connection checks. It stays null
     * unless set by connectToAnySsid or by the pre-Q branch of connectToAnySsidWithRetries.
     */
    private List<String> targetSsids;

    public WifiConnector(AppWifiManager helper, ResultCallback<Boolean, Integer> resultCallback) {
        this.wifiHelper = helper;
        this.wifiManager = helper.getWifiManager();
        this.callback = resultCallback;
        // Main-looper handler, so every result sent through messages reaches the callback on the
        // main thread.
        handler = new WifiHandler(Looper.getMainLooper());
    }

    /**
     * Any exception thrown by the callback is printed and swallowed, so a failing listener cannot
     * break the handler.
     */
    private void notifyCallback(int resultFailure) {
        try {
            if (resultFailure == WifiConnector.RESULT_SUCCESS) {
                if (null != callback) callback.onResult(true, resultFailure);
            } else {
                if (null != callback) callback.onResult(false, resultFailure);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void notifySuccess() {
        finish(WifiConnector.RESULT_SUCCESS);
    }

    @Override
    public boolean isTargetSsid(String ssid) {
        // A null list matches nothing, so this returns false while connect() and
        // connectWithRetries are the only entry points used, since neither sets targetSsids.
        if (targetSsids != null) {
            for (String targetSsid : targetSsids) {
                if (WifiUtils.isSameSsid(ssid, targetSsid))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onWifiDisconnected() {
        finish(WifiConnector.RESULT_RECONNECT);
    }

    /**
     * The flag is set first so the worker's checks bail out. Then pending messages and callbacks
     * are removed, and the interrupt wakes a thread blocked in sleep or on the scan latch.
     * Dropping callback last means later finish calls report nothing.
     */
    public void cancel() {
        Logger.e(TAG, "===> start cancel");
        cancelled.set(true);

        // 清除现有消息队列
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (wifiHelper != null) {
            wifiHelper.unregisterListener(this);
            if (networkCallback != null) {
                wifiHelper.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        }
        if (connectThread != null) connectThread.interrupt();
        callback = null;
    }

    /**
     * arg counts completed checks; each miss adds one and retries after one second until the count
     * reaches 15. Starting at 5, as MSG_RETRY_CONNECT does, gives ten checks (5 to 14) before
     * RESULT_NOT_FOUND, while starting at 0 gives fifteen.
     */
    public void checkWifiState(int what) {
        Logger.e(TAG, "checkWifiState count:" + what);
        boolean connect = WifiUtils.isConnectedToAny(wifiHelper.getConfiguredNetworks(), targetSsids);
        if (connect) {
            Logger.e(TAG, "checkWifiState CONNECT");
            finish(WifiConnector.RESULT_SUCCESS);
        } else {
            what++;
            if (what < 15) {
                if (handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_WIFI, what, 0), 1000);
                }
            } else {
                Logger.e(TAG, "checkWifiState NO CONNECT");
                finish(WifiConnector.RESULT_NOT_FOUND);
            }
        }
    }

    /**
     * Unregisters the state listener, stops polling and reports once per call. The callback is
     * kept, so a later finish reports again.
     */
    public boolean finish(int result) {
        wifiHelper.unregisterListener(this);
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_WIFI);
            if (null != callback) {
                // Connected is true for RESULT_SUCCESS or when the saved networks already show a
                // target SSID connected. For example, finish(RESULT_NOT_FOUND) after a late
                // connection reports (true, 3).
                try {
                    // 最终结果再次判断
                    callback.onResult(result == 0 || WifiUtils.isConnectedToAny(wifiHelper.getConfiguredNetworks(), targetSsids),
                            result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return true;
    }

    public boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Stops only the polling and drops the callback. Unlike cancel(), it leaves the listener, scan
     * callback and worker thread in place.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_WIFI);
        }
        callback = null;
    }

    public void connect(String ssid, String password) {
        connectWithRetries(ssid, password, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Neither sets targetSsids nor registers the state listener; count is handed to ConnectTask as
     * retryCount.
     */
    public void connectWithRetries(String ssid, String password, int count) {
        connectThread = new Thread(new ConnectTask(ssid, password, count));
        connectThread.start();
    }

    @Deprecated
    public void connectToAnySsid(List<String> ssids) {
        // Uses the list-only task, which has no password and no fallback SSID, so on Android Q and
        // later it ends with MSG_REJECTED unless cancelled.
        targetSsids = ssids;
        wifiHelper.registerListener(this);
        new Thread(new ConnectTask(ssids)).start();
    }

    public void connectToAnySsidWithRetries(List<String> ssids, String password, int count) {
        // The state listener is registered only below Android Q. The Q path reports through the
        // handler given to requestNetwork.
        if (!isAndroidQOrLater()) {
            targetSsids = ssids;
            wifiHelper.registerListener(this);
        }
        connectThread = new Thread(new ConnectTask(ssids, password, count));
        connectThread.start();
    }

    @Deprecated
    public void connectToSsid(String ssid, String password) {
        connectToAnySsid(Arrays.asList(ssid));
    }

    private class WifiHandler extends Handler {
        public WifiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // enableNetwork refused a saved configuration; this is reported as
                // RESULT_NO_NETWORK.
                case MSG_CONNECTED:
                    finish(WifiConnector.RESULT_NO_NETWORK);
                    break;
                // The reflected connect was accepted or reconnect succeeded, so polling restarts
                // after 5 s from count 5, giving ten checks.
                case MSG_RETRY_CONNECT:
                    removeMessages(MSG_CHECK_WIFI);
                    sendMessageDelayed(obtainMessage(MSG_CHECK_WIFI, 5, 0), 5000L);
                    break;
                // reconnect failed, so polling restarts after 5 s from count 8, leaving only seven
                // checks.
                case MSG_RETRY_SCAN:
                    removeMessages(MSG_CHECK_WIFI);
                    sendMessageDelayed(obtainMessage(MSG_CHECK_WIFI, 8, 0), 5000L);
                    break;
                // No saved configuration, or no SSID or password on Q; finishes with
                // RESULT_SCAN_FAILED.
                case MSG_REJECTED:
                    finish(WifiConnector.RESULT_SCAN_FAILED);
                    break;
                case MSG_FAILED:
                    finish(WifiConnector.RESULT_REJECTED);
                    break;
                case MSG_CHECK_WIFI:
                    checkWifiState(msg.arg1);
                    break;
                // Ids 100 to 102 are not sent by this class; the handler is passed to
                // wifiHelper.requestNetwork. They map to success, RESULT_FAILED and
                // RESULT_TIMED_OUT without the connection re-check that finish does.
                case 100:
                    notifyCallback(0);
                    break;
                case 101:
                    notifyCallback(7);
                    break;
                case 102:
                    notifyCallback(6);
                    break;
            }
        }
    }

    class ConnectTask implements Runnable {
        private String ssid;
        private String password;
        private List<String> ssidList;
        private int retryCount;

        public ConnectTask(List<String> ssidList) {
            this.ssidList = ssidList;
        }

        /**
         * ssid is the first list entry, used when scanning finds nothing; an empty list leaves it
         * null.
         */
        public ConnectTask(List<String> ssidList, String password, int retryCount) {
            this.ssidList = ssidList;
            this.ssid = ssidList.size() > 0 ? ssidList.get(0) : null;
            this.retryCount = retryCount;
            this.password = password;
        }

        public ConnectTask(String ssid, String password, int count) {
            super();
            this.ssid = ssid;
            this.ssidList = Collections.singletonList(ssid);
            this.retryCount = count;
            this.password = password;
        }

        /**
         * 多次扫描，直到找到目标ssid或重试次数用完
         */
        private String scanWithRetries(List<String> ssidList, int retryCount, long retryIntervalMs) {
            // Sleeps only between attempts, not after the last. With 5 tries and 500 ms, as run()
            // uses, that is up to four 500 ms pauses plus up to 3 s per scan, about 17 s in the
            // worst case.
            for (int i = 0; i < retryCount; i++) {
                if (cancelled.get()) {
                    return null;
                }
                String ssid = scanForSsid(ssidList);
                if (ssid != null) {
                    return ssid;
                }
                if (i < retryCount - 1) {
                    try {
                        Thread.sleep(retryIntervalMs); // 在重试之前等待
                    } catch (InterruptedException e) {
                        // An interrupt from cancel() just ends the pause early; the next pass sees
                        // the cancelled flag and returns null.
                        e.fillInStackTrace();
                    }
                }
            }
            return null; // 循环结束后没有找到匹配的SSID
        }

        private String scanForSsid(final List<String> ssidList) {
            if (cancelled.get() || ssidList == null || ssidList.size() <= 0) {
                return null;
            }

            // 启动扫描Wi-Fi网络
            boolean startScan = wifiManager.startScan();
            Logger.e(TAG, "scan wifi " + startScan);

            CountDownLatch latch = new CountDownLatch(1);

            // Stored in the shared field so that cancel() on another thread can unregister it
            // while this thread waits.
            networkCallback = network -> onScanResults(latch, network);

            try {
                // 注册网络回调以接收扫描结果
                wifiHelper.registerNetworkCallback(networkCallback);
                // 等待扫描结果直到超时3秒
                latch.await(3, TimeUnit.SECONDS);
                // Whether the latch fired or 3 s passed, the results read below are whatever
                // WifiManager currently holds, which after a timeout may come from an earlier
                // scan.
                if (cancelled.get()) {
                    Logger.e(TAG, "===> getSSid : cancel");
                    return null;
                }

                wifiHelper.unregisterNetworkCallback(networkCallback);
                // 获取扫描结果并检查是否存在匹配的SSID
                List<ScanResult> results = wifiManager.getScanResults();
                Logger.e(TAG, "scan wifi ScanResults : " + results.size());
                // The outer loop runs over scan results, so the first matching result wins rather
                // than the list order: with list [A, B] and results [B, A] the method returns B.
                for (ScanResult result : results) {
                    for (String ssid : ssidList) {
                        if (WifiUtils.isSameSsid(result.SSID, ssid)) {
                            Logger.e(TAG, "scan wifi match : " + ssid);
                            return ssid;
                        }
                    }
                }
            } catch (InterruptedException e) {
                // 处理中断异常
                Thread.currentThread().interrupt();
                wifiHelper.unregisterNetworkCallback(networkCallback);
                Logger.i(TAG, "Interrupted while waiting for scan results");
            } finally {
                // 确保在结束时注销回调
                if (networkCallback != null) {
                    // The callback may already have been unregistered above; nulling the field
                    // keeps cancel() from unregistering it again.
                    wifiHelper.unregisterNetworkCallback(networkCallback);
                    networkCallback = null;
                }
            }
            return null;
        }

        /**
         * The scan list is ignored. The first delivery releases the waiting thread, and later
         * deliveries leave the latch at zero.
         */
        private void onScanResults(CountDownLatch latch, List<?> networks) {
            // 释放计数器，表示收到了扫描结果
            latch.countDown();
        }

        /**
         * On Q and later: a best-effort scan, a fall back to the task's own SSID, then a network
         * request. Earlier: enable Wi-Fi, scan once, enable a saved configuration and connect by
         * reflection. The password is used only on the Q path.
         */
        @Override
        public void run() {
            if (cancelled.get()) {
                return;
            }
            if (isAndroidQOrLater()) {
                String resultSsid = scanWithRetries(this.ssidList, 5, 500L);
                if (cancelled.get()) {
                    Logger.e(TAG, "===> run 1 : cancel");
                    return;
                }
                if (TextUtils.isEmpty(resultSsid))
                    Logger.v(TAG, " can't scan ssid");
                resultSsid = TextUtils.isEmpty(resultSsid) ? ssid : resultSsid;
                // Checks the task's ssid, not the scanned one, so a list-only task is rejected
                // even if the scan matched.
                if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password)) {
                    connectWithRequest(resultSsid, password, retryCount);
                } else {
                    sendMessage(MSG_REJECTED);
                }
            } else {
                ensureWifiEnabled();
                // 等待wifi启用
                final long wifiWaitingTime = System.currentTimeMillis();
                // Waits at most 2 s while Wi-Fi is still enabling, checking every 100 ms. If Wi-Fi
                // is already on or stays off, the loop ends at once.
                final long wifiWaitEndTime = wifiWaitingTime + 2000;
                while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    if (cancelled.get())
                        return;
                    if (System.currentTimeMillis() >= wifiWaitEndTime) {
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }
                if (cancelled.get())
                    return;
                String resultSsid = scanForSsid(this.ssidList);
                if (TextUtils.isEmpty(resultSsid))
                    Logger.v(TAG, " can't scan ssid");
                resultSsid = TextUtils.isEmpty(resultSsid) ? ssid : resultSsid;

                List<WifiConfiguration> networks = wifiHelper.getConfiguredNetworks();
                // With no saved configuration for the SSID, nothing can be enabled, so the attempt
                // ends with MSG_REJECTED.
                WifiConfiguration wifiConfig = WifiUtils.findConfiguration(networks, resultSsid);

                if (wifiConfig != null) {
                    // Passing true also asks to disable the other networks. A refusal ends with
                    // MSG_CONNECTED, which finishes as RESULT_NO_NETWORK.
                    boolean enableNetwork = wifiManager.enableNetwork(wifiConfig.networkId, true);
                    Logger.e(TAG, "existed wifiConfig " + wifiConfig.SSID + " enable " + enableNetwork);
                    if (!enableNetwork) {
                        sendMessage(MSG_CONNECTED);
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Connect through the hidden WifiManager.connect API via reflection
                    connectWithReflection(wifiConfig);
                } else {
                    sendMessage(MSG_REJECTED);
                }
            }
        }

        private void removeMessages(int what) {
            if (handler != null) {
                handler.removeMessages(what);
            }
        }

        /**
         * Every message from the task is dropped once cancelled, so the handler reports nothing
         * from this task after cancel().
         */
        private void sendMessage(int what) {
            if (cancelled.get()) {
                return;
            }
            if (handler != null) {
                handler.sendEmptyMessage(what);
            }
        }

        private boolean ensureWifiEnabled() {
            if (!wifiManager.isWifiEnabled()) {
                return wifiManager.setWifiEnabled(true);
            }
            return true;
        }

        /**
         * Stands in for WifiManager.ActionListener through a dynamic proxy. A call named onSuccess
         * runs the success action; any other method, including onFailure, runs the failure action
         * and returns null.
         */
        public class ActionListenerHandler implements InvocationHandler {
            private Runnable onSuccess;
            private Runnable onFailure;

            public ActionListenerHandler(Runnable onSuccess, Runnable onFailure) {
                this.onSuccess = onSuccess;
                this.onFailure = onFailure;
            }

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("onSuccess".equals(method.getName())) {
                    onSuccess.run();
                } else {
                    onFailure.run();
                }
                return null;
            }
        }

        public void connectWithReflection(WifiConfiguration config) {
            try {
                Class<?> listenerClass = Class.forName("android.net.wifi.WifiManager$ActionListener");

                ActionListenerHandler actionListenerHandler = new ActionListenerHandler(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "Wifi Reflex connect success");
                        removeMessages(MSG_CHECK_WIFI);
                        sendMessage(MSG_RETRY_CONNECT);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, "Wifi Reflex connect fail");
                        boolean reconnect = wifiManager.reconnect();
                        Logger.e(TAG, "Wifi Reflex reconnect " + reconnect);
                        removeMessages(MSG_CHECK_WIFI);
                        sendMessage(reconnect ? MSG_RETRY_CONNECT : MSG_RETRY_SCAN);
                    }
                });

                // Polling is armed from count 0 one second ahead, so the state is checked fifteen
                // times even if the listener never calls back; either callback restarts it later.
                if (handler != null) {
                    handler.removeMessages(MSG_CHECK_WIFI);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_WIFI, 0, 0), 1000);
                }

                // Get the connect method via reflection
                ReflectUtils.invokeMethod(WifiManager.class.getName(),
                        wifiManager,
                        "connect",
                        new Class[]{WifiConfiguration.class, listenerClass},
                        new Object[]{config, Proxy.newProxyInstance(
                                listenerClass.getClassLoader(),
                                new Class[]{listenerClass},
                                actionListenerHandler
                        )});
            } catch (Exception e) {
                // Any reflection failure, such as the class or method not being found, falls back
                // to reconnect() with the same retry messages as the failure callback.
                e.printStackTrace();
                removeMessages(MSG_CHECK_WIFI);
                boolean reconnect = wifiManager.reconnect();
                Logger.e(TAG, "Wifi Reflex invoke fail " + reconnect);
                sendMessage(reconnect ? MSG_RETRY_CONNECT : MSG_RETRY_SCAN);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.Q)
        public void connectWithRequest(String ssid, String otaPwd, int connectTimeout) {
            WifiNetworkSpecifier wifiSpecifier = WifiSpecifierFactory.builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(otaPwd)
                    .build();
            // Removing NET_CAPABILITY_INTERNET lets a network without internet access satisfy the
            // request. connectTimeout, 8000 by default from connect(), goes to requestNetwork
            // along with the main handler.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(wifiSpecifier)
                    .build();
            wifiHelper.requestNetwork(request, handler, connectTimeout);
        }
    }
}
