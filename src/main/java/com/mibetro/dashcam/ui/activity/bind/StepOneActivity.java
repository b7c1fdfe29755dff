package com.mibetro.dashcam.ui.activity.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.model.WifiConnectParam;

/**
 * The first step of adding a WiFi camera of one model (extras "plugin", "category", for a guided
 * start "step" and "workMode", and for a camera being reconnected its WifiConnectParam).
 */
public class StepOneActivity extends GuideBaseActivity {

    public static void start(Context context, DashCam dashCam, int category) {
        context.startActivity(intent(context, dashCam, category));
    }

    public static void startWithMode(Context context, DashCam dashCam, int category, int step, int workMode) {
        Intent intent = intent(context, dashCam, category);
        intent.putExtra("step", step);
        intent.putExtra("workMode", workMode);
        context.startActivity(intent);
    }

    /** Starts the guide again for a known camera, e.g. after it was reset. */
    public static void launch(Context context, String plugin, WifiConnectParam param) {
        Intent intent = new Intent(context, StepOneActivity.class);
        intent.putExtra("plugin", plugin);
        intent.putExtra("wifi_connect_param", param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent intent(Context context, DashCam dashCam, int category) {
        Intent intent = new Intent(context, StepOneActivity.class);
        intent.putExtra("plugin", dashCam.getPlugin());
        intent.putExtra("category", category);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
