package com.mibetro.midrive.base.utils;

import java.util.Locale;

/**
 * Lengths of time between two moments.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * The time from start to end (ms) as H:mm:ss, e.g. "1:05:09".
     */
    public static String formatDuration(Long startMs, Long endMs) {
        long seconds = Math.max(0, (endMs - startMs) / 1000);
        return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String getDurationText(long startMs, long endMs) {
        return formatDuration(startMs, endMs);
    }

    /**
     * Hours from start to end, both in seconds.
     */
    public static double getDurationHours(long startSec, long endSec) {
        return (endSec - startSec) / 3600.0;
    }

    public static double hoursBetween(long startSec, long endSec) {
        return getDurationHours(startSec, endSec);
    }

    public static double getHoursBetween(long startSec, long endSec) {
        return getDurationHours(startSec, endSec);
    }

    /**
     * The time from start to end (ms) in units of 3.6 s (ms / 3600), so that metres travelled over it
     * give km/h.
     */
    public static double getDuration(long startMs, long endMs) {
        return (endMs - startMs) / 3600.0;
    }
}
