/*
 * Runs remote live viewing of a dashcam over a P2P link. onCreate resolves the device id from
 * saved state or the intent, finds the stored device and its cam, and shows a connect fragment.
 * Fragments call requestLiveConnection, which fetches a token, checks remaining live time, then
 * builds or reuses a P2PClient and connects with delayed retries, keeping the shared fields
 * p2pConnected and streamInfo in step. The connection listener clears that state on disconnect or
 * auth failure, returns to the connect fragment and reports usage. startLive opens the live
 * fragment for the cam type and starts a periodic live-time report that can end the session with a
 * no-time dialog.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;

import analytics.EventTracker;
import callback.ApiCallback;

import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.interactor.dashcamApi.GetDashcamStatusApi;
import com.mibetro.dashcam.interactor.dashcamApi.GetTutkTokenApi;
import com.mibetro.dashcam.interactor.dashcamApi.SetP2PLiveTimeApi;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DashcamStatus;
import com.mibetro.dashcam.model.P2PLiveTime;
import com.mibetro.dashcam.model.TutkToken;
import com.mibetro.dashcam.model.hisi.PTZAngle;
import com.mibetro.dashcam.ui.BaseActivity;
import com.mibetro.dashcam.ui.activity.menusetting.ptz.PTZUtils;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.ui.view.LoadingDialog2;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.ui.view.TipDialog;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.midrive.base.utils.ThreadUtils;

import com.mibetro.p2pmanager.IoCtrlCallback;
import com.mibetro.p2pmanager.P2PClient;
import com.mibetro.p2pmanager.P2PConnectionListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 远程直播
 */
public class P2PMonitorActivity extends BaseActivity {

    private static final String TAG = "P2PMonitorActivity";
    public static final String TOKEN_EXTRA = "token";
    public static final String DEVICE_ID_EXTRA = "deviceId";
    /**
     * Error code from P2PClient.connect that P2PConnectException treats as low-power standby; only
     * this code selects the longer retry delay.
     */
    public static final int LOW_POWER_ERROR_CODE = -90;
    private static final long LOW_POWER_RETRY_DELAY_MS = 30000; // 30秒
    private static final long RETRY_DELAY_MS = 3000; // 3秒（非低功耗）

    //用于开始直播业务
    private String deviceId;
    private DeviceDatabase deviceManager;
    /**
     * Read from the intent only on a fresh start, so it stays null after recreation;
     * requestLiveConnection fetches its own token and does not read this field.
     * triggerNoTimeLimitDialog sets it back to null.
     */
    public TutkToken token;
    private DBDevice device;
    private DashCam dashCam;
    /**
     * Passed to every P2PClient constructor call; stays false when no cam is found.
     */
    private boolean resendSupported = false;
    /**
     * Gates both the zero-remaining-time check in requestLiveConnection and the periodic report in
     * startLiveCheck.
     */
    private boolean supportsLiveTime;

    //P2P进行连接的相关业务
    private final boolean reconnectEnabled = true;

    /**
     * Start of the current live page in ms; 0 means no session. The listener callbacks and
     * onDestroy reset it to 0.
     */
    private long sessionStartTime;

    /**
     * Owned here: released on a UID change, in the unavailable and error dialogs and in onDestroy.
     * triggerNoTimeLimitDialog only stops its connection.
     */
    private P2PClient p2pClient;
    /**
     * Together with streamInfo decides whether connectWithToken connects again; a connect is made
     * unless this is true and streamInfo is non-null.
     */
    public boolean p2pConnected;
    public Map<Integer, Integer> streamInfo;

    public LoadingDialog2 progressDialog;
    /**
     * Single dialog slot: each show method dismisses the current dialog before replacing it.
     */
    private MessageDialog dialog;

    private boolean isFullScreen;
    private Disposable liveCheckDisposable;
    /**
     * Time of the last live-time report in ms; 0 until startLiveCheck first runs, and
     * reportLiveTime skips while it is 0.
     */
    private long lastP2PCheckTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This static is also cleared wherever the link drops or a blocking dialog appears, so
        // each path leaves it null.
        ApiUrls.clientInstance = null;
        deviceManager = DeviceDatabase.getInstance(this);

