package com.mibetro.dashcam.manager;

import android.content.Context;

import com.mibetro.dashcam.flutter.DashcamBridgePlugin;

/**
 * The P2P link to a 4G camera, which the Flutter pages hold: kept while the user stays with the
 * camera, dropped when they leave it.
 */
public class P2pManager {
    private static P2pManager instance;

    public static synchronized P2pManager getInstance(Context context) {
        if (instance == null) {
            instance = new P2pManager();
        }
        return instance;
    }

    /** The Flutter side keeps its link; nothing to do here. */
    public void keepConnect() {
    }

    /** Tells the Flutter side to close its P2P link. */
    public void destroyConnect() {
        DashcamBridgePlugin.destroyP2PConnect();
    }
}
