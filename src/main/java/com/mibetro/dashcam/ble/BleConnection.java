package com.mibetro.dashcam.ble;

import com.xiaomi.miot.core.bluetooth.BluetoothManager;

/**
 * The BLE link to one camera: connect, its state (STATE_READY once connected) and the sender that
 * writes packets to it on a channel.
 */
public class BleConnection {
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_READY = 4;

    private final String deviceId;
    private final String btMac;
    private volatile int state = STATE_IDLE;
    private final Sender sender = new Sender();

    /** What the camera answered, or why sending failed. */
    public interface ResponseCallback {
        void onResponse(byte[] data);

        void onFailure(int error);
    }

    public BleConnection(String deviceId, String btMac) {
        this.deviceId = deviceId;
        this.btMac = btMac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getState() {
        return state;
    }

    public void connect() {
        state = STATE_CONNECTING;
        BluetoothManager.connect(btMac, connected -> state = connected ? STATE_READY : STATE_IDLE);
    }

    public Sender getSender() {
        return sender;
    }

    public Sender getClient() {
        return sender;
    }

    public class Sender {
        /**
         * Writes the bytes to the camera; a callback hears -1 when the camera is out of reach and
         * an empty answer when no response was asked for.
         */
        public void send(int channel, byte[] data, boolean needResponse, ResponseCallback callback) {
            boolean sent = state == STATE_READY && BluetoothManager.write(btMac, channel, data);
            if (callback == null) {
                return;
            }
            if (sent) {
                callback.onResponse(new byte[0]);
            } else {
                callback.onFailure(-1);
            }
        }
    }
}
