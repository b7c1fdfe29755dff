/*
 * Runs a live camera preview and puts streaming behind a license check. The player is one of two
 * implementations, chosen by whether the activity reports P2P support. On the first resume it
 * fetches or reuses a Wi-Fi key, requests the stream license and, if streaming is allowed, starts
 * the live stream; otherwise subclasses take over through the abstract and empty hook methods. The
 * pause and resume callbacks pause the player and register P2P listeners, whose results decide
 * whether the next resume reconnects or rechecks the license. The isActive, needReconnect and
 * firstResume flags are shared between these lifecycle callbacks and the asynchronous license
 * result. A separate retrying chain fetches a snapshot and pairs it with its file result.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.util.Consumer;
import androidx.lifecycle.ViewModelProviders;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.interactor.hisicardvapi.MenuInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SnapshotInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.StreamLicenseInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.StreamLicenseRequest;
import com.mibetro.dashcam.model.CustomException;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.StreamLicensed;
import com.mibetro.dashcam.model.hisi.HisiFileBrowserResult;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.model.mstar.SnapshotResult;
import com.mibetro.dashcam.ui.activity.DeviceUpgradeActivity;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.ui.view.DisabledCanClickImageView;
import com.mibetro.dashcam.ui.view.DisabledCanClickRelativeLayout;
import com.mibetro.dashcam.ui.view.DisabledCanClickTextView;
import com.mibetro.dashcam.ui.view.DisabledCanClickView;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.ui.PageFragment;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.viewer.PlayerListener;
import com.mibetro.p2pmanager.P2PClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import functions.PreparedCallback;
import functions.RxConsumer;
import functions.RxFunction;

import callback.ApiCallback;

import tv.danmaku.ijk.media.viewer.IRenderViewMeasureListener;

public abstract class BaseP2PMonitorFragment extends PageFragment implements PlayerListener {

    private static final String TAG = "IP2PMonitorFragment";
    protected P2PMonitorViewModel viewModel;
    protected LivePlayer streamPlayer;
    /**
     * Keeps the 4G alert snack to one showing per fragment instance, even though the license check
     * can run several times.
     */
    private boolean alertShown;
    protected boolean isActive;
    /**
     * Set from the P2P client's AV-paused callback registered in onPause; when true, onResume
     * reconnects instead of running the license check.
     */
    private boolean needReconnect;
    /**
     * Copied from the license response each time a non-null license arrives; read by subclasses.
     */
    boolean avStreamSwitch;
    /**
     * Lets the license check run only on the first resume, or again after onStreamLicenseChecked
     * resets it because the page was inactive.
     */
    private boolean firstResume = true;

    /**
     * SWITCH_CAMERA makes handleBackPress return false at once, skipping the full-screen check.
     */
    protected enum SwitchMode {
        DEFAULT,
        SWITCH_CAMERA,
    }
    /**
     * Created once, so the same consumer object is handed to the P2P client on every reconnect
     * registration.
     */
    private final RxConsumer<Boolean> reconnectConsumer = this::onAvReconnect;

    @Override
    public String getWifiKey(String keyType) {
        return null;
    }

    /**
     * Maps the quality level to a stream type and restarts playback; it returns without calling
     * the callback if there is no activity, player or P2P client.
     */
    protected void setStreamQuality(String level, Consumer<Boolean> callback) {
        if (getP2PActivity() == null) {
            return;
        }
        P2PClient p2PClient = getP2PActivity().getP2PClient();
        if (streamPlayer == null || p2PClient == null) {
            return;
        }
        // "0" gives 3, "1" gives 4, "2" gives 5; any other level, including null, keeps the
        // default 3.
        int streamType = 3;
        if ("0".equals(level)) {
            streamType = 3;
        } else if ("1".equals(level)) {
            streamType = 4;
        } else if ("2".equals(level)) {
            streamType = 5;
        }
        streamPlayer.startPlayback(p2PClient, streamType, callback);
    }

    protected void onMenuLoaded(HisiMenu hisiMenu) {

    }

    /**
     * Replaces this page with the connect page for the same device, which then retries the
     * connection from scratch.
     */
    private void startLiveFragment() {
        startWithPop(P2pConnectFragment.newInstance(getP2PActivity().getDevice().getDeviceId(), true));
    }

    protected void showStatus(@StringRes int resId, @ColorRes int colorId) {
        getP2PActivity().setTitleText(getString(resId));
        getP2PActivity().setTitleColor(getResources().getColor(colorId));
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Only the four disabled-but-clickable view types receive the back listener; any other view is
     * ignored without error.
     */
    protected void bindDisabledClickListener(View mHeaderView) {
        if (mHeaderView == null) {
            return;
        }
        View.OnClickListener listener = this::onBackClicked;
        if (mHeaderView instanceof DisabledCanClickImageView) {
            ((DisabledCanClickImageView) mHeaderView).setListener(listener);
        } else if (mHeaderView instanceof DisabledCanClickView) {
            ((DisabledCanClickView) mHeaderView).setListener(listener);
        } else if (mHeaderView instanceof DisabledCanClickRelativeLayout) {
            ((DisabledCanClickRelativeLayout) mHeaderView).setListener(listener);
        } else if (mHeaderView instanceof DisabledCanClickTextView) {
            ((DisabledCanClickTextView) mHeaderView).setListener(listener);
        }
    }

    /**
     * Wraps the callback-based menu request in an Observable run on the IO scheduler; a result is
     * passed to onMenuLoaded, and errors are only printed.
     */
    protected void loadHisiMenu() {
        addDisposable(Observable.create(new ObservableOnSubscribe<HisiMenu>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<HisiMenu> emitter) throws Exception {
                new MenuInteractor(requireContext(), new ApiCallback<HisiMenu>() {
                    @Override
                    public void onError(int code, String errMsg) {
                        emitter.onError(new Exception(errMsg));
                    }

                    @Override
                    public void onResponse(HisiMenu response) {
                        // A null menu becomes an error, so onMenuLoaded never receives null.
                        if (response != null) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Exception("menu is null"));
                        }
                    }
                }).execute();
            }
        }).compose(ThreadUtils.ioScheduler()).subscribe(this::onMenuLoaded, Throwable::printStackTrace));
    }

    /**
     * A play error stops the player and then falls back to the connect page.
     */
    @Override
    public void onPlayError() {
        Logger.e(TAG, "===> onPlayError");
        if (streamPlayer != null) {
            streamPlayer.onBackPressed();
        }
        startLiveFragment();
    }

    @Override
    public void onPlayStop() {
        if (streamPlayer != null) {
            streamPlayer.onBackPressed();
        }
    }

    protected P2PMonitorActivity getP2PActivity() {
        return (P2PMonitorActivity) getActivity();
    }

    protected boolean handleBack() {
        return handleBackPress(SwitchMode.DEFAULT);
    }

    /**
     * In full screen, back shows the remote-feature tip and is consumed; otherwise it is not
     * consumed.
     */
    protected boolean handleBackPress(SwitchMode mode) {
        if (mode == SwitchMode.SWITCH_CAMERA) {
            return false;
        }
        P2PMonitorActivity mActivity = getP2PActivity();
        if (mActivity != null && mActivity.isFullScreen()) {
            mActivity.showRemoteFeatureTip();
            return true;
        }
        return false;
    }

    protected boolean hasPendingBackAction() {
        P2PMonitorActivity mActivity = getP2PActivity();
        return mActivity != null && mActivity.isFullScreen();
    }

    private void onBackClicked(View view) {
        handleBack();
    }

    /**
     * The player gets the first chance to handle back; if it declines, the exit dialog is shown.
     * The method always returns true, so back never reaches the default handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (streamPlayer != null && streamPlayer.onBackPressed()) {
            return true;
        }
        getP2PActivity().showExitDialog();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(P2PMonitorViewModel.class);
        // The activity must already report P2P support here, because the player type cannot change
        // later in the fragment's life.
        if (getP2PActivity().isP2pSupported()) {
            streamPlayer = new CellularLivePlayer(this);
        } else {
            streamPlayer = new OverTcpLivePlayer(this);
        }
        streamPlayer.setRenderView(R.id.camera_preview, new IRenderViewMeasureListener() {
            @Override
            public void onMeasure(int width, int height) {
            }
        });
        // Once video is prepared, the menu is loaded before the subclass hook runs.
        streamPlayer.setOnPreparedListener(new PreparedCallback() {
            @Override
            public void run() throws Exception {
                Logger.e(TAG, "onVideoPrepared ");
                loadHisiMenu();
                onVideoPrepared();
            }
        });
    }

    public void onVideoPrepared() {

    }

    /**
     * Clears isActive first so a license result arriving while paused is dropped; the AV-paused
     * listener records whether the next resume must reconnect.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        if (streamPlayer != null) {
            streamPlayer.pause();
        }
        P2PClient p2PClient = getP2PActivity().getP2PClient();
        if (p2PClient != null) {
            p2PClient.setOnAvPaused(this::onAvPaused);
        }
    }

    private void onAvPaused(Boolean paused) throws Exception {
        needReconnect = paused;
        Logger.e(TAG, " onPause" + String.format("===> av pause %stopData", paused));
    }

    /**
     * Shows the connecting status on every resume; connected status appears only once a stream or
     * reconnect succeeds.
     */
    @Override
    public void onResume() {
        super.onResume();
        getP2PActivity().setDeviceName(getP2PActivity().getDeviceName());
        showStatus(R.string.dc_connecting2, com.mibetro.midrive.base.R.color.color_999);
        isActive = true;
        if (streamPlayer != null) {
            streamPlayer.resume();
        }

        // Reconnecting takes priority over the first-resume license check, so only one of the two
        // paths runs on each resume.
        if (needReconnect) {
            Logger.e(TAG, "===> needReconnect");
            P2PClient p2PClient = getP2PActivity().getP2PClient();
            if (p2PClient != null) {
                p2PClient.setOnAvReconnect(reconnectConsumer);
            }
            onStreamRestart();
        } else if (firstResume) {
            firstResume = false;
            startLicenseCheck();
        }
    }

    protected abstract void onStreamRestart();

    @Override
    public void onStop() {
        super.onStop();
        if (streamPlayer != null) {
            streamPlayer.suspend();
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        P2PMonitorActivity mActivity = getP2PActivity();
        if (mActivity == null) {
            return;
        }
        // 是否为全屏
        DashCamUtils.setFullScreen(mActivity, fullScreen);
    }

    /**
     * A true result with a player shows connected status; false, or a missing player, sends the
     * user back to the connect page.
     */
    private void onAvReconnect(Boolean b) throws Exception {
        Logger.e(TAG, "  " + String.format("===> av reconnectAV %s stopData ", b));
        if (b && streamPlayer != null) {
            showConnectedStatus();
        } else {
            startLiveFragment();
        }
    }

    @Override
    public boolean isPlaybackSupported() {
        return false;
    }

    protected abstract void onStreamStarted();

    /**
     * Shows connected status before the stream starts and returns without calling the callback
     * when the activity, player or P2P client is missing.
     */
    protected void startStream(int streamType, Consumer<Boolean> callback) {
        if (getP2PActivity() == null) {
            return;
        }
        showStatus(R.string.dc_snapshot_device_connected, com.mibetro.midrive.base.R.color.color_999);
        P2PClient p2PClient = getP2PActivity().getP2PClient();
        if (streamPlayer == null || p2PClient == null) {
            return;
        }

        streamPlayer.startLive(p2PClient, streamType, argBoolean -> onStreamReady(callback, argBoolean));
    }

    /**
     * The caller's callback always receives the result first; onStreamStarted runs only on
     * success.
     */
    private void onStreamReady(Consumer<Boolean> callback, Boolean argBoolean) {
        callback.accept(argBoolean);
        if (argBoolean) {
            onStreamStarted();
        }
    }

    protected void showConnectedStatus() {
        showStatus(R.string.dc_snapshot_device_connected, com.mibetro.midrive.base.R.color.color_999);
    }

    protected void showErrorAction(View.OnClickListener listener) {

    }

    public void onBeforeLicense() {

    }

    /**
     * The negative button has no listener and just closes the dialog; the positive button opens
     * the upgrade page for this device and finishes the monitor activity.
     */
    protected void showUnavailableDialog() {
        MessageDialog dialog = new MessageDialog(getP2PActivity());
        dialog.setTitle(getString(R.string.dc_unavailable));
        dialog.setMessage(getString(R.string.dc_upgradle_device_software));
        dialog.setNegativeButton(getString(R.string.dc_cogitate), null);
        dialog.setPositiveButton(getString(R.string.dc_upgrade_now), this::onUpgradeClicked);
        dialog.show();
    }

    private void onUpgradeClicked(View view) {
        DBDevice device = getP2PActivity().getDevice();
        DeviceUpgradeActivity.start(getP2PActivity(), device.getDeviceId(), null);
        getP2PActivity().finish();
    }

    /**
     * Retries only a CustomException with code -6699, waiting 1000 ms before each re-subscription,
     * up to 4 times. For example, errors one to four each cause a retry after one second, and a
     * fifth passes the error on, for at most 5 attempts. Any other error passes through at once.
     * The count lives in the instance and is never reset, so each chain needs its own instance.
     */
    public static class RetryWithDelay implements RxFunction<Observable<Throwable>, ObservableSource<?>> {
        private final int maxRetries = 4;
        private int retryCount;


        @Override
        public ObservableSource<?> apply(Observable<Throwable> attempts) {
            return attempts.flatMap(new RxFunction<Throwable, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(Throwable throwable) {
                    synchronized (RetryWithDelay.this) {
                        // The flatMap can run on different threads, so the counter is guarded by
                        // the instance lock.
                        if (throwable instanceof CustomException && ((CustomException) throwable).getCode() == -6699) {
                            retryCount++;
                            if (retryCount <= maxRetries) {
                                // When this Observable calls onNext, the original
                                // Observable will be retried (i.e. re-subscribed).
                                return Observable.timer(1000L, TimeUnit.MILLISECONDS);
                            }
                        }
                        // Otherwise pass the error along.
                        return Observable.error(throwable);
                    }
                }
            });
        }
    }

    /**
     * Two steps run in sequence: the snapshot request, retried through RetryWithDelay, then a file
     * request whose result is paired with that snapshot.
     */
    public Observable<Pair<HisiFileBrowserResult, SnapshotResult>> fetchSnapshotPairs() {
        return fetchSnapshotWithRetry()
                .flatMap(this::fetchSnapshotPair);
    }

    /**
     * A new RetryWithDelay per call gives each fetch its own retry count starting at zero.
     */
    Observable<SnapshotResult> fetchSnapshotWithRetry() {
        return Observable.create(this::fetchSnapshotResult).retryWhen(new RetryWithDelay());
    }

    /**
     * SnapshotCallback keeps the server error code, which lets the -6699 retry rule see it.
     */
    private void fetchSnapshotResult(ObservableEmitter<SnapshotResult> emitter) throws Exception {
        new StreamLicenseInteractor(getP2PActivity(), new SnapshotCallback(this, emitter)).execute();
    }

    /**
     * The file step is not retried; its errors reach the subscriber directly.
     */
    private ObservableSource fetchSnapshotPair(SnapshotResult snapshotResult) throws Exception {
        return Observable.create((ObservableOnSubscribe<Pair<HisiFileBrowserResult, SnapshotResult>>) e -> fetchSnapshotFile(snapshotResult, e));
    }

    private void fetchSnapshotFile(SnapshotResult snapshotResult, ObservableEmitter<Pair<HisiFileBrowserResult, SnapshotResult>> emitter) throws Exception {
        new SnapshotInteractor(getP2PActivity(), new SnapshotFileCallback(this, emitter, snapshotResult)).requestFile("3");
    }

    /**
     * A failed stream start offers a retry that reruns the whole license check.
     */
    private void onSnapshotLicenseResult(Boolean aBoolean) {
        if (!aBoolean) {
            showErrorAction(this::onRetryClicked);
        }
    }

    private void onRetryClicked(View view) {
        startLicenseCheck();
    }

    /**
     * onBeforeLicense runs before the request so subclasses can prepare the UI; success and
     * failure are both handled on this page.
     */
    private void startLicenseCheck() {
        onBeforeLicense();
        addDisposable(checkStreamLicense().subscribe(this::onStreamLicenseChecked, this::onLicenseError));
    }

    private void onStreamLicenseChecked(Boolean aBoolean) throws Exception {
        // The result arrives asynchronously. If the page was paused meanwhile, it is dropped and
        // the check runs again on the next resume.
        if (!isActive) {
            firstResume = true;
            return;
        }
        // The stream is started only when the activity's stream info holds a value under key 554,
        // and that value is passed as the stream type. Any missing piece leaves the restart to the
        // subclass through onStreamRestart.
        if (getP2PActivity() != null) {
            Map<Integer, Integer> streamInfo = getP2PActivity().getStreamInfo();
            if (streamInfo != null) {
                Integer port = streamInfo.get(554);
                if (port != null) {
                    startStream(port, this::onSnapshotLicenseResult);
                    return;
                }
            }
        }
        onStreamRestart();
    }

    private void onErrorRetryClicked(View view) {
        startLicenseCheck();
    }

    /**
     * Any failure in the license chain, including the unsupported-model error, only offers a retry
     * button through showErrorAction.
     */
    private void onLicenseError(Throwable throwable) throws Exception {
        showErrorAction(this::onErrorRetryClicked);
    }

    /**
     * Only model type 1 is checked; every other model gets an immediate "Not support!" error. For
     * model 1 the chain obtains the Wi-Fi key, stores it, requests the license and then judges the
     * response.
     */
    private Observable<Boolean> checkStreamLicense() {
        if (DashCamUtils.getModelType(getP2PActivity().getPluginName()) == 1) {
            return fetchWifiKey()
                    .flatMap(this::applyWifiKey)
                    .flatMap(new RxFunction<StreamLicensed, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(StreamLicensed streamLicensed) throws Exception {
                            // When remote_live_enable is present it decides: live with no live
                            // permission shows the power-on-closed dialog and fails; otherwise
                            // hasStream decides. For example, isLive true and canLive false fails
                            // even if hasStream is true.
                            if (streamLicensed != null) {
                                avStreamSwitch = streamLicensed.supportAVStreamSwitch();
                                if (streamLicensed.getRemote_live_enable() != null) {
                                    if (streamLicensed.isLive()) {
                                        if (!streamLicensed.canLive()) {
                                            getP2PActivity().showPowerOnClosedDialog();
                                            return Observable.error(new Exception("No Stream Licensed"));
                                        }
                                    }
                                    if (streamLicensed.hasStream()) {
                                        onStreamAllowed();
                                        return Observable.just(true);
                                    }
                                    // Remote live present but no stream allowed fails without a
                                    // dialog, unlike the other refusals.
                                    return Observable.error(new Exception("No Stream Licensed"));
                                }
                                // Without remote_live_enable, only getstream equal to "1" allows
                                // streaming.
                                if ("1".equals(streamLicensed.getGetstream())) {
                                    onStreamAllowed();
                                    return Observable.just(true);
                                }
                            }
                            // Reached with a null license or getstream not "1"; the not-licensed
                            // dialog is shown before the error.
                            getP2PActivity().showNotLicensedDialog();
                            return Observable.error(new Exception("No Stream Licensed"));
                        }
                    });
        }
        return Observable.error(new Exception("Not support!"));
    }

    private Observable<StreamLicensed> requestStreamLicense() {
        return Observable.create((ObservableOnSubscribe<StreamLicensed>) this::fetchStreamLicense);
    }

    /**
     * Stores the key and the concurrent-HTTP flag in static fields before the license request, so
     * the request and later calls can read them.
     */
    private ObservableSource applyWifiKey(String wifiKey) throws Exception {
        ApiUrls.cachedWifiKey = wifiKey;
        MainActivity.concurrentHttpSupported = getP2PActivity().getDashCam().supportConcurrentHttp();
        return requestStreamLicense();
    }

    /**
     * A cached key is reused without building a new one; otherwise the key is built on the IO
     * scheduler from the device's Wi-Fi public key.
     */
    private Observable<String> fetchWifiKey() {
        String cachedWifiKey = ApiUrls.cachedWifiKey;
        if (cachedWifiKey == null) {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    try {
                        String key = ApiUrls.buildWifiKey(getActivity(), getP2PActivity().getDevice().getWifiPublicKey(), "4G");
                        e.onNext(key);
                        e.onComplete();
                    } catch (CustomException ex) {
                        e.onError(ex);
                    }
                }
            }).compose(ThreadUtils.ioScheduler());
        } else {
            return Observable.just(cachedWifiKey);
        }
    }

    /**
     * Each allowed result calls the alert path, but alertShown keeps it to a single snack.
     */
    private void onStreamAllowed() {
        showNoStreamAlert();
    }

    private void showNoStreamAlert() {
        if (!alertShown) {
            alertShown = true;
            showSnack(R.string.dc_4g_p2p_alert2);
        }
    }

    private void fetchStreamLicense(ObservableEmitter<StreamLicensed> emitter) throws Exception {
        new StreamLicenseRequest(getContext(), new StreamLicensedCallback(this, emitter)).execute();
    }
}
