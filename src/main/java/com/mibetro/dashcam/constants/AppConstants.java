package com.mibetro.dashcam.constants;

import android.content.Context;

/**
 * Addresses of the camera the phone is on, for the Flutter pages.
 */
public final class AppConstants {
    private AppConstants() {
    }

    public static String getDeviceIp(Context context) {
        return ApiUrls.getDeviceIp();
    }
}