        // Only the device id is saved in onSaveInstanceState, so after recreation token stays
        // null.
        if (savedInstanceState != null) {// 因异常销毁
            deviceId = savedInstanceState.getString(DEVICE_ID_EXTRA);
        } else {
            deviceId = getIntent().getStringExtra(DEVICE_ID_EXTRA);
            token = getIntent().getParcelableExtra(TOKEN_EXTRA);
        }

        // Assigns device inside the condition; an empty id or an id with no stored device throws,
        // ending the activity in onCreate.
        if (TextUtils.isEmpty(deviceId) || (device = deviceManager.getDevice(deviceId)) == null) {
            Logger.d(deviceId + " is not an available device!");
            throw new IllegalArgumentException(deviceId + " is not an available device!");
        }

        // With no cam the two feature flags keep their false defaults.
        dashCam = CamManager.getInstance(this).getCam(device);
        if (dashCam != null) {
            dashCam.setDefaultChannel(device.getChannel());
            resendSupported = dashCam.supportP2PResend();
            supportsLiveTime = dashCam.supportP2PLiveTime();
        }

        // After recreation the restored stack may already hold fragments: with none the connect
        // fragment becomes root, a connect fragment showing its failure state is left alone, and
        // any other top fragment gets a new connect fragment pushed on top.
        SupportFragment topFragment = getTopFragment();
        if (topFragment == null) {
            loadRootFragment(com.mibetro.midrive.base.R.id.base_content, P2pConnectFragment.newInstance(deviceId, false));
        } else if (topFragment instanceof P2pConnectFragment && ((P2pConnectFragment) topFragment).isConnectFailed()) {
            // 弹了连接失败的dialog，不处理
        } else {
            startFragment(P2pConnectFragment.newInstance(deviceId, false));
        }
    }

    /**
     * Emits one Boolean per subscription. A token API error becomes onError; otherwise the result
     * is false when live time is used up, or whatever connectWithToken emits.
     */
    public Observable<Boolean> requestLiveConnection(final boolean isForHls, final boolean isStreamCheck) {
        return Observable.create(new ObservableOnSubscribe<TutkToken>() {
            @Override
            public void subscribe(final ObservableEmitter<TutkToken> emitter) throws Exception {
                new GetTutkTokenApi(P2PMonitorActivity.this, new ApiCallback<TutkToken>() {
                    @Override
                    public void onError(int code, String msg) {
                        emitter.onError(new Exception("ApiGetTutkToken fail"));
                    }

                    @Override
                    public void onResponse(TutkToken response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }).request(deviceId);
            }
        }).flatMap(new Function<TutkToken, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(TutkToken token) throws Exception {
                // A null remaining time means no limit info and the connect goes ahead. Example:
                // remaining 0 with supportsLiveTime true shows the no-time dialog and emits false;
                // with supportsLiveTime false the same token still connects.
                if (token.getRemainingTs() != null && token.getRemainingTs() <= 0 && supportsLiveTime) {
                    triggerNoTimeLimitDialog();
                    return Observable.just(false);
                }
                return connectWithToken(token, isForHls, isStreamCheck);
            }
        });
    }

    private Observable<Boolean> connectWithToken(TutkToken token, boolean isForHls, boolean isStreamCheck) {
        // A client built for another UID cannot be reused, so it is released and both state fields
        // reset; the block below then builds a new one.
        if (p2pClient != null && !p2pClient.getUid().equals(token.getTutkUID())) {
            p2pClient.release();
            p2pClient = null;
            p2pConnected = false;
            streamInfo = null;
        }

        if (p2pClient == null) {
            // This plugin name uses the three-argument constructor; every other cam passes
            // explicit buffer values and a timeout of 30 for a stream check or 20 otherwise.
            if ("Mai1500HisiDashCam".equals(getPluginName())) {
                p2pClient = new P2PClient(token.getTutkUID(), true, resendSupported);
            } else {
                int subMaxBuf = 1024;
                int subDropBlocks = 20;
                int timeOut = isStreamCheck ? 30 : 20;
                p2pClient = new P2PClient(token.getTutkUID(), true, resendSupported, 0x80000, subMaxBuf, subDropBlocks, timeOut);
            }
            if (!TextUtils.isEmpty(token.getRegion())) {
                p2pClient.setRegion(token.getRegion());
            }
            // The listener is attached before any connect so disconnect and auth callbacks reach
            // this activity.
            p2pClient.setConnectionListener(connectionListener);
            p2pConnected = false;
            streamInfo = null;
        }

        // A connected client with stream info is reused and true is emitted at once without
        // touching the network.
        if (!p2pConnected || streamInfo == null) {
            // Retries after the first failed attempt, so HLS gets up to 6 attempts and other
            // callers up to 4.
            int retryCount = isForHls ? 5 : 3;
            return connectOnce(token, retryCount, isStreamCheck).map(new Function<Map<Integer, Integer>, Boolean>() {
                @Override
                public Boolean apply(Map<Integer, Integer> streamInfo) throws Exception {
                    // Applied to each status map connectOnce emits; a null map marks the link as
                    // down and emits false.
                    if (streamInfo != null) {
                        // Key 80 of the status map, when present, is copied into the static
                        // ApiUrls.relayMode.
                        Integer relayMode = streamInfo.get(80);
                        if (relayMode != null) {
                            ApiUrls.relayMode = relayMode;
                        }
                        p2pConnected = true;
                        P2PMonitorActivity.this.streamInfo = streamInfo;
                        return true;
                    } else {
                        p2pConnected = false;
                        P2PMonitorActivity.this.streamInfo = null;
                        return false;
                    }
                }
            });
        } else {
            return Observable.just(true);
        }
    }

    /**
     * Both callbacks run the same steps; each is a link loss that sends the user back to the
     * connect page.
     */
    private final P2PConnectionListener connectionListener = new P2PConnectionListener() {

        @Override
        public void onAuthFail() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ApiUrls.clientInstance = null;
            p2pConnected = false;
            streamInfo = null;
            Logger.e(TAG, "onAuthFail");
            P2pConnectFragment f = P2pConnectFragment.newInstance(deviceId, true);
            startFragment(f);
            // Sends the time since the last live-time report before the session fields are reset.
            reportLiveTime();

            // Measured from startLive; 0 when no live page ran since. sessionStartTime is set back
            // to 0 afterwards. logRemoteLiveDuration drops values that are not positive.
            long p2pLiveCost = sessionStartTime > 0 ? System.currentTimeMillis() - sessionStartTime : 0;
            logRemoteLiveDuration((int) p2pLiveCost);
            sessionStartTime = 0;

            // Stops the periodic report; since the disposable is then disposed, the next
            // startLiveCheck builds a fresh loop.
            if (liveCheckDisposable != null) {
                liveCheckDisposable.dispose();
            }
        }

        // Same as onAuthFail. Example: a disconnect 90 s after startLive logs a duration of 90000.
        @Override
        public void onDisconnect() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ApiUrls.clientInstance = null;
            p2pConnected = false;
            streamInfo = null;
            Logger.e(TAG, "p2p onDisconnect");
            P2pConnectFragment f = P2pConnectFragment.newInstance(deviceId, true);
            startFragment(f);
            reportLiveTime();

            long p2pLiveCost = sessionStartTime > 0 ? System.currentTimeMillis() - sessionStartTime : 0;
            logRemoteLiveDuration((int) p2pLiveCost);
            sessionStartTime = 0;

            if (liveCheckDisposable != null) {
                liveCheckDisposable.dispose();
            }
        }
    };

    public DBDevice getDevice() {
        return device;
    }

    public DashCam getDashCam() {
        return dashCam;
    }

    /**
     * Wraps the callback-based status API: one status then completion, or an error on failure.
     */
    public Observable<DashcamStatus> getStatus() {
        return Observable.create(new ObservableOnSubscribe<DashcamStatus>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<DashcamStatus> emitter) throws Exception {
                new GetDashcamStatusApi(P2PMonitorActivity.this, new ApiCallback<DashcamStatus>() {
                    @Override
                    public void onError(int code, String msg) {
                        emitter.onError(new Exception("ApiGetDashcamStatus fail"));
                    }

                    @Override
                    public void onResponse(DashcamStatus response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }).request(deviceId);
            }
        });
    }

    public String getDeviceName() {
        return DashCamUtils.getDeviceName(device);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DEVICE_ID_EXTRA, deviceId);
    }

    /**
     * Clears the connection state and releases the client so the link does not outlive the
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiUrls.clientInstance = null;
        p2pConnected = false;
        if (p2pClient != null) {
            p2pClient.release();
            p2pClient = null;
        }
        sessionStartTime = 0;
    }

    /**
     * A dialog open when the activity stops is dismissed and is not shown again by this code on
     * return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Non-cancelable; its one button finishes the activity. The client is released at once, while
     * p2pConnected and streamInfo stay as they are until connectWithToken resets them when it
     * builds the next client.
     */
    public void showUnavailableDialog(String errorMsg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new MessageDialog(this);
        dialog.setTitleText(getString(R.string.dc_unavailable));
        dialog.setMessage(errorMsg);
        dialog.setSingleButton(getString(com.mibetro.midrive.base.R.string.know), v -> onUnavailableKnow(v));
        dialog.setCancelable(false);
        dialog.show();
        ApiUrls.clientInstance = null;
        if (p2pClient != null) {
            p2pClient.release();
            p2pClient = null;
        }
    }

    public void showFlameoutDialog() {
        showUnavailableDialog(getString(R.string.dc_4g_p2p_no_flameout));
    }

    public void showNotLicensedDialog() {
        showUnavailableDialog(getString(R.string.dc_4g_p2p_no_licensed));
    }

    public void showPowerOnClosedDialog() {
        showUnavailableDialog(getString(R.string.dc_4g_p2p_close_by_power_on));
    }

    /**
     * Retry acts only when the top fragment is a P2pConnectFragment, asking it to start connecting
     * again; cancel finishes the activity.
     */
    public void showConnectFailDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new MessageDialog(this);
        dialog.setTitleText(getString(R.string.dc_connect_fail));
        dialog.setMessage(getString(R.string.dc_4g_p2p_get_fail_des));
        dialog.setLeftButton(getString(com.mibetro.midrive.base.R.string.cancel), v -> onConnectFailCancel(v));
        dialog.setRightButton(getString(com.mibetro.midrive.base.R.string.retry), v -> onConnectFailRetry(v));
        dialog.setCancelable(false);
        dialog.show();
        ApiUrls.clientInstance = null;
        if (p2pClient != null) {
            p2pClient.release();
            p2pClient = null;
        }
    }

    public void showNetworkBadSnack() {
        this.showSnack(this.getString(R.string.dc_4g_p2p_newtwork_bad));
    }

    /**
     * errCode 2 gives the get-fail title, 1 the open-fail title and message, and any other value
     * the generic connect-fail title; all share cancel and retry handlers.
     */
    public void showConnectErrorDialog(int errCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new MessageDialog(this);
        if (errCode == 2) {
            dialog.setTitleText(getString(R.string.dc_4g_p2p_get_fail));
            dialog.setMessage(getString(R.string.dc_4g_p2p_get_fail_des));
        } else if (errCode == 1) {
            dialog.setTitleText(getString(R.string.dc_4g_p2p_open_fail));
            dialog.setMessage(getString(R.string.dc_4g_p2p_open_fail_des));
        } else {
            dialog.setTitleText(getString(R.string.dc_connect_fail));
            dialog.setMessage(getString(R.string.dc_4g_p2p_get_fail_des));
        }

        dialog.setLeftButton(getString(com.mibetro.midrive.base.R.string.cancel), v -> onP2pErrorCancel(v));
        dialog.setRightButton(getString(com.mibetro.midrive.base.R.string.retry), v -> onP2pErrorRetry(v));
        dialog.setCancelable(false);
        dialog.show();
        ApiUrls.clientInstance = null;
        if (p2pClient != null) {
            p2pClient.release();
            p2pClient = null;
        }
    }

    /**
     * Confirming on plugin type 4 first runs a calibration with dpi 1 and command "0"; the
     * consumer finishes the activity whether it receives an angle or null, and reportLiveTime
     * still runs after finish.
     */
    public void showExitDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new MessageDialog(this);
        dialog.setMessage(getString(R.string.dc_remote_exit_toast));
        dialog.setLeftButton(getString(com.mibetro.midrive.base.R.string.cancel), null);
        dialog.setRightButton(getString(com.mibetro.midrive.base.R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DashCamUtils.getPluginType(getPluginName()) == 4) {
                    // ptz 校准
                    calibratePtz(1, "0", getString(R.string.dc_ptz_calibration_in_progress),
                            ptzAngle -> {
                                dismissProgress();
                                finish();
                                reportLiveTime();
                            });
                } else {
                    finish();
                    reportLiveTime();
                }
            }
        });
        dialog.show();
    }

    /**
     * The consumer receives the angle on success, or null on failure.
     */
    public void calibratePtz(int dpi, String command, String message, Consumer<PTZAngle> consumer) {
        // On success the consumer runs first, then after 500 ms the progress is dismissed and a
        // success snack shown; on failure the consumer gets null and the progress is dismissed
        // right away.
        showProgress(message);
        PTZUtils.calibrate(dpi, command, new PTZUtils.Callback<PTZAngle>() {
            @Override
            public void onSuccess(PTZAngle ptzAngle) {
                consumer.accept(ptzAngle);
                handler.postDelayed(() -> onCalibrateSuccess(), 500L);
            }

            @Override
            public void onFailure(String errorMessage) {
                consumer.accept(null);
                dismissProgress();
                P2PMonitorActivity.this.showSnack(getString(R.string.dc_ptz_calibrate_fail));
            }

            private void onCalibrateSuccess() {
                dismissProgress();
                P2PMonitorActivity.this.showSnack(getString(R.string.dc_ptz_calibrate_success));
            }
        });
    }

    /**
     * Any open progress dialog is replaced; an empty text keeps the dialog's default label.
     */
    public void showProgress(String text) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new LoadingDialog2(this);
        progressDialog.setCancelable(false);
        if (!TextUtils.isEmpty(text)) {
            progressDialog.setText(text);
        }
        progressDialog.show();
    }

    /**
     * Leaves the field set; showProgress dismisses and replaces it on the next call.
     */
    public void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void applyImmersiveMode(boolean resume) {
        if (isFullScreen) {
            super.applyImmersiveMode(true);
            setTitleBarAlpha(true);
        } else {
            super.applyImmersiveMode(resume);
            setTitleBarAlpha(false);
        }
    }

    /**
     * Changes only an icon that exists and is visible: alpha 0.5 when half, 1.0 otherwise.
     */
    private void setTitleBarAlpha(boolean half) {
        ImageView rightIcon = findViewById(com.mibetro.midrive.base.R.id.title_bar_more);
        if (rightIcon != null && rightIcon.getVisibility() == View.VISIBLE) {
            rightIcon.setAlpha(half ? 0.5f : 1.0f);
        }
    }

    public P2PClient getP2PClient() {
        return p2pClient;
    }

    /**
     * Dereferences dashCam, so it needs the cam found in onCreate.
     */
    public String getPluginName() {
        return dashCam.getPlugin();
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Category 3 gets the PTZ fragment, then V2 if supported, else the older live fragment. The
     * session start time, analytics event and periodic report follow the fragment change.
     */
    public void startLive(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (dashCam.getDashCamCategory() == 3) {
            startFragment(PtzLiveFragment.newInstance());
        } else if (dashCam.supportP2PLiveV2()) {
            startFragment(new P2PLiveV2Fragment());
        } else {
            startFragment(new P2PLiveFragment());
        }
        sessionStartTime = System.currentTimeMillis();
        reportRemoteEvent();
        startLiveCheck();
    }

    /**
     * Both analytics methods look the cam up again by device id and send events only when it
     * supports 4G analytics.
     */
    private void reportRemoteEvent() {
        DashCam dashCam = (DashCam) DashCamUtils.findPluginById(this, deviceId);
        if (dashCam != null && dashCam.support4GAnalyst()) {
            EventTracker.trackEvent("Event_device_4g_remote_00");
        }
    }

    private void logRemoteLiveDuration(int duration) {
        DashCam dashCam = (DashCam) DashCamUtils.findPluginById(this, deviceId);
        if (dashCam != null && dashCam.support4GAnalyst() && duration > 0) {
            EventTracker.trackEventValue("Event_device_4g_remotelong", null, duration);
        }
    }

    public Map<Integer, Integer> getStreamInfo() {
        return streamInfo;
    }

    /**
     * Always true in this activity.
     */
    public boolean isP2pSupported() {
        return true;
    }

    private void onP2pErrorCancel(View v) {
        finish();
    }

    private void onP2pErrorRetry(View v) {
        SupportFragment f = getTopFragment();
        if (f != null && f instanceof P2pConnectFragment) {
            ((P2pConnectFragment) f).resetToConnect();
        }
    }

    private void onConnectFailCancel(View v) {
        finish();
    }

    private void onConnectFailRetry(View v) {
        SupportFragment f = getTopFragment();
        if (f != null && f instanceof P2pConnectFragment) {
            ((P2pConnectFragment) f).resetToConnect();
        }
    }

    private void onUnavailableKnow(View v) {
        finish();
    }

    /**
     * Reports the ms since the last check and ignores the result. Example: last check 4 s ago
     * sends 4000. It does not move lastP2PCheckTime.
     */
    private void reportLiveTime() {
        if (lastP2PCheckTime <= 0) {
            return;
        }
        long p2pLiveCost = System.currentTimeMillis() - lastP2PCheckTime;
        new SetP2PLiveTimeApi(getApplicationContext(), new ApiCallback<P2PLiveTime>() {
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onResponse(P2PLiveTime response) {

            }
        }).request(deviceId, p2pLiveCost);
    }

    /**
     * Each call resets the check time, even when a loop is already running.
     */
    private void startLiveCheck() {
        if (!supportsLiveTime) return;

        lastP2PCheckTime = System.currentTimeMillis();
        Logger.e("P2PMonitorActivity", "p2pLiving last connect ts " + lastP2PCheckTime);

        // A running loop is kept; a new one is built only when none exists or the old one is
        // disposed.
        if (liveCheckDisposable == null || liveCheckDisposable.isDisposed()) {
            // Every 10 seconds report the elapsed live time and check whether any remains
            liveCheckDisposable = Observable.interval(10, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Long aLong) throws Exception {

                    return Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                            // Once the link is down the error ends the whole interval stream, and
                            // the empty error consumer swallows it; the loop stays stopped until
                            // startLiveCheck runs again.
                            if (p2pConnected) {
                                boolean isResumed = getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
                                Logger.e(TAG, " p2pLiveDisposable lastP2CheckTs " + lastP2PCheckTime + " currentTs " + System.currentTimeMillis() + " isResumed " + isResumed);
                                // While not resumed the time is skipped by advancing the check
                                // time without reporting.
                                if (!isResumed) {
                                    lastP2PCheckTime = System.currentTimeMillis();
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                } else {
                                    // Capped at one interval. Example: a last check 13 s ago,
                                    // after a slow request, reports 10000.
                                    long cost = Math.min(System.currentTimeMillis() - lastP2PCheckTime, 10000);
                                    new SetP2PLiveTimeApi(P2PMonitorActivity.this, new ApiCallback<P2PLiveTime>() {
                                        @Override
                                        public void onError(int code, String msg) {
                                            emitter.onNext(false);
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void onResponse(P2PLiveTime response) {
                                            // With no remaining time in the reply the check time
                                            // is not advanced, so the next tick reports again,
                                            // still capped.
                                            if (response == null || response.getRemainingTs() == null) {
                                                emitter.onNext(false);
                                            } else {
                                                lastP2PCheckTime = System.currentTimeMillis();
                                                // True when no live time is left; the subscriber
                                                // below then shows the no-time dialog.
                                                emitter.onNext(response.getRemainingTs() <= 0);
                                            }
                                            emitter.onComplete();
                                        }
                                    }).request(deviceId, cost);
                                }
                            } else {
                                emitter.onError(new Exception("p2p disconnect"));
                            }
                        }
                    });
                }
            }).compose(ThreadUtils.applySchedulers()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        triggerNoTimeLimitDialog();
                    }
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }
        // Called on every startLiveCheck, so the same disposable may be registered more than once.
        addDisposable(liveCheckDisposable);
    }

    private void onNoTimeKnow(View v) {
        finish();
    }

    /**
     * Finishes only when a provider with an upgrade page exists; otherwise nothing happens here.
     */
    private void onGoUpgrade(View v) {
        IConfigProvide provider = RouterNavigator.getProvider(IConfigProvide.class);
        if (provider != null) {
            if (provider.getUpgradePage() != null) {
                provider.openPage(this, provider.getUpgradePage(), "");
                finish();
            }
        }
    }

    /**
     * With upgrade support it shows the alternative title and message with know and upgrade
     * buttons; otherwise a single know button. Unlike the other dialogs it stops the connection
     * but keeps the client, so a later connect with the same UID reuses it; with p2pConnected
     * false the next live-time tick ends the loop.
     */
    private void triggerNoTimeLimitDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new MessageDialog(this);
        dialog.setTitleText(getString(DashCamUtils.isUpgradeSupported() ? R.string.dc_4g_p2p_no_time2 : R.string.dc_4g_p2p_no_time));
        dialog.setMessage(getString(DashCamUtils.isUpgradeSupported() ? R.string.dc_4g_p2p_no_time_limit_tip2 : R.string.dc_4g_p2p_no_time_limit_tip));
        if (DashCamUtils.isUpgradeSupported()) {
            dialog.setLeftButton(getString(com.mibetro.midrive.base.R.string.know), v -> onNoTimeKnow(v));
            dialog.setColoredRightButton(getString(R.string.dc_go_upgrade), com.mibetro.midrive.base.R.color.white, v -> onGoUpgrade(v));
        } else {
            dialog.setSingleButton(getString(com.mibetro.midrive.base.R.string.know), v -> onNoTimeLimitKnow(v));
        }
        dialog.setCancelable(false);
        dialog.show();
        ApiUrls.clientInstance = null;
        token = null;
        if (p2pClient != null) {
            p2pClient.stopConnection();
            p2pConnected = false;
        }
    }

    private void onNoTimeLimitKnow(View v) {
        finish();
    }

    public void showRemoteFeatureTip() {
        TipDialog.create(this, getString(R.string.dc_p2p_live_remote_feature_tip)).show();
    }

    /**
     * Each subscription, including each retry, reads the current p2pClient and calls connect
     * again. Every status map is emitted on its own, and onResult becomes a P2PConnectException.
     * The third parameter receives isStreamCheck and is only logged in onConnectRetry.
     */
    Observable<Map<Integer, Integer>> connectOnce(final TutkToken token, final int retryCount, final boolean isLowPowerStandby) {
        return Observable.create(new ObservableOnSubscribe<Map<Integer, Integer>>() {
            @Override
            public void subscribe(final ObservableEmitter<Map<Integer, Integer>> emitter) throws Exception {
                P2PClient client = p2pClient;
                client.connect(new IoCtrlCallback() {
                    @Override
                    public void onStatus(Map<Integer, Integer> status) {
                        emitter.onNext(status);
                    }

                    @Override
                    public void onResult(int errorCode) {
                        emitter.onError(new P2PConnectException(errorCode));
                    }
                }, token.getTutkToken(), 80, 554);
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                return retryConnect(retryCount, isLowPowerStandby, throwableObservable);
            }
        });
    }

    /**
     * The attempt counter lives in a one-element array captured by this retryWhen handler, so it
     * counts across retries and starts again for each connectOnce subscription.
     */
    private static Observable<?> retryConnect(int retryCount, boolean isLowPowerStandby, Observable<Throwable> throwableObservable) throws Exception {
        final int[] attempt = {0};
        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable error) throws Exception {
                return onConnectRetry(attempt, retryCount, isLowPowerStandby, error);
            }
        });
    }

    /**
     * Each timer emission makes retryWhen resubscribe. Example with retryCount 3: errors one to
     * three wait and retry, the fourth error is passed on. The delay comes from the error code,
     * not the flag: with code -90 each wait is 30 s, so 5 HLS retries can wait 150 s.
     */
    private static Observable<?> onConnectRetry(int[] attempt, int retryCount, boolean isLowPowerStandby, Throwable error) throws Exception {
        attempt[0]++;

        Logger.d("===> 开始重试 attempt：" + attempt[0] + " retryCount:" + retryCount);

        if (attempt[0] > retryCount) {
            Logger.e(TAG, "===>P2P connect failed after " + retryCount + " retries, propagating error");
            return Observable.error(error);
        }

        long delayMs;
        if (error instanceof P2PConnectException &&
                ((P2PConnectException) error).isLowPowerStandby()) {
            delayMs = LOW_POWER_RETRY_DELAY_MS;
            Logger.e(TAG, "===>Low power standby mode, device offline (error code: " +
                    LOW_POWER_ERROR_CODE + "), will retry after " + (delayMs / 1000) + "s");
        } else {
            delayMs = RETRY_DELAY_MS;
        }

        Logger.i(TAG, "P2P connect retry attempt " + attempt[0] + "/" + retryCount +
                ", delay: " + delayMs + "ms, isLowPowerStandby: " + isLowPowerStandby);

        return Observable.timer(delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Carries the connect error code so onConnectRetry can choose the delay.
     */
    private static class P2PConnectException extends Exception {
        private final int errorCode;

        P2PConnectException(int errorCode) {
            super("P2P connect failed, error code: " + errorCode);
            this.errorCode = errorCode;
        }

        boolean isLowPowerStandby() {
            return errorCode == LOW_POWER_ERROR_CODE;
        }
    }

    /**
     * This and the following public methods up to startPtzCalibration each delegate to one
     * existing method with no added logic; runPtzCommand and startPtzCalibration both call
     * calibratePtz.
     */
    public Observable<DashcamStatus> fetchDashcamStatus() {
        return getStatus();
    }

    public Observable<Boolean> connectTutk(boolean isForHls, boolean isStreamCheck) {
        return requestLiveConnection(isForHls, isStreamCheck);
    }

    public DBDevice getCurrentDevice() {
        return getDevice();
    }

    public DashCam getDeviceConfig() {
        return getDashCam();
    }

    public String getDeviceModel() {
        return getPluginName();
    }

    public void runPtzCommand(int dpi, String command, String message, Consumer<PTZAngle> consumer) {
        calibratePtz(dpi, command, message, consumer);
    }

    public void startPtzCalibration(int dpi, String command, String message, Consumer<PTZAngle> consumer) {
        calibratePtz(dpi, command, message, consumer);
    }

    /** The connect page's bar colours. */
    public void p2pConnected(boolean darkContent, int color) {
        // Only sets the bar style; it does not change the p2pConnected field of the same name.
        setBarStyle(darkContent, color);
    }
}
