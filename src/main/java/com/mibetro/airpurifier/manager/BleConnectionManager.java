/*
 * Keeps one Bluetooth LE connection to a device, authenticates it and runs queued write requests
 * one at a time. Building the instance starts the connection, and on success it registers a status
 * listener and enables notifications. The notify result triggers a verify command, and a verify
 * notification marks the link verified and starts the queue. Each request is written, then
 * completed by the next notification of its command or failed by a write error or 10-second
 * timeout, and the next starts 300 ms later. All timers and state changes go through
 * ConnectHandler on the main looper, and release tears everything down.
 */
package com.mibetro.airpurifier.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibetro.airpurifier.model.BleNotifyResult;
import com.mibetro.airpurifier.ui.activity.DeviceReconnectActivity;
import com.mibetro.midrive.base.utils.Logger;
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
import protocol.BleProfile;

public class BleConnectionManager implements BleNotifyResponse {

    private static final String TAG = "c";

    private static BleConnectionManager instance;

    private static final int MSG_NEXT_REQUEST = 0;
    private static final int MSG_RESPONSE = 1;
    private static final int MSG_WRITE_TIMEOUT = 2;
    private static final int MSG_WRITE_FAILED = 3;
    private static final int MSG_VERIFY_TIMEOUT = 4;
    private static final int MSG_VERIFY_FAILED = 5;
    private static final int MSG_VERIFY_SUCCESS = 6;

    /**
     * Set only by release; connection callbacks check it so late results after release are
     * ignored.
     */
    private boolean released;
    private Context context;

    private String macAddress;
    private UUID serviceUuid;
    private UUID characteristicUuid;

    /**
     * Filled by sendRequest and drained on the main looper; a concurrent queue lets the add and
     * the poll come from different threads.
     */
    private ConcurrentLinkedQueue<BleRequest> requestQueue = new ConcurrentLinkedQueue<>();

    private Handler handler;

    private String authKey;
    /**
     * At most one request is in flight: the next is polled only once this is null or marked
     * completed.
     */
    private BleRequest currentRequest;

    /**
     * True once notification setup succeeded; before that, sendRequest only queues.
     */
    private boolean notifyReady;
    /**
     * sendRequest posts MSG_NEXT_REQUEST only while this is true, and sends a fresh verify command
     * otherwise.
     */
    private boolean verified;

    private String profileKey;

    private final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            Logger.e(TAG, "  onConnectStatusChanged " + mac + "   " + status);
            
