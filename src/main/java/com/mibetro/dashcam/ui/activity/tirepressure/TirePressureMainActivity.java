/*
 * Opens the tire-pressure page with the caller's bundle as its extras, or with no extras when the
 * bundle is null, and titles the page with the device's name.
 */
package com.mibetro.dashcam.ui.activity.tirepressure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;

/**
 * The tire-pressure page of a camera that reads tire sensors (the caller's extras, with
 * "deviceId").
 */
public class TirePressureMainActivity extends BaseDeviceActivity {

    public static void launch(Context context, Bundle data) {
        Intent intent = new Intent(context, TirePressureMainActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK; an Activity context starts the page in its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Bundle data) {
        launch(context, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getDeviceName());
    }
}
