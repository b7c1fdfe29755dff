/*
 * Stand-in for the player-to-page contract of the app's own video viewer module (not served): what
 * the player tells the page showing it.
 */
package com.mibetro.midrive.viewer;

public interface PlayerListener {
    String getWifiKey(String keyType);

    void onDisconnected();

    void onPlayError();

    void onPlayStop();

    void setFullScreen(boolean fullScreen);

    boolean isPlaybackSupported();

    /** The stream plays. */
    default void onConnected() {
    }
}
