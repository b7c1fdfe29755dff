package com.mibetro.midrive.base.utils;

import java.util.Locale;

/**
 * Lengths of time between two instants (ms since the epoch).
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * "HH:mm:ss" from start to end.
     */
    public static String formatDuration(long start, long end) {
        long seconds = Math.max(0, end - start) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The time from start to end in units of 3.6 s (ms / 3600), so that metres travelled over it
     * give km/h.
     */
    public static double getDuration(long start, long end) {
        return (end - start) / 3600.0;
    }
}
