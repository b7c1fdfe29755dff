/*
 * Stand-in for the websocket client library com.banya.socket, which can't be had: the one client of
 * the app, keeping the devices whose messages the app listens to. Requests go out through SocketApi.
 */
package com.banya.socket;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SocketClient {
    private static final SocketClient INSTANCE = new SocketClient();
    private final Set<String> devices = new CopyOnWriteArraySet<>();

    private SocketClient() {
    }

    public static SocketClient getInstance() {
        return INSTANCE;
    }

    public void register(String deviceId) {
        devices.add(deviceId);
    }

    public void unregister(String deviceId) {
        devices.remove(deviceId);
    }

    public boolean isRegistered(String deviceId) {
        return devices.contains(deviceId);
    }
}
