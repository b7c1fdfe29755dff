package com.mibetro.dashcam.ui.activity.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mibetro.dashcam.DashCam;
import com.mibetro.midrive.base.ui.BaseProjectActivity;

/**
 * The first step of adding a WiFi camera of one model (extras "plugin", "category", and for a
 * guided start "step" and "workMode").
 */
public class StepOneActivity extends BaseProjectActivity {

    public static void start(Context context, DashCam dashCam, int category) {
        context.startActivity(intent(context, dashCam, category));
    }

    public static void startWithMode(Context context, DashCam dashCam, int category, int step, int workMode) {
        Intent intent = intent(context, dashCam, category);
        intent.putExtra("step", step);
        intent.putExtra("workMode", workMode);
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
