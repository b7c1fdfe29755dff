/*
 * Three static entry points build the intent for this screen. Each adds FLAG_ACTIVITY_NEW_TASK
 * when the caller is not an Activity, because a context without a task cannot start an activity
 * otherwise. onCreate builds the page in code: a hint, a button to the system WiFi settings and a
 * Next button that opens BindActivity with the same plugin.
 */
package com.mibetro.dashcam.ui.activity.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.model.WifiConnectParam;

/**
 * The first step of adding a WiFi camera of one model (extras "plugin", "category", for a guided
 * start "step" and "workMode", and for a camera being reconnected its WifiConnectParam): the user
 * joins the camera's WiFi, then binds the camera (BindActivity).
 */
public class StepOneActivity extends GuideBaseActivity {

    public static void start(Context context, DashCam dashCam, int category) {
        context.startActivity(intent(context, dashCam, category));
    }

    /**
     * step and workMode are put only here; start leaves them absent.
     */
    public static void startWithMode(Context context, DashCam dashCam, int category, int step, int workMode) {
        Intent intent = intent(context, dashCam, category);
        intent.putExtra("step", step);
        intent.putExtra("workMode", workMode);
        context.startActivity(intent);
    }

    /** Starts the guide again for a known camera, e.g. after it was reset. */
    public static void launch(Context context, String plugin, WifiConnectParam param) {
        // Unlike the other two entry points, no category extra is set here, and the param travels
        // under "wifi_connect_param".
        Intent intent = new Intent(context, StepOneActivity.class);
        intent.putExtra("plugin", plugin);
        intent.putExtra("wifi_connect_param", param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dc_step_one_title);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp.
        page.setPadding(48, 48, 48, 48);
        TextView text = new TextView(this);
        text.setText(R.string.dc_guide_connect_wifi);
        page.addView(text);
        Button wifiSettings = new Button(this);
        wifiSettings.setText(R.string.dc_guide_open_wifi_settings);
        wifiSettings.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
        page.addView(wifiSettings);
        Button next = new Button(this);
        next.setId(R.id.step_one_next);
        next.setText(R.string.dc_step_one_next);
        // Only the plugin is passed on to BindActivity; category, step, workMode and the connect
        // param are not forwarded.
        next.setOnClickListener(v -> startActivity(new Intent(this, BindActivity.class).putExtra("plugin", getPluginName())));
        page.addView(next);
        setContentView(page);
    }

    /**
     * Shared by start and startWithMode, which differ only in the extras added afterwards.
     */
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
