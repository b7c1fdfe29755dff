/*
 * Keeps one authenticated BLE link to a device and runs byte requests over it one at a time. The
 * constructor connects; on success it watches connection status and enables notifications. When
 * notifications are enabled, a verify write built from the MAC address and key goes out. Queued
 * requests are written only after verification, and each one waits for the next notification as
 * its reply or for a 10 s timeout. Bluetooth callbacks post messages to BleHandler on the main
 * looper, which updates verified and moves the queue. A failed connect or a lost link opens the
 * reconnect screen.
 */
package com.mibetro.tirepressure.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.tirepressure.model.BleNotifyResult;
import com.mibetro.tirepressure.ui.activity.DeviceReconnectActivity;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import callback.ApiCallback;
import protocol.BleCommand;
import protocol.BleUuids;

public class BleConnection implements BleNotifyResponse {

    private final static String TAG = "c";
    private static final int MSG_CHECK_STATUS = 0;
    private static final int MSG_NOTIFY_RECEIVED = 1;
    private static final int MSG_WRITE_TIMEOUT = 2;
    private static final int MSG_WRITE_FAILED = 3;
    private static final int MSG_VERIFY_TIMEOUT = 4;
    private static final int MSG_VERIFY_FAILED = 5;
    private static final int MSG_VERIFY_SUCCESS = 6;

    private Context context;

    private String macAddress;
    private boolean notifyReady;//是否Notify状态正确
    private boolean verified;//是否鉴权
    private String key;

    /**
     * Set by release; the connect callback and the status listener check it, so a torn-down
     * connection neither enables notifications nor opens the reconnect screen.
     */
    private boolean released;

    /**
     * Cleared by release, so the next getInstance builds a new connection.
     */
    private static BleConnection instance;

    /**
     * Requests wait here until the link is verified and the previous request is done; only
     * processNextRequest polls it.
     */
    private ConcurrentLinkedQueue<BleRequest> requestQueue = new ConcurrentLinkedQueue<>();

    private Handler handler;
    /**
     * The request written most recently; its done flag decides whether the next one may start.
     */
    private BleRequest currentRequest;
    private UUID serviceUuid = BleUuids.getServiceUuid();
    private UUID characteristicUuid = BleUuids.getCharacteristicUuid();
    /**
     * Receives every raw notification value after internal handling, verify replies included.
     */
    private BleDataListener listener;

    private BleConnection(Context context, String macAddress, String key) {
        this.context = context;
        this.macAddress = macAddress;
        this.key = key;
        // State changes are posted to the main looper so that BleHandler handles them one at a
        // time.
        this.handler = new BleHandler(Looper.getMainLooper());
        connect2();
    }

