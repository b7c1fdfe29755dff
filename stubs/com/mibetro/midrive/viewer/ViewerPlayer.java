/*
 * Stand-in for the player of the app's own video viewer module (com.mibetro.midrive.viewer, an
 * ijkplayer build of its own), which is not served: it keeps whether it decodes with the least delay;
 * the other options need its native decoder.
 */
package com.mibetro.midrive.viewer;

public class ViewerPlayer {
    private boolean lowDelay;

    /** Decode with the least delay (live view). */
    public void codecLowDelay() {
        lowDelay = true;
    }

    public boolean isLowDelay() {
        return lowDelay;
    }

    /** Take the stream over TCP. */
    public void setOverTcp() {
    }

    public void setNativeLogLevel(int level) {
    }
}
