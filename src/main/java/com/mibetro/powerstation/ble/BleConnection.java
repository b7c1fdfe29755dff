/*
 * Keeps the link state in one volatile field; setState tells every listener and drives the command
 * queue, failing the command in flight when the link drops and starting the next one once it is
 * ready. Queue steps are posted to the main-thread handler and queue methods synchronize on the
 * queue. A command ends with a notification carrying its id, a failed write, its timeout, or the
 * link dropping.
 */
package com.mibetro.powerstation.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.powerstation.model.DBDevice;
import com.mibetro.powerstation.protobuf.nano.CommandProtos;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BLE link to one power station. It connects, turns on notifications and is then ready
 * (state 4); a failed connect or a dropped link is state 0. Commands go through its queue one at a
 * time as packets [type, data...]; the station answers each with a CommandFrame notification.
 */
public class BleConnection {
    private static final String TAG = "PsBleConnection";
    public static final int STATE_FAILED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_READY = 4;
    /** The power stations' GATT service and characteristic. */
    public static final UUID SERVICE = UUID.fromString("0000fd50-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000fd51-0000-1000-8000-00805f9b34fb");
    /**
     * Counted from when a command is taken off the queue, just before its write.
     */
    private static final long COMMAND_TIMEOUT_MS = 10_000;

    private final BluetoothClient client;
    private final String mac;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener remove itself inside onStateChanged, as BleCommandRunner does,
     * without breaking the loop in setState.
     */
    private final List<BleConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final CommandQueue commandQueue = new CommandQueue();
    private volatile int state = STATE_FAILED;

    private final BleConnectStatusListener statusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Only a disconnect is acted on here; the way up to ready goes through connect's
            // callback and notifyResponse.
            if (status == Constants.STATUS_DISCONNECTED) {
                setState(STATE_FAILED);
            }
        }
    };

    private final BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            commandQueue.onAnswer(value);
        }

        @Override
        public void onResponse(int code) {
            // This is the reply to enabling notifications in connect: success makes the link
            // ready, anything else marks it failed.
            setState(code == Constants.REQUEST_SUCCESS ? STATE_READY : STATE_FAILED);
        }
    };

    BleConnection(Context context, DBDevice device) {
        client = new BluetoothClient(context);
        mac = device.getBtMac();
    }

    public int getState() {
        return state;
    }

    public CommandQueue getCommandQueue() {
        return commandQueue;
    }

    public void addListener(BleConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BleConnectionListener listener) {
        listeners.remove(listener);
    }

    private void setState(int newState) {
        // Stored first so that the queue and the listeners see the new state.
        state = newState;
        if (newState == STATE_FAILED) {
            // Fails only the command in flight, with -2; waiting commands stay queued for the next
            // time the link is ready.
            commandQueue.failAll();
        } else if (newState == STATE_READY) {
            handler.post(commandQueue::next);
        }
        for (BleConnectionListener listener : listeners) {
            listener.onStateChanged(newState);
        }
    }

    /**
     * Connects unless a connect is already under way or the link is up.
     */
    public void connect() {
        // Only a failed link connects; moving to CONNECTING before calling the library makes a
        // second call return here.
        if (state != STATE_FAILED) {
            return;
        }
        setState(STATE_CONNECTING);
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        client.connect(mac, options, (code, profile) -> {
            if (code != Constants.REQUEST_SUCCESS) {
                Logger.e(TAG, "connect failed " + code);
                setState(STATE_FAILED);
                return;
            }
            setState(STATE_CONNECTED);
            // Unregistering first keeps repeated connects from registering the same listener
            // twice.
            client.unregisterConnectStatusListener(mac, statusListener);
            client.registerConnectStatusListener(mac, statusListener);
            client.notify(mac, SERVICE, CHARACTERISTIC, notifyResponse);
        });
    }

    /**
     * Commands waiting for the link, written one at a time; the next goes once the one before is
     * answered, failed or timed out.
     */
    public class CommandQueue {
        /**
         * current is the one command written and not yet finished; next never takes another while
         * it is set.
         */
        private final Deque<Command> waiting = new ArrayDeque<>();
        private Command current;

        private final class Command {
            final byte[] packet;
            final BleCommandCallback callback;
            /**
             * Bound to this command; fail ignores it when another command is current, so a timeout
             * left over after an answer does nothing.
             */
            final Runnable timeout = () -> fail(this, -1);

            Command(byte[] packet, BleCommandCallback callback) {
                this.packet = packet;
                this.callback = callback;
            }
        }

        /**
         * Queues data as a packet of the given type; higherPriority puts it before the commands
         * already waiting.
         */
        public synchronized void send(int type, byte[] data, boolean higherPriority, BleCommandCallback callback) {
            // Byte 0 holds the low 8 bits of type and data follows; type 0x1A3 with data {5, 6}
            // gives {0xA3, 5, 6}.
            byte[] packet = new byte[data.length + 1];
            packet[0] = (byte) type;
            System.arraycopy(data, 0, packet, 1, data.length);
            Command command = new Command(packet, callback);
            // So priority commands run newest first: waiting [A], then B and C sent with priority,
            // gives [C, B, A].
            if (higherPriority) {
                waiting.addFirst(command);
            } else {
                waiting.addLast(command);
            }
            // Posted so writes start from the main-thread handler; next returns at once if a
            // command is in flight.
            handler.post(this::next);
        }

        private synchronized void next() {
            // Commands sent while the link is not ready just wait; setState posts next once it
            // becomes ready.
            if (current != null || state != STATE_READY || waiting.isEmpty()) {
                return;
            }
            Command command = waiting.poll();
            current = command;
            handler.postDelayed(command.timeout, COMMAND_TIMEOUT_MS);
            client.write(mac, SERVICE, CHARACTERISTIC, command.packet, code -> {
                if (code != Constants.REQUEST_SUCCESS) {
                    fail(command, -1);
                }
            });
        }

        synchronized void onAnswer(byte[] value) {
            Command command = current;
            CommandProtos.CommandFrame answer;
            // An unreadable notification is dropped and the current command's timeout keeps
            // running.
            try {
                answer = CommandProtos.CommandFrame.parseFrom(value);
            } catch (Exception e) {
                Logger.e(TAG, "unreadable answer " + e);
                return;
            }
            // Only the command id is compared, not the type; an answer for another id leaves the
            // current command waiting.
            if (command == null || answer.commandId != command.callback.getCommandId()) {
                return;
            }
            handler.removeCallbacks(command.timeout);
            current = null;
            // Runs under the queue lock; a send from inside it still works, as the lock is
            // reentrant, and waits for the posted next.
            command.callback.onResponse(answer);
            handler.post(this::next);
        }

        private synchronized void fail(Command command, int errCode) {
            // This identity check makes a late timeout, a failed-write callback or failAll
            // harmless for a command already finished.
            if (current != command) {
                return;
            }
            handler.removeCallbacks(command.timeout);
            current = null;
            command.callback.onFailure(errCode, null);
            handler.post(this::next);
        }

        synchronized void failAll() {
            if (current != null) {
                fail(current, -2);
            }
        }
    }
}
