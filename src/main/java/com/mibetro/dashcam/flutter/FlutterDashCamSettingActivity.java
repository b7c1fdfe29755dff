/*
 * Hosts a Flutter settings page for one dashcam. It is opened with a page name and a parameter map
 * whose "device" entry is a JSON string holding deviceId and wifiMac. onCreate looks the device up
 * in the database and throws if it is missing. It then attaches either a BLE status listener
 * (ble_setting) or a Wi-Fi connection monitor (every other type). The screen closes on either of
 * two local broadcasts, or when BLE reports status 0. onDestroy undoes this setup, and for a Wi-Fi
 * settings screen at the bottom of the dashcam stack it decides whether to keep or tear down the
 * camera connection.
 */
package com.mibetro.dashcam.flutter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.dashcam.ble.BleManager;
import com.mibetro.dashcam.ble.BleStatusListener;
import com.mibetro.dashcam.flutter.helper.SettingEntryHelper;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceConnectionManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.manager.DeviceStatusManager;
import com.mibetro.dashcam.manager.P2pManager;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.ui.activity.WifiConnectActivity;
import com.mibetro.dashcam.ui.helper.WifiConnectionMonitor;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.WifiUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 原生界面配置行车记录仪的时候，底部是flutter 需要显示的页面
 */
public class FlutterDashCamSettingActivity extends BaseFlutterContainerActivity {


    private DashCam dashCam;
    private DBDevice device ;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Taken from the device JSON. It also serves as the Wi-Fi MAC when that JSON has no wifiMac.
     */
    private String deviceId;
    private String wifiMac;

    private boolean isBleSetting ; //是否是蓝牙改变设置
    private boolean isWifiSetting ; //是否是wifi 设置

    private boolean bottomOfStack; //是否位于行车记录仪页面栈底部
    private boolean needsDisconnect = false; //是否需要断开设备

    private static final String PARAM_KEY = "param";
    private static final String PAGE_NAME_PARAM = "param.page.name";

    private BleConnection bleConnection;

    /**
     * Callers that are not an activity, such as an application context, get
     * FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from them.
     */
    public static void start(Context context, String pageName, HashMap<String, Object> param) {
        Intent intent = new Intent(context, FlutterDashCamSettingActivity.class);
        intent.putExtra(PAGE_NAME_PARAM, pageName);
        intent.putExtra(PARAM_KEY, param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the local broadcast manager, so only broadcasts sent through it inside
        // this app can close the screen.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.midr.cardvr.backto.main");
        intentFilter.addAction("com.midr.cardvr.backto.app");
        localBroadcastManager.registerReceiver(finishReceiver, intentFilter);

        Intent intent = getIntent();
        Serializable param = intent.getSerializableExtra(PARAM_KEY);
        String pageName = intent.getStringExtra(PAGE_NAME_PARAM);
        HashMap<String, Object> paramMap  = null;
        // Any other param type leaves deviceId null, and the check below turns that into an
        // IllegalArgumentException.
        if (param instanceof  HashMap){

            paramMap = (HashMap<String, Object>) param;
            String tmpDevice = (String)paramMap.get("device");
            JSONObject dashcamObject = JSON.parseObject(tmpDevice);
            deviceId = dashcamObject.getString("deviceId");
            // type picks the mode. ble_setting gets the BLE listener. wifi_setting and any other
            // value get the Wi-Fi monitor, but only wifi_setting runs the extra steps in onResume
            // and onDestroy.
            isBleSetting = "ble_setting".equals(paramMap.get("type"));
            isWifiSetting = "wifi_setting".equals(paramMap.get("type"));
            String tmpWifiMac = dashcamObject.getString("wifiMac");
            // Only the key's presence matters, so even a value of false sets the flag.
            bottomOfStack =  paramMap.get("bottomOfDashcamStack")!=null;
            if(!TextUtils.isEmpty(tmpWifiMac)){
                wifiMac = tmpWifiMac;
            }else{
                wifiMac = deviceId;
            }
        }

        // A missing id and an id the database does not know both throw, so the code after this can
        // rely on device being non-null.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.d(deviceId+" is not an available device!");
            throw new IllegalArgumentException(deviceId + " is not an available device!");
        }

        device = DeviceDatabase.getInstance(this).getDevice(this.deviceId);
        if (device == null) {
            Logger.d(deviceId+" is not an available device!");
            throw new IllegalArgumentException(deviceId + " is not an available device!");
        }
        dashCam = CamManager.getInstance(this).getCam(device.getType(), device.getModule());

        // Wi-Fi monitoring and the disconnect flag apply to every non-BLE mode. The BLE connection
        // and listener apply only to ble_setting.
        if(!isBleSetting){
            setupWifiMonitor();
            needsDisconnect = SettingEntryHelper.consumeNavigatedFlag();
        }
        if(isBleSetting){
            bleConnection = BleManager.getInstance().getConnection(deviceId, device);
            bleConnection.addListener(bleListener);
        }
        showFlutterPage(pageName,paramMap);
    }

