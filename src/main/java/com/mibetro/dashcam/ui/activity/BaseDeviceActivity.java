package com.mibetro.dashcam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceConnectionManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.R;
import com.mibetro.dashcam.ui.helper.KeepScreenHandle;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

import functions.PreparedCallback;

/**
 * A screen about one camera: the device it was opened for (intent extra "deviceId") and its model.
 */
public class BaseDeviceActivity extends BaseProjectActivity {
    public static final String EXTRA_DEVICE_ID = "deviceId";

    /** The screen's main-thread handler; the messages sent to it go to handleMessage. */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });
    public final Handler uiHandler = handler;
    /** Where a download prompt leads to (a route path), or null. */
    public String promptAnchor;
    /** Names the device to the pages of this screen (its id). */
    public String deviceTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceTag = getDid();
    }

    public void handleMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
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

    /** The camera's WiFi MAC. */
    public String getMac() {
        DBDevice device = getDevice();
        return device != null ? device.getWifiMac() : null;
    }

    public String getSsid() {
        DBDevice device = getDevice();
        return device != null ? device.getSsid() : null;
    }

    public String getDeviceName() {
        return DashCamUtils.getDeviceName(getDevice());
    }

    /** An intent for another screen of this device. */
    public Intent createDeviceIntent(Class<?> target) {
        Intent intent = new Intent(this, target);
        intent.putExtra(EXTRA_DEVICE_ID, getDid());
        return intent;
    }

    /**
     * Forgets how the camera was reached (its WiFi password and connect key), as after the camera
     * was reset, and lets go of it.
     */
    public void resetDevice() {
        DeviceDatabase database = DeviceDatabase.getInstance(this);
        DBDeviceInfo info = database.getDeviceInfo(getDid());
        if (info != null) {
            info.setWifiPwd(null);
            database.updateDeviceInfo(info);
        }
        DBDevice device = getDevice();
        if (device != null) {
            device.setConnectKey(null);
            database.saveDevice(device);
        }
        DeviceConnectionManager.getInstance(this).disconnect();
    }

    /** Leaves this step of the device's flow. */
    public void finishDeviceFlow() {
        finish();
    }

    /** The page on top in the screen's content. */
    public SupportFragment getTopFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_content);
        return fragment instanceof SupportFragment ? (SupportFragment) fragment : null;
    }

    /** Opens the page over the one on top. */
    public void start(SupportFragment fragment) {
        SupportFragment top = getTopFragment();
        if (top == null) {
            loadRootFragment(R.id.base_content, fragment);
        } else {
            top.extraTransaction().start(fragment);
        }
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
