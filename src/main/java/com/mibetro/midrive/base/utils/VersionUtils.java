package com.mibetro.midrive.base.utils;

import android.text.TextUtils;

/**
 * Compares dotted version names ("4.1.0") number by number; a missing part counts as 0.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * True when the two versions differ.
     */
    public static boolean isChanged(String last, String current) {
        if (TextUtils.isEmpty(last) || TextUtils.isEmpty(current)) {
            return !TextUtils.equals(last, current);
        }
        return compare(last, current) != 0;
    }

    /**
     * True when version is lower than minimum; an unknown minimum is never above anything.
     */
    public static boolean isBelow(String version, String minimum) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(minimum)) {
            return false;
        }
        return compare(version, minimum) < 0;
    }

    /**
     * True when candidate is newer than current.
     */
    public static boolean isNewerVersion(String current, String candidate) {
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(candidate)) {
            return false;
        }
        return compare(candidate, current) > 0;
    }

    /**
     * True when offered is newer than current.
     */
    public static boolean hasNewVersion(String current, String offered) {
        return isNewerVersion(current, offered);
    }

    /**
     * True when version is known and not below minimum.
     */
    public static boolean isVersionAtLeast(String minimum, String version) {
        return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(minimum) && compare(version, minimum) >= 0;
    }

    public static boolean checkVersion(String minimum, String version) {
        return isVersionAtLeast(minimum, version);
    }
}
