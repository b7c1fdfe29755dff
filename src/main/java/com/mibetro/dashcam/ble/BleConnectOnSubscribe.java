/*
 * Turns a BleConnection into a single Boolean and then completes: true when the link is ready,
 * false when it drops back to idle. A connect is started only from idle; an attempt already
 * running is simply waited on.
 */
package com.mibetro.dashcam.ble;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Connects a camera's BLE link and emits whether it came up, then completes.
 */
public class BleConnectOnSubscribe implements ObservableOnSubscribe<Boolean> {
    private final BleConnection connection;

    public BleConnectOnSubscribe(BleConnection connection) {
        this.connection = connection;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        // The link is already up, so true is emitted without adding a listener.
        if (connection.getState() == BleConnection.STATE_READY) {
            emitter.onNext(true);
            emitter.onComplete();
            return;
        }
        BleStatusListener listener = new BleStatusListener() {
            @Override
            public void onStatus(int status) {
                // CONNECTING is ignored; only READY or IDLE ends the wait.
                if (status == BleConnection.STATE_READY || status == BleConnection.STATE_IDLE) {
                    connection.removeListener(this);
                    emitter.onNext(status == BleConnection.STATE_READY);
                    emitter.onComplete();
                }
            }
        };
        connection.addListener(listener);
        // Disposing the subscription removes the listener, so the connection no longer holds it.
        emitter.setCancellable(() -> connection.removeListener(listener));
        // The state is read again after the listener is added. A change that happened between the
        // first check and registering is still caught.
        int state = connection.getState();
        if (state == BleConnection.STATE_READY) {
            connection.removeListener(listener);
            emitter.onNext(true);
            emitter.onComplete();
        } else if (state == BleConnection.STATE_IDLE) {
            // connect() moves the state to CONNECTING and later to READY or IDLE, which the
            // listener turns into the result.
            connection.connect();
        }
    }
}
