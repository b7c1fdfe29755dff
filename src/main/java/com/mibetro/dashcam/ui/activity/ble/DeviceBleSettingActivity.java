/*
 * Runs a Bluetooth settings screen for one device and keeps the device polled while it is open.
 * initViews wires the list adapter to a BleSettingPresenter, and onCreate then gets the
 * BleConnection for deviceId and sends the first MSG_POLL. Each poll builds a fresh
 * MenuSettingPresenter on that connection. Its callback schedules the next poll, 4 s after success
 * and 2 s after failure, so polls form a self-rescheduling chain on the inherited handler.
 * stopPolling ends the chain, and it runs from onDestroy or when the user leaves for the Wi-Fi
 * connect screen.
 */
package com.mibetro.dashcam.ui.activity.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.dashcam.ble.BleManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.ui.activity.WifiConnectActivity;
import com.mibetro.dashcam.ui.activity.menusetting.base.BleSettingActivity;
import com.mibetro.dashcam.ui.activity.menusetting.present.MenuSettingPresenter;
import com.mibetro.dashcam.ui.adapter.BleDeviceAdapter;
import com.mibetro.dashcam.ui.presenter.impl.BleSettingPresenter;
import com.mibetro.midrive.base.ui.ClickGuard;

import com.mibetro.dashcam.ui.activity.menusetting.present.MenuSettingPresenter.RequestCallback;

/**
 * 蓝牙设置页面<br/>
 * 使用MVP方式
 */
@Deprecated
public class DeviceBleSettingActivity extends BleSettingActivity {

    public RecyclerView recyclerView;
    private BleDeviceAdapter adapter;
    private BleSettingPresenter presenter;
    private BleConnection bleConnection;
    /**
     * What the handler uses to mark a queued poll, so startPolling and stopPolling can remove it
     * with removeMessages.
     */
    private static final int MSG_POLL = 1;
    /**
     * Once set, it is never cleared, so stopPolling does its work at most once per activity
     * instance.
     */
    private boolean stopped = false;
    private MenuSettingPresenter menuPresenter;

    /**
     * context must be an Activity, because the intent is started from it directly with no extra
     * flags.
     */
    public static void start(Activity context, String deviceId, int conType) {
        Intent intent = new Intent(context, DeviceBleSettingActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("con_type", conType);
        context.startActivity(intent);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new BleDeviceAdapter(this);
        // The presenter is built with deviceId, so deviceId must already hold its value when
        // initViews runs from onCreate.
        presenter = new BleSettingPresenter(this, adapter, deviceId);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.connect_wifi_ll).setOnClickListener(this::onConnectWifiClick);
    }

    private void onConnectWifiClick(View v) {
        // ClickGuard drops rapid repeat taps, so the Wi-Fi screen is not launched twice.
        if (ClickGuard.isFastClick()) {
            return;
        }
        openWifiConnect();
    }

    private void openWifiConnect() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        // Polling stops and the activity finishes right after the launch, so no BLE poll keeps
        // running behind the Wi-Fi connect screen.
        WifiConnectActivity.startForResult(this, 3, getDeviceType(), deviceId, bundle, getConnectType());
        stopPolling();
        finish();
    }

    /**
     * Runs its body at most once. It cancels the queued poll and the request of the most recent
     * presenter only, since earlier presenters are not kept; before the first poll ran there is
     * none.
     */
    private void stopPolling() {
        if (!stopped) {
            stopped = true;
            handler.removeMessages(MSG_POLL);
            if (menuPresenter != null) {
                menuPresenter.cancel();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the presenter, which decides what to do with it from the
        // request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dc_activity_ble_setting);

        setTitle(getString(R.string.dc_setting));

        initViews();

        // The connection must exist before the first MSG_POLL is sent, because startPolling hands
        // bleConnection to every MenuSettingPresenter it creates.
        bleConnection = BleManager.getInstance().getConnection(deviceId, DeviceDatabase.getInstance(this).getDevice(deviceId));

        // The first poll goes out at once, and every later one is queued from the request callback
        // in startPolling.
        handler.sendEmptyMessage(MSG_POLL);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling on destroy; this does nothing if openWifiConnect already stopped it.
        stopPolling();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MSG_POLL) {
            startPolling();
        }
    }

    public void startPolling() {
        // Clears any queued poll so that at most one is pending. The field keeps only this newest
        // presenter, which is the one stopPolling can cancel.
        handler.removeMessages(MSG_POLL);
        menuPresenter = new MenuSettingPresenter(bleConnection);
        menuPresenter.request(new RequestCallback() {
            @Override
            public void success() {
                // After a success the next poll comes in 4 s. After a failure it retries sooner,
                // in 2 s.
                handler.sendEmptyMessageDelayed(MSG_POLL, 4000);
            }

            @Override
            public void failure() {
                handler.sendEmptyMessageDelayed(MSG_POLL, 2000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        presenter.refresh();
    }
}
