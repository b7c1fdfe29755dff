package com.mibetro.dashcam.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.ui.helper.KeepScreenHandle;
import com.mibetro.midrive.base.ui.BaseProjectActivity;

import functions.PreparedCallback;

/**
 * A screen about one camera: the device it was opened for (intent extra "deviceId") and its model.
 */
public class BaseDeviceActivity extends BaseProjectActivity {
    public static final String EXTRA_DEVICE_ID = "deviceId";

    public Handler uiHandler;
    /** Where a download prompt leads to (a route path), or null. */
    public String promptAnchor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The device id (Context.getDeviceId is the system's virtual device id, another thing).
     */
    public String getDid() {
        return getIntent().getStringExtra(EXTRA_DEVICE_ID);
    }

    public DBDevice getDevice() {
        return DeviceDatabase.getInstance(this).getDevice(getDid());
    }

    /**
     * The key of the device's row, under which the device's own settings are kept.
     */
    public Long getDeviceKey() {
        DBDevice device = getDevice();
        return device != null ? device.getId() : null;
    }

    /** The plugin key of the device's model. */
    public String getDevicePlugin() {
        DashCam dashCam = CamManager.getInstance(this).getCam(getDevice());
        return dashCam != null ? dashCam.getPlugin() : null;
    }

    public String getDeviceModel() {
        return getDevicePlugin();
    }

    public Integer getDeviceType() {
        DBDevice device = getDevice();
        return device != null ? device.getType() : null;
    }

    public Integer getModule() {
        DBDevice device = getDevice();
        return device != null ? device.getModule() : null;
    }

    public Long getChannel() {
        DBDevice device = getDevice();
        return device != null ? device.getChannel() : null;
    }

    public void checkPermissions(PreparedCallback granted, PreparedCallback denied, String... permissions) {
        requestPermission(granted, denied, permissions);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        dismissProgress();
    }

    /** How long the screen stays on while this screen is in front (see KeepScreenHandle). */
    public long getKeepScreenConfig() {
        return KeepScreenHandle.KEEP_WHILE_SHOWN;
    }

    public void showSnack(String message) {
        View content = findViewById(android.R.id.content);
        Snackbar.make(content, message, Snackbar.LENGTH_SHORT).show();
    }
}
