/*
 * Builds a KeepScreenHandle for a device activity that switches the keep-screen-on flag of one
 * view, using the activity's keep-screen config to decide when.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import android.view.View;

import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.dashcam.ui.helper.KeepScreenHandle;

public class KeepScreenHelper {

    public static KeepScreenHandle create(final View v, BaseDeviceActivity activity) {
        // The lambda holds a reference to the view, so the view is kept alive as long as the
        // handle is.
        return new KeepScreenHandle(activity,
                keepScreenOn -> setKeepScreenOn(v, keepScreenOn),
                activity.getKeepScreenConfig());
    }

    private static void setKeepScreenOn(View view, boolean keepScreenOn) {
        view.setKeepScreenOn(keepScreenOn);
    }
}
