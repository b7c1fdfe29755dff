package com.mibetro.dashcam.ui.activity.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mibetro.dashcam.DashCam;
import com.mibetro.midrive.base.ui.BaseProjectActivity;

/**
 * The first step of adding a BLE camera of one model (extras "plugin" and "category").
 */
public class BleStepOneActivity extends BaseProjectActivity {

    public static void start(Context context, DashCam dashCam, int category) {
        Intent intent = new Intent(context, BleStepOneActivity.class);
        intent.putExtra("plugin", dashCam.getPlugin());
        intent.putExtra("category", category);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
