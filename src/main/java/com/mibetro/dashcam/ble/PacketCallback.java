package com.mibetro.dashcam.ble;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;

/**
 * The answer to one camera packet sent over BLE, matched by the request's type and id: the
 * answering packet (null when no answer was asked for), or an error code with the packet that
 * came instead, if any.
 */
public abstract class PacketCallback implements BleConnection.ResponseCallback {
    /** The answer could not be read as a camera packet. */
    public static final int ERROR_BAD_PACKET = -2;
    /** A packet came that answers another request. */
    public static final int ERROR_OTHER_PACKET = -3;

    private final int type;
    private final int id;

    public PacketCallback(int type, int id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public void onResponse(byte[] data) {
        if (data == null || data.length == 0) {
            onResponse((DashcamProtos.DashcamPacket) null);
            return;
        }
        DashcamProtos.DashcamPacket packet;
        try {
            packet = DashcamProtos.DashcamPacket.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            onError(ERROR_BAD_PACKET, null);
            return;
        }
        if (packet.type != type || packet.id != id) {
            onError(ERROR_OTHER_PACKET, packet);
            return;
        }
        onResponse(packet);
    }

    @Override
    public void onFailure(int error) {
        onError(error, null);
    }

    public abstract void onResponse(DashcamProtos.DashcamPacket packet);

    public abstract void onError(int code, DashcamProtos.DashcamPacket packet);
}
