/*
 * Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth:library, not served), with no
 * radio behind it: the devices in range are the Peripherals added with addPeripheral. It keeps which
 * devices are connected and which characteristics notify, hands each write to the device and
 * notifies its answer back. Like BluetoothKit it calls back on the main thread; a connect to a
 * device out of range fails once every try has timed out (the options' timeout times the tries).
 */
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothClient {
    /** A device in range: one service with one characteristic that takes writes and notifies. */
    public abstract static class Peripheral {
        public final UUID service;
        public final UUID character;
        /** Whether the device takes connections. */
        public volatile boolean reachable = true;
        /** Every value written to the device, in order. */
        public final List<byte[]> written = new CopyOnWriteArrayList<>();

        protected Peripheral(UUID service, UUID character) {
            this.service = service;
            this.character = character;
        }

        /** The value the device notifies in answer to value, or null for none. */
        protected abstract byte[] onWrite(byte[] value);
    }

    private static final Map<String, Peripheral> PERIPHERALS = new ConcurrentHashMap<>();
    private static final Set<String> CONNECTED = ConcurrentHashMap.newKeySet();
    private static final Map<String, BleNotifyResponse> NOTIFYING = new ConcurrentHashMap<>();
    private static final Map<String, List<BleConnectStatusListener>> LISTENERS = new ConcurrentHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());

    public BluetoothClient(Context context) {
    }

    public static void addPeripheral(String mac, Peripheral peripheral) {
        PERIPHERALS.put(mac, peripheral);
    }

    /** The device goes out of range: its link drops and the listeners hear STATUS_DISCONNECTED. */
    public static void dropLink(String mac) {
        Peripheral peripheral = PERIPHERALS.get(mac);
        if (peripheral != null) {
            peripheral.reachable = false;
        }
        if (CONNECTED.remove(mac)) {
            NOTIFYING.remove(mac);
            announce(mac, Constants.STATUS_DISCONNECTED);
        }
    }

    /** Forgets every device, link and listener. */
    public static void reset() {
        PERIPHERALS.clear();
        CONNECTED.clear();
        NOTIFYING.clear();
        LISTENERS.clear();
    }

    private static void announce(String mac, int status) {
        List<BleConnectStatusListener> listeners = new ArrayList<>(LISTENERS.getOrDefault(mac, Collections.emptyList()));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BleConnectStatusListener listener : listeners) {
                listener.onConnectStatusChanged(mac, status);
            }
        });
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Peripheral peripheral = PERIPHERALS.get(mac);
        if (peripheral == null || !peripheral.reachable) {
            long tries = options.getConnectRetry() + 1L;
            main.postDelayed(() -> response.onResponse(Constants.REQUEST_FAILED, null), tries * options.getConnectTimeout());
            return;
        }
        CONNECTED.add(mac);
        announce(mac, Constants.STATUS_CONNECTED);
        BleGattProfile profile = new BleGattProfile();
        main.post(() -> response.onResponse(Constants.REQUEST_SUCCESS, profile));
    }

    public void disconnect(String mac) {
        NOTIFYING.remove(mac);
        if (CONNECTED.remove(mac)) {
            announce(mac, Constants.STATUS_DISCONNECTED);
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        LISTENERS.computeIfAbsent(mac, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = LISTENERS.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public int getConnectStatus(String mac) {
        return CONNECTED.contains(mac) ? Constants.STATUS_DEVICE_CONNECTED : Constants.STATUS_DEVICE_DISCONNECTED;
    }

    private Peripheral linked(String mac, UUID service, UUID character) {
        Peripheral peripheral = PERIPHERALS.get(mac);
        boolean ok = peripheral != null && CONNECTED.contains(mac)
                && peripheral.service.equals(service) && peripheral.character.equals(character);
        return ok ? peripheral : null;
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        if (linked(mac, service, character) == null) {
            main.post(() -> response.onResponse(Constants.REQUEST_FAILED));
            return;
        }
        NOTIFYING.put(mac, response);
        main.post(() -> response.onResponse(Constants.REQUEST_SUCCESS));
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        NOTIFYING.remove(mac);
        main.post(() -> response.onResponse(Constants.REQUEST_SUCCESS));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Peripheral peripheral = linked(mac, service, character);
        if (peripheral == null) {
            main.post(() -> response.onResponse(Constants.REQUEST_FAILED));
            return;
        }
        peripheral.written.add(value.clone());
        main.post(() -> response.onResponse(Constants.REQUEST_SUCCESS));
        byte[] answer = peripheral.onWrite(value.clone());
        BleNotifyResponse notify = NOTIFYING.get(mac);
        if (answer != null && notify != null) {
            main.post(() -> notify.onNotify(service, character, answer));
        }
    }
}