            // Status changes after release are ignored, so closing the connection does not open
            // the reconnect screen.
            if (released) return;
            // 32: disconnected
            if (status == 32) {
                showReconnectScreen(1);
            }
        }
    };

    private BleConnectionManager(Context context, String macAddress, String authKey, String profileKey) {
        this.profileKey = profileKey;
        this.context = context;
        this.macAddress = macAddress;
        this.authKey = authKey;
        // The main looper runs every timeout, result and queue step, one at a time and in the
        // order posted.
        handler = new ConnectHandler(Looper.getMainLooper());
        // The UUIDs must be set before connectDevice, whose callbacks subscribe and write with
        // them.
        serviceUuid = BleProfile.getServiceUuid(this.profileKey);
        characteristicUuid = BleProfile.getCharacteristicUuid(this.profileKey);
        connectDevice();
    }

    public static BleConnectionManager getInstance(Context context, String macAddress, String authKey, String profileKey) {
        // Later calls return the existing instance and ignore their arguments, even a different
        // address, until release clears it.
        if (instance == null) {
            instance = new BleConnectionManager(context.getApplicationContext(), macAddress, authKey, profileKey);
        }

        return instance;
    }

    private void showReconnectScreen(int reason) {
        // Sends the same back-to-main action BackgroundChecker uses, then opens
        // DeviceReconnectActivity for this address with the given reason.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent().setAction("com.mibetro.airpurifier.backto.main"));
        Intent dialog = new Intent(context, DeviceReconnectActivity.class);
        dialog.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the application
        // context, not on an activity.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra("deviceId", macAddress);
        dialog.putExtra("reason", reason);
        context.startActivity(dialog);
    }

    private void processNextRequestInQueue() {

        // Returns while a request still waits for its notification or timeout;
        // completeCurrentRequest and failCurrentRequest post the next attempt.
        if (currentRequest != null && !currentRequest.completed) {
            Logger.e(TAG, "processNextRequest  mCurrentRequest  not complete ");
            return;
        }

        currentRequest = requestQueue.poll();

        if (currentRequest != null) {
            if (currentRequest.getResponseHandler() != null && currentRequest.getResponseHandler().isValid()) {
                Logger.e(TAG, "processNextRequest   responseHandler != null");
                // The timeout is armed before the write, and a zero write code leaves it running,
                // since the reply arrives later through onNotify.
                handler.sendEmptyMessageDelayed(MSG_WRITE_TIMEOUT, 10000);
                BleClientManager.getClient().write(macAddress, serviceUuid, characteristicUuid, currentRequest.getData(), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code != 0) {
                            handler.removeMessages(MSG_WRITE_TIMEOUT);
                            handler.sendEmptyMessage(MSG_WRITE_FAILED);
                        }
                    }
                });
            } else {
                // A request whose handler is null or reports isValid false is skipped without
                // writing, and the next one is tried at once, recursively.
                currentRequest.completed = true;
                processNextRequestInQueue();
                Logger.e(TAG, "processNextRequest  null");
            }
        }
    }

    private void failCurrentRequest() {
        Logger.e(TAG, "processError : " + (currentRequest != null));
        if (currentRequest != null && currentRequest.getResponseHandler() != null) {
            // The caller gets code -1 with null data for both a write error and a timeout.
            currentRequest.getResponseHandler().onError(-1, null);
            currentRequest.completed = true;
        }
        handler.sendEmptyMessageDelayed(MSG_NEXT_REQUEST, 300);
    }

    private void completeCurrentRequest(byte[] data) {
        Logger.e(TAG, "processSuccess :--" + (currentRequest != null));
        if (currentRequest != null && !currentRequest.completed && currentRequest.getResponseHandler() != null) {
            currentRequest.getResponseHandler().onResponse(data);
            currentRequest.completed = true;
        }
        handler.sendEmptyMessageDelayed(MSG_NEXT_REQUEST, 300);
    }

    private void connectDevice() {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();

        BleClientManager.getClient().connect(macAddress, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (released) return;
                if (code == 0) {
                    // Unregistering before registering keeps a single status listener even if this
                    // callback runs more than once.
                    BleClientManager.getClient().unregisterConnectStatusListener(macAddress, connectStatusListener);
                    BleClientManager.getClient().registerConnectStatusListener(macAddress, connectStatusListener);
                    // Passing this routes the notify-setup result to onResponse below and every
                    // later notification to onNotify.
                    BleClientManager.getClient().notify(macAddress, serviceUuid, characteristicUuid, BleConnectionManager.this);
                }else {
                    Logger.e(TAG, "connect  code err");
                    // A failed connection goes straight to the reconnect screen; nothing here
                    // retries beyond the connect options.
                    showReconnectScreen(1);
                }
            }
        });
    }

    private void sendVerifyCommand() {
        // Armed before the write and cleared only by a verify notification or a failed write;
        // otherwise it disconnects after 10 seconds.
        handler.sendEmptyMessageDelayed(MSG_VERIFY_TIMEOUT, 10 * 1000);
        BleClientManager.getClient().write(macAddress, serviceUuid, characteristicUuid, BleCommand.buildVerifyCommand(macAddress, authKey), new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code != 0) {
                    handler.removeMessages(MSG_VERIFY_TIMEOUT);
                    handler.sendEmptyMessage(MSG_VERIFY_FAILED);
                }
            }
        });
    }

    public class BleRequest {
        /**
         * Public so the queue and the completion paths can mark the request done.
         */
        public boolean completed;

        private byte[] data;
        private ResponseHandler responseHandler;

        public byte[] getData() {
            return data;
        }

        public ResponseHandler getResponseHandler() {
            return responseHandler;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public void setResponseHandler(ResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
        }
    }

    public abstract static class ResponseHandler<T> implements ApiCallback<T> {

        /**
         * Checked when the request reaches the front of the queue; false makes it skip with no
         * write and no callback.
         */
        public abstract boolean isValid();
    }

    public void sendRequest(byte[] data, ResponseHandler responseHandler) {
        BleRequest request = new BleRequest();
        request.setData(data);
        request.setResponseHandler(responseHandler);
        // Before notification setup succeeds the request only waits, and verify success later
        // starts the queue.
        requestQueue.add(request);

        Logger.e(TAG, " request :   notifyReady : " + notifyReady + "   verify : " + verified);
        if (notifyReady) {
            if (!verified) {
                // Each call made while unverified sends another verify command with its own
                // timeout, and the request waits for verify success.
                sendVerifyCommand();
            } else {
                handler.sendEmptyMessage(MSG_NEXT_REQUEST);
            }
        }
    }

    @Override
    public void onNotify(UUID service, UUID characteristic, byte[] value) {
        BleNotifyResult result = new BleNotifyResult(value);
        // 3: verify command response
        if (result.getCmd() == 3) {
            // A null or false verify result is handled as a failed verify.
            Boolean bResult = (Boolean) result.getData();
            handler.removeMessages(MSG_VERIFY_TIMEOUT);

            if (bResult != null && bResult) {
                handler.sendEmptyMessage(MSG_VERIFY_SUCCESS);
            } else {
                handler.sendEmptyMessage(MSG_VERIFY_FAILED);
            }
        } else {
            // Before verification, an error notification for any other command fails the verify
            // and disconnects.
            if (!verified && result.isError()) {
                handler.removeMessages(MSG_VERIFY_TIMEOUT);
                handler.sendEmptyMessage(MSG_VERIFY_FAILED);
            } else if (currentRequest != null && !result.isError() && result.getCmd() != (currentRequest.getData()[0] & 0xFF)) {
                // A reply carries its request's command: one for another command is a late reply
                // to a request that already timed out, and the current request keeps waiting.
            } else {
                //如果没有收到正常的响应数据则由超时机制来处理
                handler.removeMessages(MSG_WRITE_TIMEOUT);
                // Any other notification is taken as the reply to the current request and handed
                // on with its raw bytes.
                handler.sendMessage(handler.obtainMessage(MSG_RESPONSE, value));
            }
        }
    }

    @Override
    public void onResponse(int code) {
        if (code == 0) {
            notifyReady = true;
            sendVerifyCommand();
        } else {
            Logger.e(TAG, "notify onResponse false ");
            BleClientManager.getClient().disconnect(macAddress);
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        // Queued and current requests are dropped without calling their handlers, so their callers
        // get neither response nor error.
        currentRequest = null;
        requestQueue.clear();

        BleClientManager.getClient().unnotify(macAddress, serviceUuid, characteristicUuid, new BleUnnotifyResponse() {
            @Override
            public void onResponse(int code) {

            }
        });

        BleClientManager.getClient().unregisterConnectStatusListener(macAddress, connectStatusListener);
        BleClientManager.getClient().disconnect(macAddress);

        // Clearing the singleton lets the next getInstance build a new connection.
        instance = null;
        Logger.e(TAG, "release  verify " + verified);
    }

    public class ConnectHandler extends Handler {
        public ConnectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NEXT_REQUEST:
                    //这里需要判断一下连接状态
                    if (BleClientManager.getClient().getConnectStatus(macAddress) == 2) {
                        processNextRequestInQueue();
                    }
                    break;
                case MSG_RESPONSE:
                    completeCurrentRequest((byte[]) msg.obj);
                    break;
                case MSG_WRITE_TIMEOUT:
                    failCurrentRequest();
                    break;
                case MSG_WRITE_FAILED:
                    failCurrentRequest();
                    break;
                case MSG_VERIFY_TIMEOUT:
                    // Verify timeout and verify failure both disconnect and clear verified; no
                    // reconnect is started here.
                    BleClientManager.getClient().disconnect(macAddress);
                    verified = false;
                    break;
                case MSG_VERIFY_FAILED:
                    BleClientManager.getClient().disconnect(macAddress);
                    verified = false;
                    break;
                case MSG_VERIFY_SUCCESS:
                    verified = true;
                    // Verification starts the queue, which then keeps itself going through each
                    // completion or failure.
                    handler.sendEmptyMessage(MSG_NEXT_REQUEST);
                    break;
                default:
            }
        }
    }
}
