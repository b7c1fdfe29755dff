package com.mibetro.dashcam.ui.activity.bind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.ui.presenter.DevicePresenter;
import com.mibetro.dashcam.ui.presenter.impl.DeviceBindPresenter;
import com.mibetro.dashcam.ui.presenter.impl.DeviceBindPresenter2;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.ui.BaseProjectActivity;

/**
 * Binds the camera the phone is on (its WiFi) to the signed-in account (extra "plugin", the
 * camera's model). The presenter (Hisi or Mstar, by model) reports each step as a handler message:
 * 3 bound, then 8 connected (menu read) and the device is stored; 1 bind failed, 2 refused by the
 * camera, 4 settings not read, 5 unsupported model, 6 no device id, 7 invalid device id; 0 is the
 * timeout the screen arms at the start.
 */
public class BindActivity extends BaseProjectActivity {
    public static final int MSG_TIMEOUT = 0;
    public static final int MSG_BIND_FAILED = 1;
    public static final int MSG_REFUSED = 2;
    public static final int MSG_BOUND = 3;
    public static final int MSG_CONNECT_FAILED = 4;
    public static final int MSG_UNSUPPORTED = 5;
    public static final int MSG_NO_DID = 6;
    public static final int MSG_INVALID_DID = 7;
    public static final int MSG_CONNECTED = 8;
    static final long BIND_TIMEOUT = 60_000;

    public final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    private DevicePresenter presenter;
    private String plugin;
    private boolean binding;
    private TextView state;
    private Button action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_activity_bind);
        state = findViewById(R.id.bind_state);
        action = findViewById(R.id.bind_action);
        plugin = getIntent().getStringExtra("plugin");
        presenter = DashCamUtils.isMstarModel(plugin) ? new DeviceBindPresenter2(this) : new DeviceBindPresenter(this);
        binding = true;
        state.setText(R.string.dc_binding);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, BIND_TIMEOUT);
        presenter.bindDevice();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        presenter.cancel();
        super.onDestroy();
    }

    private boolean handleMessage(Message msg) {
        if (!binding) {
            return true;
        }
        switch (msg.what) {
            case MSG_BOUND:
                presenter.connect();
                break;
            case MSG_CONNECTED:
                handler.removeMessages(MSG_TIMEOUT);
                presenter.success();
                break;
            default:
                showFailure(msg.what);
                break;
        }
        return true;
    }

    private void showFailure(int what) {
        binding = false;
        handler.removeCallbacksAndMessages(null);
        presenter.cancel();
        int text;
        switch (what) {
            case MSG_TIMEOUT:
                text = R.string.dc_bind_timeout;
                break;
            case MSG_REFUSED:
                text = R.string.dc_bind_refused;
                break;
            case MSG_CONNECT_FAILED:
                text = R.string.dc_bind_connect_fail;
                break;
            case MSG_UNSUPPORTED:
                text = R.string.dc_bind_unsupported;
                break;
            case MSG_NO_DID:
            case MSG_INVALID_DID:
                text = R.string.dc_bind_bad_did;
                break;
            default:
                text = R.string.dc_bind_fail;
                break;
        }
        state.setText(text);
        action.setText(R.string.dc_bind_close);
        action.setOnClickListener(v -> finishBind(true));
        action.setVisibility(View.VISIBLE);
    }

    /** The device is stored; listener leaves the screen for the camera's next one. */
    public void showBindSuccess(View.OnClickListener listener) {
        binding = false;
        state.setText(R.string.dc_bind_success);
        action.setText(R.string.dc_bind_done);
        action.setOnClickListener(listener);
        action.setVisibility(View.VISIBLE);
    }

    public String getPluginKey() {
        return plugin;
    }

    public String getPluginName() {
        return plugin;
    }

    /** Whether the bind still runs (no failure shown, screen not closing). */
    public boolean isBinding() {
        return binding && !isFinishing();
    }

    public boolean isConnected() {
        return isBinding();
    }

    /** Leaves the bind screen; cancelled stops what the presenter still has running. */
    public void finishBind(boolean cancelled) {
        binding = false;
        if (cancelled) {
            presenter.cancel();
        }
        finish();
    }

    public void close(boolean cancelled) {
        finishBind(cancelled);
    }
}
