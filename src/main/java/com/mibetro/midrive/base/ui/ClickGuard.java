package com.mibetro.midrive.base.ui;

import android.os.SystemClock;

/**
 * Drops a second tap that comes too soon after the first one.
 */
public final class ClickGuard {
    private static final long MIN_INTERVAL_MS = 500;
    private static final long NEVER = Long.MIN_VALUE / 2;
    private static long lastClick = NEVER;

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }

    /**
     * Forgets the last tap, e.g. after the clock was changed.
     */
    public static synchronized void reset() {
        lastClick = NEVER;
    }
}
