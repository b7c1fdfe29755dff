/*
 * Sends one settings-menu request packet to the camera on BLE channel 2 and passes only the
 * outcome, not the answer's contents, to a RequestCallback. The cancelled flag is shared between
 * cancel and the response callback; once it is set, neither success nor failure reaches the
 * caller, though the request is still sent and may still be answered.
 */
package com.mibetro.dashcam.ui.activity.menusetting.present;

import com.google.protobuf.nano.MessageNano;
import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.dashcam.ble.BleResponseCallback;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.utils.Logger;

/**
 * Reads the camera's settings menu over BLE, one request at a time; a cancelled request reports
 * nothing.
 */
public class MenuSettingPresenter {
    private static final String TAG = "MenuSettingPresenter";
    /** The BLE channel camera packets go on. */
    private static final int CHANNEL = 2;

    /** Whether the menu could be read. */
    public interface RequestCallback {
        void success();

        void failure();
    }

    private final BleConnection connection;
    /**
     * Volatile so that a cancel made on one thread is seen by the response callback if it runs on
     * another.
     */
    private volatile boolean cancelled;

    public MenuSettingPresenter(BleConnection connection) {
        this.connection = connection;
    }

    public void request(RequestCallback callback) {
        DashcamProtos.DashcamPacket packet = DashCamUtils.buildSettingMenuPacketId3();
        connection.getClient().send(CHANNEL, MessageNano.toByteArray(packet), true, new BleResponseCallback(packet.type, packet.id) {
            @Override
            public void onFailure(int error, DashcamProtos.DashcamPacket answer) {
                // The failure is logged even after a cancel; only the callback is held back.
                Logger.d(TAG, "menu not read: " + error);
                if (!cancelled) {
                    callback.failure();
                }
            }

            @Override
            public void onSuccess(DashcamProtos.DashcamPacket answer) {
                if (!cancelled) {
                    callback.success();
                }
            }
        });
    }

    /**
     * There is no way to clear the flag, so a cancelled presenter stays silent for every later
     * request too; a new presenter is needed to report again.
     */
    public void cancel() {
        cancelled = true;
    }
}