    private void connect2() {
        // Up to 3 connect retries of 20 s each and 3 service-discovery retries of 10 s each before
        // the response reports failure.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        BluetoothClientManager.getClient().connect(macAddress, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                if (released)
                    return;
                if (code == 0) {
                    // Unregistering first keeps the status listener from being added twice if this
                    // path runs again for the same address.
                    BluetoothClientManager.getClient().unregisterConnectStatusListener(macAddress, connectStatusListener);
                    BluetoothClientManager.getClient().registerConnectStatusListener(macAddress, connectStatusListener);
                    // Passing this routes device data to onNotify and the result of enabling
                    // notifications to onResponse.
                    BluetoothClientManager.getClient().notify(macAddress, serviceUuid, characteristicUuid, BleConnection.this);
                } else {
                    Logger.e(TAG, "connect  code err");
                    launchReconnect(1);
                }
            }
        });
    }

    /**
     * Later calls return the existing instance and ignore their arguments, so a new MAC address or
     * key takes effect only after release.
     */
    public static BleConnection getInstance(Context context, String macAddress, String key) {
        if (instance == null)
            instance = new BleConnection(context.getApplicationContext(), macAddress, key);
        return instance;
    }

    /**
     * NEW_TASK is required because context is the application context, not an activity. Both
     * callers pass reason 1.
     */
    private void launchReconnect(int reason) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent().setAction("com.mibetro.tirepressure.backto.main"));
        Intent intent = new Intent(context, DeviceReconnectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deviceId", macAddress);
        intent.putExtra("reason", reason);
        context.startActivity(intent);
    }

    /**
     * Fails the in-flight request with code -1 and marks it done, then rechecks the link after 300
     * ms so the queue keeps moving.
     */
    private void processError() {
        Logger.e(TAG, "processError : " + (currentRequest != null));
        if (currentRequest != null && currentRequest.getCallback() != null) {
            currentRequest.getCallback().onError(-1, null);
            currentRequest.done = true;
        }
        handler.sendEmptyMessageDelayed(MSG_CHECK_STATUS, 300);
    }

    /**
     * Starts at most one request at a time. A polled request whose callback is null or inactive is
     * marked done and skipped by recursion, so a queue of [inactive, active] writes only the
     * second.
     */
    private void processNextRequest() {
        if (currentRequest != null && !currentRequest.done) {
            Logger.e(TAG, "processNextRequest  mCurrentRequest  not complete ");
            return;
        }
        currentRequest = requestQueue.poll();
        if (currentRequest != null) {
            if (currentRequest.getCallback() != null && currentRequest.getCallback().isActive()) {
                Logger.e(TAG, "processNextRequest   responseHandler != null");
                // The timeout is armed before the write. A reply notification or a write failure
                // removes it; otherwise processError runs after 10 s.
                handler.sendEmptyMessageDelayed(MSG_WRITE_TIMEOUT, 10 * 1000);
                BluetoothClientManager.getClient().write(macAddress, serviceUuid, characteristicUuid, currentRequest.getData(), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        // Only a failed write is acted on here; a successful write waits for the
                        // device's notification as its reply.
                        if (code != 0) {
                            handler.removeMessages(MSG_WRITE_TIMEOUT);
                            handler.sendEmptyMessage(MSG_WRITE_FAILED);
                        }
                    }
                });
            } else {
                currentRequest.done = true;
                processNextRequest();
                Logger.e(TAG, "processNextRequest  null");
            }
        }
    }

    /**
     * Treats the notification bytes as the reply to the in-flight request, completes that request
     * and schedules the next check 300 ms later.
     */
    private void processSuccess(byte[] data) {
        Logger.e(TAG, "processSuccess :" + "-" + "-" + (currentRequest != null));
        if (currentRequest != null && !currentRequest.done && currentRequest.getCallback() != null) {
            currentRequest.getCallback().onResponse(data);
            currentRequest.done = true;
        }
        handler.sendEmptyMessageDelayed(MSG_CHECK_STATUS, 300);
    }

    /**
     * The outcome comes back as a command-9 notification handled in onNotify, or as a write
     * failure or a 10 s timeout, each of which disconnects.
     */
    private void verify() {
        handler.sendEmptyMessageDelayed(MSG_VERIFY_TIMEOUT, 10 * 1000);
        BluetoothClientManager.getClient().write(macAddress, serviceUuid, characteristicUuid,
                BleCommand.buildVerify(macAddress, key), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code != 0) {
                            handler.removeMessages(MSG_VERIFY_TIMEOUT);
                            handler.sendEmptyMessage(MSG_VERIFY_FAILED);
                        }
                    }
                });
    }

    @Override
    public void onNotify(UUID service, UUID character, byte[] value) {
        BleNotifyResult result = new BleNotifyResult(value);
        // The code treats command 9 as the verify reply, with a Boolean as its data; null data
        // counts as a failure.
        if (result.getCmd() == 9) {
            Boolean verified = (Boolean) result.getData();
            handler.removeMessages(MSG_VERIFY_TIMEOUT);
            if (verified != null && verified) {//验证通过
                handler.sendEmptyMessage(MSG_VERIFY_SUCCESS);
            } else {//验证失败
                handler.sendEmptyMessage(MSG_VERIFY_FAILED);
            }
        } else {
            // Before verification, an error notification means a failed verify. Any other
            // notification is taken as the reply to the current request.
            if (!BleConnection.this.verified && result.isError()) {
                handler.removeMessages(MSG_VERIFY_TIMEOUT);
                handler.sendEmptyMessage(MSG_VERIFY_FAILED);
            } else if (currentRequest != null && !result.isError() && result.getCmd() != (currentRequest.getData()[0] & 0xFF)) {
                // A reply carries its request's command: one for another command is a late reply
                // to a request that already timed out, and the current request keeps waiting.
            } else {
                handler.removeMessages(MSG_WRITE_TIMEOUT);
                handler.sendMessage(handler.obtainMessage(MSG_NOTIFY_RECEIVED, value));
            }
        }
        if (listener != null)
            listener.onData(value);
    }

    @Override
    public void onResponse(int code) {
        // Receives the result of enabling notifications; requests and verification are written
        // only after it succeeds.
        if (code == 0) {
            notifyReady = true;
            verify();
        } else {
            Logger.e(TAG, "notify onResponse false ");
            BluetoothClientManager.getClient().disconnect(macAddress);
        }

    }

    /**
     * The connection is marked released before teardown so that late callbacks return early.
     * Queued requests are dropped without their callbacks being called.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        currentRequest = null;
        requestQueue.clear();
        BluetoothClientManager.getClient().unnotify(macAddress, serviceUuid, characteristicUuid, new BleUnnotifyResponse() {
            @Override
            public void onResponse(int code) {

            }
        });
        BluetoothClientManager.getClient().unregisterConnectStatusListener(macAddress, connectStatusListener);
        BluetoothClientManager.getClient().disconnect(macAddress);
        instance = null;
        Logger.e(TAG, "release  verify " + verified);
    }

    /**
     * The request is always queued. Before notifications are ready it stays queued until
     * verification succeeds. When they are ready but the link is unverified, each call starts
     * another verify write.
     */
    public void request(byte[] data, BleResponseCallback callback) {
        BleRequest request = new BleRequest();
        request.setData(data);
        request.setCallback(callback);
        requestQueue.add(request);
        Logger.e(TAG, " request :   notifyReady : " + notifyReady + "   verify : " + verified);
        if (notifyReady) {
            if (!verified) {
                verify();
            } else {
                handler.sendEmptyMessage(MSG_CHECK_STATUS);
            }
        }
    }

    private final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int connectStatus) {
            Logger.e(TAG, "  onConnectStatusChanged " + mac + "   " + connectStatus);
            if (released)
                return;
            // 32: disconnected
            if (connectStatus == 32) {
                launchReconnect(1);
            }
        }
    };

    public class BleHandler extends Handler {
        public BleHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_CHECK_STATUS moves the queue only while the device reports connected; otherwise
            // the request stays queued.
            switch (msg.what) {
                case MSG_CHECK_STATUS:
                    // 2: device connected
                    if (BluetoothClientManager.getClient().getConnectStatus(macAddress) == 2) {
                        processNextRequest();
                    }
                    break;
                case MSG_NOTIFY_RECEIVED:
                    BleConnection.this.processSuccess((byte[]) msg.obj);
                    break;
                case MSG_WRITE_FAILED:
                    BleConnection.this.processError();
                    break;
                case MSG_WRITE_TIMEOUT:
                    BleConnection.this.processError();
                    break;
                // A rejected verify drops the link and clears verified, so the next request
                // verifies again.
                case MSG_VERIFY_FAILED:
                    BluetoothClientManager.getClient().disconnect(macAddress);
                    verified = false;
                    break;
                // Success starts draining the requests that were queued while the link was
                // unverified.
                case MSG_VERIFY_SUCCESS:
                    verified = true;
                    handler.sendEmptyMessage(MSG_CHECK_STATUS);
                    break;
                case MSG_VERIFY_TIMEOUT:
                    BluetoothClientManager.getClient().disconnect(macAddress);
                    verified = false;
                    break;
                default:
                    break;
            }
        }
    }

    public class BleRequest {
        private byte[] data;
        private BleResponseCallback callback;
        /**
         * Set once the request gets a reply, fails or is skipped; processNextRequest waits on it.
         */
        public boolean done;

        public byte[] getData() {
            return data;
        }

        public BleResponseCallback getCallback() {
            return callback;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public void setCallback(BleResponseCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * isActive lets a queued request be skipped when its owner no longer wants the answer.
     */
    public abstract static class BleResponseCallback<T> implements ApiCallback<T> {
        abstract public boolean isActive();
    }

    public interface BleDataListener {
        void onData(byte[] data);
    }

    public void setListener(BleDataListener listener) {
        this.listener = listener;
    }
}
