/* Stand-in for com.mapbox.maps.extension.style.utils.ColorUtils of the Mapbox Maps SDK (not served): colour ints as style strings. */
package com.mapbox.maps.extension.style.utils;

import android.graphics.Color;

import java.util.Locale;

public final class ColorUtils {
    public static final ColorUtils INSTANCE = new ColorUtils();

    private ColorUtils() {
    }

    /** For example 0xFFFF631B gives "rgba(255, 99, 27, 1.0)". */
    public String colorToRgbaString(int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)",
                Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
    }
}
