package com.mibetro.dashcam.ui.activity.firstguide;

import android.content.Context;
import android.os.Bundle;

import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.midrive.base.utils.ActivityNavigator;

/**
 * The first-use guide of a newly bound camera (its extras come from the bind or connect flow).
 */
public class DeviceGuideActivity extends BaseDeviceActivity {

    public static void start(Context context, Bundle data) {
        ActivityNavigator.navigate(context, DeviceGuideActivity.class, data);
    }
}
