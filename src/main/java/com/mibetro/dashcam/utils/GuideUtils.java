package com.mibetro.dashcam.utils;

import android.app.Activity;

import com.mibetro.dashcam.R;
import com.mibetro.midrive.base.ui.view.MessageDialog;

/**
 * Messages of the first-use guide.
 */
public final class GuideUtils {
    private GuideUtils() {
    }

    /** A parking setting needs the parking (hardwire) line, which the camera reports missing. */
    public static void showFailure(Activity activity) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(activity.getString(R.string.dc_guide_parking_wire_missing));
        dialog.setSingleButton(activity.getString(com.mibetro.midrive.base.R.string.know), null);
        dialog.show();
    }
}
