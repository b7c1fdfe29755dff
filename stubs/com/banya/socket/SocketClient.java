/*
 * Stand-in for the websocket client library com.banya.socket, which can't be had: the one client of
 * the app. There is no socket to listen on here: requests go out, and answers come back, through
 * SocketApi.
 */
package com.banya.socket;

public final class SocketClient {
    private static final SocketClient INSTANCE = new SocketClient();

    private SocketClient() {
    }

    public static SocketClient getInstance() {
        return INSTANCE;
    }

    public void register(String deviceId) {
    }

    public void unregister(String deviceId) {
    }
}
