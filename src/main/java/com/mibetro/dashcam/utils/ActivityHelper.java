package com.mibetro.dashcam.utils;

import android.app.Activity;
import android.widget.Toast;

import com.mibetro.dashcam.R;

/**
 * Screen messages of the camera settings.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** The user kept a setting off when asked to confirm it: it stays as it was. */
    public static void onConfirmDeclined(Activity activity) {
        Toast.makeText(activity, R.string.dc_setting_unchanged, Toast.LENGTH_SHORT).show();
    }
}
