package com.mibetro.dashcam.ble;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BLE link to one camera: connect, its state (STATE_READY once connected) and the sender that
 * writes packets to it on a channel. A packet that asks for an answer waits for the camera's packet
 * of the same type and id, up to a timeout.
 */
public class BleConnection {
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_READY = 4;
    /** The camera is out of reach, or the link is not up. */
    public static final int ERROR_NOT_SENT = -1;
    /** The camera did not answer in time. */
    public static final int ERROR_TIMEOUT = -4;
    private static final int DEFAULT_TIMEOUT_MS = 10_000;

    private final String deviceId;
    private final String btMac;
    private volatile int state = STATE_IDLE;
    private final Sender sender = new Sender();
    private final List<BleStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Request> waiting = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Set when the camera no longer takes this phone: it gave no authorisation. */
    private volatile boolean rebindNeeded;

    /** What the camera answered, or why sending failed. */
    public interface ResponseCallback {
        void onResponse(byte[] data);

        void onFailure(int error);
    }

    /** A packet that waits for the camera's answer. */
    private final class Request implements Runnable {
        final int type;
        final int id;
        final ResponseCallback callback;

        Request(int type, int id, ResponseCallback callback) {
            this.type = type;
            this.id = id;
            this.callback = callback;
        }

        /** No answer in time. */
        @Override
        public void run() {
            if (waiting.remove(this)) {
                callback.onFailure(ERROR_TIMEOUT);
            }
        }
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
        BluetoothManager.notify(btMac, this::onNotify);
        BluetoothManager.connect(btMac, connected -> setState(connected ? STATE_READY : STATE_IDLE));
    }

    /** Drops the link; packets still waiting fail. */
    public void disconnect() {
        BluetoothManager.notify(btMac, null);
        setState(STATE_IDLE);
        for (Request request : waiting) {
            handler.removeCallbacks(request);
            if (waiting.remove(request)) {
                request.callback.onFailure(ERROR_NOT_SENT);
            }
        }
    }

    private void setState(int newState) {
        state = newState;
        for (BleStatusListener listener : listeners) {
            listener.onStatus(newState);
        }
    }

    /** A packet from the camera: the answer to the first packet of its type and id that waits. */
    private void onNotify(int channel, byte[] data) {
        DashcamProtos.DashcamPacket packet;
        try {
            packet = DashcamProtos.DashcamPacket.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            return;
        }
        if (packet.type == 1 && packet.id == 1) {
            rebindNeeded = packet.getAuthentication() == null || packet.getAuthentication().getAuthInfo().isEmpty();
        }
        for (Request request : waiting) {
            if (request.type == packet.type && request.id == packet.id && waiting.remove(request)) {
                handler.removeCallbacks(request);
                request.callback.onResponse(data);
                return;
            }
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
         * Writes the bytes to the camera; a callback hears ERROR_NOT_SENT when the camera is out of
         * reach, an empty answer when no response was asked for, else the camera's answer or
         * ERROR_TIMEOUT after 10 s.
         */
        public void send(int channel, byte[] data, boolean needResponse, ResponseCallback callback) {
            send(channel, data, needResponse, callback, DEFAULT_TIMEOUT_MS);
        }

        /**
         * Sends a camera packet on a channel; callback hears the camera's answer to it, or
         * ERROR_TIMEOUT after timeoutMs.
         */
        public void sendCommand(int channel, byte[] data, boolean needResponse, PacketCallback callback, int timeoutMs) {
            send(channel, data, needResponse, callback, timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS);
        }

        private void send(int channel, byte[] data, boolean needResponse, ResponseCallback callback, int timeoutMs) {
            Request request = null;
            if (callback != null && needResponse) {
                try {
                    DashcamProtos.DashcamPacket packet = DashcamProtos.DashcamPacket.parseFrom(data);
                    request = new Request(packet.type, packet.id, callback);
                    waiting.add(request);
                } catch (InvalidProtocolBufferNanoException e) {
                    callback.onFailure(PacketCallback.ERROR_BAD_PACKET);
                    return;
                }
            }
            boolean sent = state == STATE_READY && BluetoothManager.write(btMac, channel, data);
            if (callback == null) {
                return;
            }
            if (!sent) {
                if (request != null) {
                    waiting.remove(request);
                }
                callback.onFailure(ERROR_NOT_SENT);
            } else if (request != null) {
                handler.postDelayed(request, timeoutMs);
            } else {
                callback.onResponse(new byte[0]);
            }
        }
    }
}
