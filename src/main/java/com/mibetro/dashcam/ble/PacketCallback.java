package com.mibetro.dashcam.ble;

import com.mibetro.dashcam.protobuf.nano.DashcamProtos;

/**
 * BleResponseCallback under the names the Flutter bridge uses: the answering packet (null when no
 * answer was asked for), or an error code with the packet that came instead, if any.
 */
public abstract class PacketCallback extends BleResponseCallback {

    public PacketCallback(int type, int id) {
        super(type, id);
    }

    @Override
    public void onSuccess(DashcamProtos.DashcamPacket packet) {
        onResponse(packet);
    }

    @Override
    public void onFailure(int error, DashcamProtos.DashcamPacket packet) {
        onError(error, packet);
    }

    public abstract void onResponse(DashcamProtos.DashcamPacket packet);

    public abstract void onError(int code, DashcamProtos.DashcamPacket packet);
}
