/*
 * Stand-in for the player of the app's own video viewer module (com.mibetro.midrive.viewer, an
 * ijkplayer build of its own), which is not served: it keeps the options the app sets on it.
 */
package com.mibetro.midrive.viewer;

public class ViewerPlayer {
    private final boolean withoutEncoder;
    private boolean lowDelay;
    private boolean overTcp;
    private int nativeLogLevel;

    public ViewerPlayer(boolean withoutEncoder) {
        this.withoutEncoder = withoutEncoder;
    }

    public boolean isWithoutEncoder() {
        return withoutEncoder;
    }

    /** Decode with the least delay (live view). */
    public void codecLowDelay() {
        lowDelay = true;
    }

    public boolean isLowDelay() {
        return lowDelay;
    }

    /** Take the stream over TCP. */
    public void setOverTcp() {
        overTcp = true;
    }

    public boolean isOverTcp() {
        return overTcp;
    }

    public void setNativeLogLevel(int level) {
        nativeLogLevel = level;
    }

    public int getNativeLogLevel() {
        return nativeLogLevel;
    }
}
