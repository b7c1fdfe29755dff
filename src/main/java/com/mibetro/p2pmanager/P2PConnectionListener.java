package com.mibetro.p2pmanager;

/**
 * Told on the main thread when a P2PClient's camera refuses its token or drops the session.
 */
public interface P2PConnectionListener {
    void onAuthFail();

    void onDisconnect();
}
