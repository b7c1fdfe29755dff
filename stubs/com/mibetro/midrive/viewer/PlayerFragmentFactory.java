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

    /** A stream player laid out for a pan/tilt camera's page. */
    public static StreamPlayerFragment createStreamPlayer(boolean ptz) {
        StreamPlayerFragment player = new StreamPlayerFragment();
        player.setPtz(ptz);
        return player;
    }

    public static TcpPlayerFragment createTcpPlayer() {
        return new TcpPlayerFragment();
    }
}
