/*
 * Converts dp to pixels, either as a float with a given Resources' display metrics or as an int
 * rounded with the system metrics.
 */
package com.mibetro.midrive.base.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp to pixels on the screen's density.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float dp2px(Resources resources, float dp) {
        return dpToPx(resources, dp);
    }

    /**
     * Resources.getSystem() uses the system display metrics, not the app's resources. For example,
     * 10 dp at density 2.75 gives 27.5, which rounds to 28.
     */
    public static int dp2px(int dp) {
        return Math.round(dpToPx(Resources.getSystem(), dp));
    }

    public static int dp(int dp) {
        return dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }
}
