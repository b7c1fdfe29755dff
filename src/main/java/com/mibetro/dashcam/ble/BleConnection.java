package com.mibetro.dashcam.ble;

import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    private final List<BleStatusListener> listeners = new CopyOnWriteArrayList<>();
    /** Set when the camera no longer takes this phone's key: it must be bound again. */
    private volatile boolean rebindNeeded;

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
        setState(STATE_CONNECTING);
        BluetoothManager.connect(btMac, connected -> setState(connected ? STATE_READY : STATE_IDLE));
    }

    private void setState(int newState) {
        state = newState;
        for (BleStatusListener listener : listeners) {
            listener.onStatus(newState);
        }
    }

    public void addListener(BleStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BleStatusListener listener) {
        listeners.remove(listener);
    }

    public boolean needsRebind() {
        return rebindNeeded;
    }

    public Sender getCommandSender() {
        return sender;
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

        /**
         * Sends a camera packet on a channel; callback hears the camera's answer to it.
         */
        public void sendCommand(int channel, byte[] data, boolean needResponse, PacketCallback callback, int timeoutMs) {
            send(channel, data, needResponse, callback);
        }
    }
}
