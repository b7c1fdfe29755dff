/*
 * Stand-in for the player controls contract of the app's own video viewer module
 * (com.mibetro.midrive.viewer), which is not served.
 */
package com.mibetro.midrive.viewer;

public interface IMediaController {
    /** The player the controls drive. */
    default void attachPlayer(Object player) {
    }
}
