/*
 * Turns a BleConnection's state listener into an RxJava source that emits a single Boolean and
 * then completes.
 */
package com.mibetro.powerstation.ble;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One connection check: emits true once the link is ready, false when it fails. A link that had
 * failed is connected again first.
 */
public class BleCommandRunner implements ObservableOnSubscribe<Boolean> {
    private final BleConnection connection;

    public BleCommandRunner(BleConnection connection) {
        this.connection = connection;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        // Ensures one emission even if the ready check below and a listener callback both fire.
        AtomicBoolean done = new AtomicBoolean(false);
        BleConnectionListener listener = new BleConnectionListener() {
            @Override
            public void onStateChanged(int state) {
                if ((state == BleConnection.STATE_READY || state == BleConnection.STATE_FAILED)
                        && done.compareAndSet(false, true)) {
                    connection.removeListener(this);
                    emitter.onNext(state == BleConnection.STATE_READY);
                    emitter.onComplete();
                }
            }
        };
        // Disposing the subscription removes the listener, so an abandoned check leaves nothing
        // registered.
        emitter.setCancellable(() -> connection.removeListener(listener));
        // Registered before the state is read, so a change in between is still heard.
        connection.addListener(listener);
        int current = connection.getState();
        if (current == BleConnection.STATE_READY) {
            listener.onStateChanged(BleConnection.STATE_READY);
            return;
        }
        // A connect already under way is only waited for.
        if (current == BleConnection.STATE_FAILED) {
            connection.connect();
        }
    }
}
