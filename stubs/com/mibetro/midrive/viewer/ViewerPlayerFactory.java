/*
 * Stand-in for the player factory of the app's own video viewer module (com.mibetro.midrive.viewer),
 * which is not served: it makes stand-in players.
 */
package com.mibetro.midrive.viewer;

public final class ViewerPlayerFactory {
    private ViewerPlayerFactory() {
    }

    public static ViewerPlayer createDefaultPlayer() {
        return new ViewerPlayer();
    }

    public static ViewerPlayer createDashCamPlayer() {
        return new ViewerPlayer();
    }

    public static ViewerPlayer createPlayer(boolean withoutEncoder) {
        return new ViewerPlayer();
    }
}