    private void setupWifiMonitor() {


        // Polls every 500 ms and calls launchWifiConnect when connected. A null device SSID is
        // passed as an empty string. As a lifecycle observer it follows this activity's lifecycle.
        WifiConnectionMonitor monitor = new WifiConnectionMonitor.Builder(this, wifiMac, device != null && device.getSsid() != null ? device.getSsid() : "")
                .setInterval(500)
                .setOnConnected(this::launchWifiConnect)
                .build();
        getLifecycle().addObserver(monitor);
    }


    private void launchWifiConnect() {
        // Mode 3, with a matching type extra, is used only for a Wi-Fi settings screen at the
        // stack bottom. Every other case uses mode 4 with an empty bundle.
        if (isWifiSetting && bottomOfStack) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            WifiConnectActivity.start(this, 3, wifiMac, deviceId, bundle);
        } else {
            WifiConnectActivity.start(this, 4, wifiMac, deviceId, new Bundle());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(finishReceiver);

        // Releases the device only when the helper flag was set in onCreate, then clears the flag
        // so that a repeat call does nothing.
        if (needsDisconnect && device != null) {
            DeviceStatusManager.getInstance().release(device);
            needsDisconnect = false;
        }

        if(bleConnection != null) {
            bleConnection.removeListener(bleListener);
        }

        // If the phone is no longer on the camera's Wi-Fi, the P2P link and the connection monitor
        // are shut down. Otherwise both are kept alive, and after the unbind the cameras' Wi-Fi
        // binding is restored.
        if (isWifiSetting && bottomOfStack) {
            if (!WifiUtils.isConnectedTo(this, wifiMac, device != null ? device.getSsid() : "")) {
                P2pManager.getInstance(this).destroyConnect();
                DeviceConnectionManager.getInstance(this).stopMonitor();
                WifiUtils.unbindWifi(this);
                return;
            }
            P2pManager.getInstance(this).keepConnect();
            DeviceConnectionManager.getInstance(this).startMonitor();
            WifiUtils.unbindWifi(this);
            DashCamUtils.rebindWifiForCams(getApplicationContext());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forced binding is switched off each time a Wi-Fi settings screen resumes.
        if(isWifiSetting){
            WifiUtils.setForceBind(this, false);
        }


    }

    public DBDevice getDevice() {
        return device;
    }

    public String getDid(){
        return deviceId;
    }

    /**
     * Returns null when no platform plugin matches deviceId.
     */
    public String getPluginName(){

        IPlatformPlugin plugin = DashCamUtils.findPluginById(this,deviceId);
        if(plugin != null){
            return plugin.getPlugin();
        }else{
            return null;
        }
    }

    /**
     * Both actions finish the screen in the same way.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.midr.cardvr.backto.main".equals(intent.getAction())) {
                finish();
            } else if ("com.midr.cardvr.backto.app".equals(intent.getAction())) {
                finish();
            }
        }
    };

    private void onBleStatus(int status) {
        // Status 0 closes the screen; every other value is ignored.
        if (status == 0) {
            finish();
        }
    }

    /**
     * Kept in a field so that onDestroy removes the same instance onCreate added.
     */
    private final BleStatusListener bleListener = status -> onBleStatus(status);
}
