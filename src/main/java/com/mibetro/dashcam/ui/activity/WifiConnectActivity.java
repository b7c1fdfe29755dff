/*
 * Decides how to reach a dashcam over its Wi-Fi and, once the phone is on the camera's network,
 * sends the user to the screen the caller asked for. The static launch methods choose one of three
 * targets: this activity, the StepOneActivity bind guide, or the legacy connect flow. The choice
 * depends on BLE support, saved Wi-Fi credentials or a supplied SSID. Inside the activity, a
 * WifiConnectParam from the intent or saved state decides whether to show AutoConnectFragment,
 * dispatch by the param's type, or fall into showConnectError. While auto-connecting,
 * showConnectError arms a 3-second MSG_CHECK_RESULT that re-runs checkConnectionState; waitResult
 * lets onResume re-arm it, and onPause cancels it.
 */
package com.mibetro.dashcam.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.flutter.helper.SettingEntryHelper;
import com.mibetro.dashcam.manager.HeartbeatManager;
import com.mibetro.dashcam.manager.BackgroundCheckManager;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceConnectionManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.manager.MediaSourceManager;
import com.mibetro.dashcam.model.CustomException;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.WifiConnectParam;
import com.mibetro.dashcam.protobuf.nano.DashcamProtos;
import com.mibetro.dashcam.protobuf.nano.SystemSettingProtos;
import com.mibetro.dashcam.ui.activity.bind.StepOneActivity;
import com.mibetro.dashcam.ui.activity.tirepressure.TirePressureMainActivity;
import com.mibetro.dashcam.ui.fragment.AutoConnectFragment;
import com.mibetro.dashcam.ui.fragment.GuideFragment;
import com.mibetro.dashcam.ui.helper.ConnectOptionDialog;
import com.mibetro.dashcam.ui.helper.DeviceAlbumOpener;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.WifiUtils;
import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.dashcam.ble.BleResponseCallback;
import com.google.protobuf.nano.MessageNano;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class WifiConnectActivity extends BaseDeviceActivity {

    private static final String TAG = "WifiConnectActivity";

    public static final String EXTRA_WIFI_CONNECT_PARAM = "wifi_connect_param";
    /**
     * Handler message code for the delayed connection re-check; handleMessage routes it to
     * checkConnectionState.
     */
    private static final int MSG_CHECK_RESULT = 1;

    /**
     * Null when the activity was started by launchWifiConnectByDevice; a null value or
     * isAutoConnect() false means nothing is routed automatically.
     */
    private WifiConnectParam connectParam;
    /**
     * Only ever set true in this code and kept across recreation, so once showConnectError arms
     * the timer, every later onResume re-arms it too.
     */
    private boolean waitResult;

    /**
     * 启动WIFI连接，不支持BLE连接且没有保存的WIFI信息时进入绑定引导
     */
    public static void launchWifiConnect(Context context, int deviceType, String mac, String setupkey, Bundle extra) {
        // Built before the branch because both the activity intent and StepOneActivity take it.
        WifiConnectParam connectParam = new WifiConnectParam(deviceType, mac, setupkey, extra);
        // Opens this activity only if the camera can be reached over BLE or both SSID and password
        // are stored; otherwise it leaves the app flow and starts the bind guide.
        if (isBleConnectable(context, setupkey, DeviceDatabase.getInstance(context).getDevice(setupkey)) ||
                hasSavedWifiCredentials(context, setupkey)) {
            Intent i = new Intent(context, WifiConnectActivity.class);
            i.putExtra("deviceId", setupkey);
            i.putExtra(EXTRA_WIFI_CONNECT_PARAM, connectParam);
            // A non-Activity context has no task to start into, and Android refuses startActivity
            // from it without FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
        } else {
            // Background checking is stopped and the "backto.app" broadcast is sent before
            // StepOneActivity starts; launchWifiConnectWithSsid and legacy error handling use the
            // same sequence.
            BackgroundCheckManager.getInstance(context).stopCheck();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.midr.cardvr.backto.app"));

            IPlatformPlugin plugin = DashCamUtils.getPlatformPlugin(context, setupkey);
            // A missing platform plugin is passed on as null rather than stopping the launch.
            StepOneActivity.launch(context, plugin == null ? null : plugin.getPlugin(), connectParam);
        }
    }

    public static void start(Context context, int deviceType, String mac, String setupkey, Bundle extra) {
        launchWifiConnect(context, deviceType, mac, setupkey, extra);
    }

    public static void start(Context context, int deviceType, String mac, String setupkey, Bundle extra, String ssid) {
        launchWifiConnectWithSsid(context, deviceType, mac, setupkey, extra, ssid);
    }

    /**
     * Opens the connect screen for a result (requestCode), routing to the page of that type once
     * the phone is on the camera's WiFi.
     */
    public static void startForResult(Activity activity, int requestCode, int deviceType, String setupkey, Bundle extra, int connectType) {
        DBDevice device = DeviceDatabase.getInstance(activity).getDevice(setupkey);
        Intent i = new Intent(activity, WifiConnectActivity.class);
        i.putExtra("deviceId", setupkey);
        i.putExtra("con_type", connectType);
        i.putExtra(EXTRA_WIFI_CONNECT_PARAM, new WifiConnectParam(requestCode, device != null ? device.getWifiMac() : null, setupkey, extra));
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Opens the activity without the BLE or saved-credential checks, using the param constructor
     * that takes an extra false argument.
     */
    public static void launchWifiConnectNoAuto(Context context, int deviceType, String mac, String setupkey, Bundle extra) {
        WifiConnectParam connectParam = new WifiConnectParam(deviceType, mac, setupkey, extra, false);
        Intent i = new Intent(context, WifiConnectActivity.class);
        i.putExtra("deviceId", setupkey);
        i.putExtra(EXTRA_WIFI_CONNECT_PARAM, connectParam);
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * No WifiConnectParam extra is added, so onCreate sees a null param and goes straight to
     * showConnectError with no timed retry.
     */
    public static void launchWifiConnectByDevice(Context context, String setupkey) {
        Intent i = new Intent(context, WifiConnectActivity.class);
        i.putExtra("deviceId", setupkey);
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void launchWifiConnectWithSsid(
            Context context,
            int deviceType,
            String mac,
            String setupkey,
            Bundle extra,
            String ssid) {
        WifiConnectParam connectParam = new WifiConnectParam(deviceType, mac, setupkey, extra, ssid);
        DBDevice dbDevice = DeviceDatabase.getInstance(context).getDevice(setupkey);
        // A non-empty ssid stands in for saved credentials here; when neither it nor BLE is
        // available, the device is handed to the legacy connect flow.
        if (isBleConnectable(context, setupkey, dbDevice) || !TextUtils.isEmpty(ssid)) {
            Intent i = new Intent(context, WifiConnectActivity.class);
            i.putExtra("deviceId", setupkey);
            i.putExtra(EXTRA_WIFI_CONNECT_PARAM, connectParam);
            if (!(context instanceof Activity)) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(i);
            return;
        }
        BackgroundCheckManager.getInstance(context).stopCheck();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.midr.cardvr.backto.app"));
        DashCamUtils.openLegacyConnect(context, connectParam, dbDevice.getType(), dbDevice.getModule(), mac, ssid);
    }

    /**
     * Every condition must hold; the dashCam null check comes first so supportBLE() is only called
     * on a found model.
     */
    private static boolean isBleConnectable(Context context, String key, DBDevice device) {
        DashCam dashCam = device == null ? null : CamManager.getInstance(context).findDashCam(device.getType(), device.getModule());
        return dashCam != null && dashCam.supportBLE() &&
                !DeviceDatabase.getInstance(context).isBleDisabled(key) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
                BluetoothAdapter.getDefaultAdapter().isEnabled() &&
                DashCamUtils.isBleAllowed();
    }

    private static boolean hasSavedWifiCredentials(Context context, String setupkey) {
        DBDeviceInfo deviceInfo = DeviceDatabase.getInstance(context).getDeviceInfo(setupkey);
        // Only null counts as missing: an empty SSID or password still makes this return true.
        return deviceInfo != null && deviceInfo.getWifiPwd() != null && deviceInfo.getSsid() != null;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes other than MSG_CHECK_RESULT are left to the base class.
        switch (msg.what) {
            case MSG_CHECK_RESULT:
                checkConnectionState();
                break;
        }
    }

    /**
     * Wi-Fi must be on, connected, and joined to this device's mac/SSID before dispatching. Any
     * failure calls showConnectError, which re-arms the 3-second check when auto-connecting. This
     * gives a retry loop until the phone reaches the camera.
     */
    public void checkConnectionState() {
        if (WifiUtils.isWifiEnabled(this) && WifiUtils.isWifiConnected(this)) {
            if (!WifiUtils.isConnectedToDevice(this, getMac(), getSsid())) {
                showConnectError();
                return;
            }
            autoConnectByType();
        } else {
            showConnectError();
        }
    }

    public void autoConnectByType() {
        // Without an auto-connect param the user stays on the current screen.
        if (connectParam == null || !connectParam.isAutoConnect()) {
            return;
        }

        // Type 2 opens TirePressureMainActivity and finishes at once. Types 3 and 4 open the
        // settings entry and finish in its callback. Type 5 goes through the album checks. Any
        // other type just ends the device flow.
        switch (connectParam.getType()) {
            case 2:
                TirePressureMainActivity.launch(this, connectParam.getData());
                finish();
                break;
            case 3:
            case 4:
                new SettingEntryHelper().openSettingEntry(getDid(), () -> onConnectFinished());
                break;
            case 5:
                checkDeviceThenAlbum(connectParam);
                break;
            default:
                finishDeviceFlow();
                break;
        }
    }

    /**
     * Adapter so the settings-entry callback, which expects a Unit-returning function, can end the
     * flow.
     */
    private Unit onConnectFinished() {
        finishDeviceFlow();
        return null;
    }

    private void checkDeviceThenAlbum(WifiConnectParam connectParam) {
        final String deviceId = connectParam.getDeviceId();
        // Both the success and the error callback enter the album; the error is only logged. The
        // third callback ends the flow without opening it.
        new ConnectOptionDialog(this, true)
                .show(deviceId,
                        () -> {
                            Logger.e(TAG, "===> 开始进入相册");
                            enterAlbumActivity(deviceId);
                            return kotlin.Unit.INSTANCE;
                        }, (code, errorMsg) -> {
                            Logger.d("===> checkGuideAndEnterAlbum error msg:" + errorMsg);
                            enterAlbumActivity(deviceId);
                            return kotlin.Unit.INSTANCE;
                        }, () -> {
                            finishDeviceFlow();
                            return kotlin.Unit.INSTANCE;
                        }
                );
    }

    private void enterAlbumActivity(String deviceId) {
        // The heartbeat result may arrive off the main thread, so invoke hops to runOnUiThread
        // before touching activity UI.
        HeartbeatManager.startHeartbeat(WifiConnectActivity.this, getDevice(), new Function2<Boolean, Integer, kotlin.Unit>() {

            private void function(Boolean heartbeatStarted, Integer code, String deviceId) {
                // A started heartbeat or a code of -3 opens the album and ends the flow; any other
                // result shows the connect error screen.
                if (heartbeatStarted || code == -3) {
                    openAlbumPage(deviceId);
                    finishDeviceFlow();
                } else {
                    showConnectError();
                }

            }


            @Override
            public kotlin.Unit invoke(Boolean heartbeatStarted, Integer code) {
                Logger.e(TAG, "===>enterAlbumActivity heartbeatStarted=" + heartbeatStarted + " errorCode:" + code);
                runOnUiThread(() -> function(heartbeatStarted, code, deviceId));
                return kotlin.Unit.INSTANCE;
            }
        });
    }

    /**
     * Background checking for this device starts before the album opens. Models that support a
     * timeline get DeviceAlbumActivity; others, or an unknown model, get DeviceGalleryActivity.
     */
    private void openAlbumPage(final String deviceId) {
        BackgroundCheckManager.getInstance(this).startCheck(deviceId);
        DashCam dashcam = CamManager.getInstance(this).getDashCam(getDevicePlugin());
        Intent intent;
        if (dashcam != null && dashcam.supportTimeLine()) {
            intent = createDeviceIntent(DeviceAlbumActivity.class);
        } else {
            intent = createDeviceIntent(DeviceGalleryActivity.class);
        }
        intent.putExtra("extra_check_sd_card", true);
        intent.putExtra("extra_from_flutter_entry", true);
        startActivity(intent);
    }

    /**
     * Resets the device first; without a param it builds one with type 0 and no extra bundle, so
     * the bind guide always receives one.
     */
    public void goToStepOne() {
        resetDevice();
        if (connectParam == null) {
            connectParam = new WifiConnectParam(0, getMac(), getDid(), null);
        }
        StepOneActivity.launch(this, getDevicePlugin(), connectParam);
    }

    /**
     * Tears down the device connection and media source before choosing a path. Legacy devices are
     * handed to the legacy connect flow, or the legacy app when there is no param, and this
     * activity finishes. Other devices get GuideFragment: loaded as root when the stack is empty,
     * pushed when another fragment is on top, or refreshed when it is already showing.
     */
    public void showConnectError() {
        setTitle(com.mibetro.dashcam.R.string.dc_guide_connect_error);
        DeviceConnectionManager.getInstance(this).disconnect();
        MediaSourceManager.getInstance(this).release();
        if (DashCamUtils.isLegacyDevice(getDeviceType(), getModule())) {
            Logger.d("===> updateError mac:" + getMac() + " ssid:" + getSsid() + " deviceType:" + getDeviceType() + " module:" + getModule());
            if (connectParam != null) {
                DashCamUtils.openLegacyConnect(this, connectParam, getDeviceType(), getModule(), getMac(), getSsid());
            } else {
                DashCamUtils.openLegacyApp(this, getDeviceType(), getModule(), getMac(), getSsid());
            }
            BackgroundCheckManager.getInstance(this).stopCheck();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.midr.cardvr.backto.app"));
            finish();
        } else {
            SupportFragment fragment = getTopFragment();
            if (fragment == null) {
                loadRootFragment(com.mibetro.midrive.base.R.id.base_content, GuideFragment.newInstance(deviceTag));
            } else if (!(fragment instanceof GuideFragment)) {
                start(GuideFragment.newInstance(deviceTag));
            } else {
                ((GuideFragment) fragment).refresh();
            }
            // 自动连接时，定时重新检查连接状态
            if (connectParam != null && connectParam.isAutoConnect()) {
                waitResult = true;
                // Removing before sending keeps at most one pending check, so repeated errors do
                // not stack timers.
                handler.removeMessages(MSG_CHECK_RESULT);
                handler.sendEmptyMessageDelayed(MSG_CHECK_RESULT, 3000);
            }
        }
    }

    private void enterAlbumAfterGuide(String deviceId) {
        enterAlbumActivity(deviceId);
    }

    private void finishConnectFlow() {
        finishDeviceFlow();
    }

    @Deprecated
    private void checkGuideThenAlbum(final String deviceId) {
        // The first callback enters the album through the heartbeat path; the second ends the
        // flow.
        DeviceAlbumOpener.INSTANCE.open(this, deviceId,
                () -> {
                    enterAlbumAfterGuide(deviceId);
                    return kotlin.Unit.INSTANCE;
                },
                () -> {
                    finishConnectFlow();
                    return kotlin.Unit.INSTANCE;
                }
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the re-check from firing while paused; onResume re-arms it when waitResult is set.
        handler.removeMessages(MSG_CHECK_RESULT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getDeviceName());
        // On recreation the saved param and waitResult are used instead of the intent, so a live
        // retry loop survives.
        if (savedInstanceState != null) {
            connectParam = savedInstanceState.getParcelable(EXTRA_WIFI_CONNECT_PARAM);
            waitResult = savedInstanceState.getBoolean("WaitResult");
        } else {
            connectParam = getIntent().getParcelableExtra(EXTRA_WIFI_CONNECT_PARAM);
        }
        DashCam dashcam = CamManager.getInstance(this).getDashCam(getDevicePlugin());
        // For BLE-capable models the shared MainActivity.bleDevice is cleared on every create.
        if (dashcam != null && dashcam.supportBLE()) {
            MainActivity.bleDevice = null;
        }
        if (connectParam == null || !connectParam.isAutoConnect()) {
            showConnectError();
        } else {
            // When the phone is already on the camera's network, routing happens at once.
            // Otherwise AutoConnectFragment gets whether BLE is usable (key_param1) and the device
            // tag (key_param2).
            if (WifiUtils.isConnectedToDevice(this, getMac(), getSsid())) {
                autoConnectByType();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_param1", isBleConnectable(this, getDid(), getDevice()));
                bundle.putString("key_param2", deviceTag);
                AutoConnectFragment fragment = new AutoConnectFragment();
                fragment.setArguments(bundle);
                SupportFragment parentFragment = getTopFragment();
                if (parentFragment == null) {
                    loadRootFragment(com.mibetro.midrive.base.R.id.base_content, fragment);
                } else {
                    start(fragment);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the 3-second re-check cancelled in onPause.
        if (waitResult) {
            handler.removeMessages(MSG_CHECK_RESULT);
            handler.sendEmptyMessageDelayed(MSG_CHECK_RESULT, 3000);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the same routing and retry state.
        outState.putParcelable(EXTRA_WIFI_CONNECT_PARAM, connectParam);
        outState.putBoolean("WaitResult", waitResult);
    }

    /**
     * 通过BLE发送打开设备WIFI的指令
     */
    public static Observable<Boolean> openWifiObservable(BleConnection bc) {
        // The packet is built and sent anew for each subscriber. A success response emits true and
        // completes; a failure emits a CustomException carrying the BLE error code.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                final DashcamProtos.DashcamPacket p = new DashcamProtos.DashcamPacket();
                p.type = 4;
                p.id = 1;
                SystemSettingProtos.SystemSetting ss = new SystemSettingProtos.SystemSetting();
                // The request only sets the Wi-Fi on flag in the system-setting payload.
                ss.setWifiOnoff(true);
                p.setSystemSetting(ss);
                // The callback is keyed by the packet's type and id, which the response is matched
                // against.
                bc.getClient().send(2, MessageNano.toByteArray(p), false, new BleResponseCallback(p.type, p.id) {
                    @Override
                    public void onFailure(int error, DashcamProtos.DashcamPacket dp) {
                        Logger.d(TAG, "openWifi fail:" + error + (dp != null ? " p:" + dp : ""));
                        e.onError(new CustomException(error, "open wifi fail"));
                    }

                    @Override
                    public void onSuccess(DashcamProtos.DashcamPacket dp) {
                        Logger.d(TAG, "openWifi:" + dp);
                        e.onNext(true);
                        e.onComplete();
                    }
                });
            }
        });
    }
}
