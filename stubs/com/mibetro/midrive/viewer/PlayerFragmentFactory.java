/*
 * Stand-in for the player page factory of the app's own video viewer module (not served).
 */
package com.mibetro.midrive.viewer;

public final class PlayerFragmentFactory {
    private PlayerFragmentFactory() {
    }

    public static StreamPlayerFragment createStreamPlayer() {
        return new StreamPlayerFragment();
    }

    /** A stream player for a pan/tilt camera's page (nothing is laid out here). */
    public static StreamPlayerFragment createStreamPlayer(boolean ptz) {
        return new StreamPlayerFragment();
    }

    public static TcpPlayerFragment createTcpPlayer() {
        return new TcpPlayerFragment();
    }
}
