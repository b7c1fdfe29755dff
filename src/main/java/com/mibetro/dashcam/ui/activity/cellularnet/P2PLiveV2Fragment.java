/*
 * Runs the remote live view of a dashcam over a P2P link. It binds the preview controls, enables
 * them once connected, and reacts to the DvrState updates that the status view keeps delivering.
 * Clicks are routed by view tag through onClick, which blocks everything except the camera and
 * record buttons while a remote short recording is running. A short recording starts with a
 * request that returns a task id. MSG_PROGRESS messages on a main-looper handler then poll its
 * progress every 3 seconds until the device reports it stopped or an error ends it. The
 * `recording` flag and viewModel.recordingState are always changed together, and updateRecordingUi
 * applies them to the buttons.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.dashcam.interactor.hisicardvapi.SetCgiParamRequest;
import com.mibetro.dashcam.interactor.hisicardvapi.SetMicRequest;
import com.mibetro.dashcam.interactor.hisicardvapi.ShortRecordProgressRequest;
import com.mibetro.dashcam.interactor.hisicardvapi.StartShortRecordRequest;
import com.mibetro.dashcam.interactor.hisicardvapi.StopShortRecordRequest;
import com.mibetro.dashcam.model.DvrState;
import com.mibetro.dashcam.model.WakeupVideoState;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.ui.view.DisabledCanClickImageView;
import com.mibetro.dashcam.ui.view.DvrStatusView;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.dashcam.utils.GsonUtils;
import com.mibetro.midrive.base.ui.ClickGuard;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.ui.view.LoadingDialog2;
import com.mibetro.midrive.base.ui.view.TipDialog;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.DensityUtils;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.midrive.download.DownloadListener;
import com.mibetro.midrive.download.FileDownloader;
import com.mibetro.midrive.download.file.DefaultFileStrategy;
import com.mibetro.midrive.viewer.RtspMediaController;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;

import callback.ApiCallback;

public class P2PLiveV2Fragment extends BaseP2PMonitorFragment implements View.OnClickListener {

    private static final String TAG = "P2PMonitorV2Fragment";

    /**
     * Request code passed to startForResult when settings open; onFragmentResult matches it before
     * it reads the edited menu back.
     */
    public static final int REQUEST_MENU = 100;
    /**
     * Handler message that polls short-record progress; its obj carries the task id string
     * returned by StartShortRecordRequest.
     */
    private static final int MSG_PROGRESS = 1;
    /**
     * Handler message that hides signalText; showSignal sends it 3 s after a non-sticky hint.
     */
    private static final int MSG_HIDE_SIGNAL = 5;

    /**
     * Acc value from the previous DvrState, compared with each new state to detect a change. It is
     * null or empty before the first state, so the first state never triggers an exit.
     */
    private String acc;

    protected View rootView;
    /**
     * True from a successful short-record start until the device reports completion, a stop, or an
     * error. It gates onClick and ends the progress polling chain.
     */
    protected boolean recording;
    /**
     * Null until onMenuLoaded runs; it is replaced by the menu JSON returned from the settings
     * fragment.
     */
    protected HisiMenu hisiMenu;
    private View browserView;
    private View settingView;
    protected DisabledCanClickImageView micButton;
    protected DisabledCanClickImageView photoButton;
    protected DisabledCanClickImageView recordButton;
    protected DisabledCanClickImageView changeCameraButton;
    private DisabledCanClickImageView fullPhotoButton;
    private DisabledCanClickImageView fullRecordButton;
    protected DisabledCanClickImageView fullChangeButton;
    private LoadingDialog2 progressDialog;
    protected View containerView;
    private View previewContainer;
    private ProgressBar progressBar;
    private TextView statusText;
    private ImageView statusIcon;
    private View statusPanel;
    private TextView signalText;
    protected RtspMediaController mediaController;
    private DvrStatusView dvrStatusView;
    /**
     * Refreshed from every DvrState; a null state makes it false.
     */
    protected boolean frontCamera = true;

    /**
     * Stays true until a menu is loaded; afterwards it is true only when internal_record_enable
     * equals DashCamConstants.DefaultStateOne.
     */
    private boolean internalRecordEnabled = true;
    /**
     * Mirrors DvrState.supportBack() from the latest state; it feeds both the camera-switch rule
     * and mapCameraCode.
     */
    private boolean supportBack = false;

    private boolean hasInsideCamera = false;
    private boolean hasRearCamera;
    /**
     * Null until the first state arrives, so the first report of the rear camera is never treated
     * as a change.
     */
    private Boolean lastOtherCamera;
    /**
     * Sensor code the stream currently shows when stream switching is used; it starts at "0" and
     * changes only after a successful switch.
     */
    private String currentStreamValue = "0";

    private String supportTakePhoto4g;
    private String supportStopRecord4G;

    private MessageDialog confirmDialog;
    /**
     * Created lazily by the first speed test and reused afterwards, so its downloading flag
     * persists across tests.
     */
    private SignalTestListener downloadListener;
    private FileDownloader downloader;
    /**
     * The "temp" folder under the app files dir, set in initDownloader; the downloader saves into
     * it, and it is emptied before each test.
     */
    private File tempDir;

    /**
     * Flips audioin_mute between the two entries of hisi_mic_values. The local menu and the icon
     * change only after the device confirms, so a failed request leaves both as they were.
     */
    private void toggleMic() {
        if (handleBack()) {
            return;
        }
        if (hisiMenu == null || hisiMenu.getAudioin_mute() == null) {
            return;
        }
        String[] micValues = requireContext().getResources().getStringArray(R.array.hisi_mic_values);
        // If the current value equals micValues[0], the new value is micValues[1]; any other
        // value, including an unexpected one, becomes micValues[0].
        final String newValue = hisiMenu.getAudioin_mute().equals(micValues[0]) ? micValues[1] : micValues[0];
        showCircleProgress();
        new SetMicRequest(requireContext(), new ApiCallback<Boolean>() {
            @Override
            public void onError(int code, String msg) {
                hideCircleProgress();
                showSnack(getString(com.mibetro.midrive.base.R.string.modify_fail));
            }

            @Override
            public void onResponse(Boolean data) {
                hideCircleProgress();
                hisiMenu.setAudioin_mute(newValue);
                // The first array entry selects the dc_open_record text and the second the
                // dc_close_record text; refreshMicIcon uses the same mapping.
                showSnack(getString(newValue.equals(micValues[0]) ? R.string.dc_open_record : R.string.dc_close_record));
                refreshMicIcon();
            }
        }).request(newValue);
    }

    /**
     * Needs a DvrState from the status view. When avStreamSwitch is set it changes the stream
     * quality; otherwise it sets the sensor through a CGI request.
     */
    private void changeCamera() {
        if (dvrStatusView == null || dvrStatusView.getDvrStatus() == null) {
            return;
        }
        if (avStreamSwitch) {
            switchStreamCamera(dvrStatusView.getDvrStatus());
        } else {
            switchSensor(dvrStatusView.getDvrStatus());
        }
    }

    /**
     * Computes the next sensor code from the sensor the device reports and sends it to
     * setwifistream.cgi. On success the spinner stays up until at least 2 s have passed since the
     * request.
     */
    private void switchSensor(DvrState dvrState) {
        final String sensor = mapCameraCode(dvrState.getSensor());

        showCircleProgress();
        final long currentTime = System.currentTimeMillis();
        SetCgiParamRequest sensorSet = new SetCgiParamRequest(_mActivity, new ApiCallback<Boolean>() {
            @Override
            public void onError(int code, String msg) {
                hideCircleProgress();
            }

            @Override
            public void onResponse(Boolean data) {
                delaySetSensor(dvrState, sensor, currentTime);
            }
        });
        sensorSet.request("setwifistream.cgi", "sensor", sensor);
    }

    /**
     * Callback from setStreamQuality. Storing the code in currentStreamValue only on success means
     * the next switch starts from the stream actually shown.
     */
    private void onSwitchResult(final String sensor, DvrState dvrState, long currentTime, Boolean ok) {
        if (ok) {
            currentStreamValue = sensor;
            delaySetSensor(dvrState, sensor, currentTime);
        } else {
            hideCircleProgress();
        }
    }

    /**
     * Waits out the rest of a 2000 ms window measured from currentTime, then hides the spinner and
     * writes the sensor into the local DvrState. For example, a request that took 500 ms waits
     * 1500 ms more, and one that took 2500 ms gives -500, which is clamped to 0.
     */
    private void delaySetSensor(final DvrState dvrState, final String sensor, final long currentTime) {
        long delay = 2000 - (System.currentTimeMillis() - currentTime);
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideCircleProgress();
                dvrState.setSensor(sensor);
            }
        }, delay <= 0 ? 0 : delay);
    }

    /**
     * Starts from currentStreamValue rather than the sensor the device reports, because stream
     * switching does not change the recording sensor.
     */
    private void switchStreamCamera(DvrState dvrState) {
        final String sensor = mapCameraCode(currentStreamValue);

        final long currentTime = System.currentTimeMillis();

        setStreamQuality(sensor, o -> onSwitchResult(sensor, dvrState, currentTime, o));
    }

    /**
     * By default a front code maps to "1" and anything else to "0". With an inside camera: "0"
     * goes to "2" when internal recording is on, otherwise to "1" if a rear camera is attached,
     * otherwise it keeps the default. "1" goes to "0", and "2" goes to "1" with a rear camera or
     * to "0" without. For example, with both cameras and internal recording enabled the cycle is
     * "0" → "2" → "1" → "0".
     */
    private String mapCameraCode(String sensor) {
        String newSensorVal = DvrState.isFrontCamera(sensor) ? "1" : "0";

        if (hasInsideCamera) {
            switch (sensor) {
                case "0":
                    if (internalRecordEnabled) {
                        newSensorVal = "2";
                    } else {
                        if (supportBack) {
                            newSensorVal = "1";
                        }
                    }
                    break;
                case "1":
                    newSensorVal = "0";
                    break;
                case "2":
                    if (supportBack) {
                        newSensorVal = "1";
                    } else {
                        newSensorVal = "0";
                    }
                    break;

            }
        }
        return newSensorVal;
    }

    /**
     * Serialises the menu to JSON for P2PSettingFragment; the edited copy comes back through
     * onFragmentResult under REQUEST_MENU.
     */
    private void openSettings() {
        if (handleBack()) {
            return;
        }
        if (hisiMenu == null) {
            return;
        }
        extraTransaction().startForResult(P2PSettingFragment.newInstance(GsonUtils.toJson(hisiMenu)), REQUEST_MENU);
    }

    private boolean isLegacyDevice() {
        return getP2PActivity() == null
                || getP2PActivity().getDevice() != null && getP2PActivity().getDevice().getType() < 86;
    }

    /**
     * Reads the LiveData value, where null counts as false. Because postValue is asynchronous, it
     * can briefly lag behind the `recording` field.
     */
    public boolean isRecording() {
        return viewModel.recordingState.getValue() != null && viewModel.recordingState.getValue();
    }

    /**
     * Hook for subclasses, called from the media controller's setVisibility override every time
     * the controller's visibility changes.
     */
    protected void onRtspVisibilityChanged(int visibility) {

    }

    /**
     * Receives every state that the DvrStatusView refresh loop reports. It may finish the activity
     * on an acc change or a rear-camera change, and it records acc, supportBack and frontCamera
     * for the next comparison.
     */
    protected void onDvrStateChanged(DvrState dvrState) {
        supportBack = dvrState != null && dvrState.supportBack();
        // Switching is allowed when a rear camera is attached, or when an inside camera exists and
        // internal recording is enabled.
        boolean enabled = supportBack || hasInsideCamera && internalRecordEnabled;
        changeCameraButton.setEnabled(enabled);
        fullChangeButton.setEnabled(enabled);
        boolean pendingBack = hasPendingBackAction();
        // While a back action is pending, an acc change that ends in accOff closes the live view.
        if (pendingBack && !TextUtils.isEmpty(acc) && dvrState != null && !acc.equals(dvrState.getAcc()) && dvrState.accOff()) {
            Logger.e(TAG, "p2p exit acc on cheng off in liveRemote");
            showSnack(getString(R.string.dc_p2p_exit_acc_off));
            getP2PActivity().finish();
        }
        // An acc change that ends in accOn closes the live view only when no back action is
        // pending.
        if (dvrState != null && !TextUtils.isEmpty(acc) && !acc.equals(dvrState.getAcc()) && dvrState.accOn()) {
            if (!pendingBack) {
                showSnack(getString(R.string.dc_p2p_exit_acc_on));
                Logger.e(TAG, " p2p exit acc off change on");
                getP2PActivity().finish();
            }
        }
        // Once a first state has been seen, any rear camera being attached or removed shows a
        // connection toast and closes the live view.
        if (hasRearCamera && lastOtherCamera != null && lastOtherCamera != supportBack) {
            Logger.e(TAG, " p2p other camera " + (supportBack ? " add " : " remove "));
            DashCamUtils.showCameraConnectionToast(getP2PActivity(), getP2PActivity().getDevice().getDeviceId(), supportBack);
            getP2PActivity().finish();
        }
        // A pending back action disables every control. Otherwise only photo and mic follow the
        // recording state, so record and camera stay usable.
        if (pendingBack) {
            setControlsEnabled(false);
        } else {
            fullPhotoButton.setEnabled(!isRecording());
            photoButton.setEnabled(!isRecording());
            micButton.setEnabled(!isRecording());
        }
        // These are stored after the checks above, so the comparisons always run against the
        // previous state.
        lastOtherCamera = supportBack;
        frontCamera = dvrState != null && dvrState.isFrontCamera();
        acc = dvrState != null ? dvrState.getAcc() : "";
    }

    private final DvrStatusView.DvrStateListener dvrStateListener = new DvrStatusView.DvrStateListener() {
        @Override
        public void onStateChanged(DvrState dvrState) {
            onDvrStateChanged(dvrState);
        }
    };

    /**
     * A null menu keeps the previous internalRecordEnabled and the 4G support strings, and
     * refreshMicIcon returns early.
     */
    @Override
    protected void onMenuLoaded(HisiMenu menu) {
        super.onMenuLoaded(menu);
        hisiMenu = menu;
        if (hisiMenu != null) {
            internalRecordEnabled = DashCamConstants.DefaultStateOne.equals(hisiMenu.getInternal_record_enable());
        }
        refreshMicIcon();
        if (menu != null) {
            supportTakePhoto4g = menu.getSupport_take_photo_4g();
            supportStopRecord4G = menu.getSupportStopRecord4G();
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run here, because onViewCreated and every later callback use the fields
        // it assigns.
        rootView = inflater.inflate(R.layout.dc_fragment_p2p_monitor, container);
        bindViews(rootView);
    }

    /**
     * Dismisses only the LoadingDialog2 opened by showCircleProgress2, not the base spinner. The
     * snapshot callbacks call it when they finish.
     */
    public void dismissCircleProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void hideStatusPanel() {
        statusIcon.clearAnimation();
        statusPanel.setVisibility(View.GONE);
    }

    /**
     * Looks up and configures every control. Buttons start disabled until onConnected, and the
     * inline and full-screen buttons share tags so onClick treats them the same way.
     */
    protected void bindViews(View rootView) {
        previewContainer = rootView.findViewById(R.id.video_preview_container);
        ViewStub stub = rootView.findViewById(R.id.vs_p2p_remote_common);
        // A ViewStub must be inflated before any view inside its layout can be found by id.
        stub.inflate();
        statusPanel = rootView.findViewById(R.id.status_panel);
        statusIcon = rootView.findViewById(R.id.status_icon);
        statusText = rootView.findViewById(R.id.status_tx);
        containerView = rootView.findViewById(R.id.iv_container);
        micButton = rootView.findViewById(R.id.iv_voice);
        micButton.setEnabled(false);
        photoButton = rootView.findViewById(R.id.iv_photo);
        photoButton.setEnabled(false);
        recordButton = rootView.findViewById(R.id.iv_recode);
        recordButton.setEnabled(false);
        changeCameraButton = rootView.findViewById(R.id.iv_change_camera);
        changeCameraButton.setEnabled(false);
        dvrStatusView = rootView.findViewById(R.id.dvr_state);
        // The device config decides whether the status bar inside the DVR status view is shown.
        if (!getP2PActivity().getDeviceConfig().setLiveVideoStatusbarVisibility()) {
            dvrStatusView.hideStatusBar();
        }
        progressBar = rootView.findViewById(R.id.progress);
        // This anonymous subclass forwards each visibility change to onRtspVisibilityChanged.
        mediaController = new RtspMediaController(getP2PActivity()) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                onRtspVisibilityChanged(visibility);
            }
        };
        // The full-screen buttons are created in code; onViewCreated hands them to the media
        // controller, together with fullChangeButton when a rear camera exists.
        fullPhotoButton = new DisabledCanClickImageView(requireContext());
        fullPhotoButton.setImageResource(R.drawable.dc_ic_main_full_photo);
        fullRecordButton = new DisabledCanClickImageView(requireContext());
        fullRecordButton.setImageResource(R.drawable.dc_ic_main_full_recode);
        fullChangeButton = new DisabledCanClickImageView(requireContext());
        fullChangeButton.setImageResource(R.drawable.dc_ic_main_full_change);
        fullRecordButton.setTag("recorder");
        fullPhotoButton.setTag("pic");
        fullChangeButton.setTag("camera");
        fullRecordButton.setOnClickListener(this);
        fullPhotoButton.setOnClickListener(this);
        fullChangeButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        recordButton.setTag("recorder");
        recordButton.setOnClickListener(this);
        photoButton.setTag("pic");
        photoButton.setOnClickListener(this);
        changeCameraButton.setTag("camera");
        changeCameraButton.setOnClickListener(this);
        micButton.setTag("mic");
        micButton.setOnClickListener(this);
        browserView = rootView.findViewById(R.id.browser);
        browserView.setTag("browser");
        browserView.setOnClickListener(this);
        settingView = rootView.findViewById(R.id.setting);
        settingView.setTag("setting");
        settingView.setOnClickListener(this);

        mediaController.setTitle(getP2PActivity().getDeviceName());
        // A white rectangle with 8 dp corners; onResume applies a fresh copy to containerView
        // again.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtils.dp2px(8));
        drawable.setColor(ContextCompat.getColor(requireContext(), com.mibetro.midrive.base.R.color.white));
        containerView.setBackground(drawable);
        browserView.setBackground(drawable);
        settingView.setBackground(drawable);
        browserView.setVisibility(View.GONE);
        if (getP2PActivity().getDeviceConfig().supportP2PSetting()) {
            settingView.setVisibility(View.VISIBLE);
        } else {
            settingView.setVisibility(View.GONE);
        }
        if (getP2PActivity() != null) {
            if (getP2PActivity().getDeviceConfig().supportRTSPRecord()) {
                micButton.setVisibility(View.VISIBLE);
            } else {
                micButton.setVisibility(View.GONE);
            }
            photoButton.setVisibility(getP2PActivity().getDeviceConfig().supportRTSPTakePhoto() ? View.VISIBLE : View.GONE);
            fullPhotoButton.setVisibility(getP2PActivity().getDeviceConfig().supportRTSPTakePhoto() ? View.VISIBLE : View.GONE);
        }
        // Settings stay disabled until onConnected enables the controls.
        settingView.setEnabled(false);
        bindDisabledClickListener(micButton);
        bindDisabledClickListener(photoButton);
        bindDisabledClickListener(recordButton);
        bindDisabledClickListener(settingView);
        bindDisabledClickListener(fullPhotoButton);
        bindDisabledClickListener(fullRecordButton);
        dvrStatusView.setDvrStateListener(dvrStateListener);
        streamPlayer.setMediaController(mediaController);
        // Passing true applies 8 dp corners and margins; setFullScreen calls the same method later
        // with the new mode.
        setPreviewRounded(true);
        signalText = rootView.findViewById(R.id.text_signal);
    }

    /**
     * ClickGuard drops rapid repeat taps. The tag cast relies on bindViews giving every clickable
     * view a String tag.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        String tag = (String) view.getTag();
        // During a remote recording only camera switching and stopping the recording proceed;
        // every other action shows a snack.
        if (recording && !tag.equals("camera") && !tag.equals("recorder")) {
            showSnack(getString(R.string.dc_remote_recording_can_not_execute));
            return;
        }
        SwitchMode switchMode = SwitchMode.DEFAULT;

        if ("camera".equals(tag)) {
            switchMode = SwitchMode.SWITCH_CAMERA;
        }
        // Camera clicks pass SWITCH_CAMERA to handleBackPress, so they can be handled differently
        // from the other actions; when it returns true the click is consumed.
        if (handleBackPress(switchMode)) {
            return;
        }
        switch (tag) {
            default:
                break;
            case "setting":
                openSettings();
                break;
            case "mic":
                toggleMic();
                break;
            case "pic":
                requestStoragePermissionForPhoto();
                break;
            case "camera":
                changeCamera();
                break;
            case "recorder":
                onRecordClicked();
                break;
        }
    }

    /**
     * Measures the download time of a test file to hint at weak signal.
     */
    private class SignalTestListener implements DownloadListener {

        /**
         * Reset by restartDownload. onComplete compares the elapsed ms with 1000: 1500 ms shows
         * the phone-signal hint, and 800 ms shows the dashcam-signal hint.
         */
        private long startTime = System.currentTimeMillis();
        /**
         * Becomes true only once progress arrives, and false on completion, error or cancel;
         * downloadStreamSource skips starting a new test while it is true.
         */
        private boolean downloading = false;

        /**
         * Deletes only the files directly inside tempDir, so each test downloads a fresh copy
         * instead of reusing an old one.
         */
        private void clearTempFiles() {
            if (tempDir.exists()) {
                File[] files = tempDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }

        public boolean isDownloading() {
            return downloading;
        }

        public void restartDownload() {
            clearTempFiles();
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onCancel() {
            downloading = false;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onWait() {

        }

        @Override
        public void onComplete(File file) {
            downloading = false;
            long spendTime = System.currentTimeMillis() - startTime;
            // The download can finish after the activity is gone; in that case no hint is shown.
            if (getP2PActivity() == null) {
                return;
            }
            String msg = spendTime > 1000 ? getString(R.string.dc_weak_mobile_phone_signal)
                    : getString(R.string.dc_weak_dashcam_signal);
            // A non-sticky hint hides itself after 3 s through MSG_HIDE_SIGNAL.
            showSignal(msg, false);
        }

        @Override
        public void onError() {
            downloading = false;
            if (getP2PActivity() == null) {
                return;
            }
            // The error hint is sticky; it stays until setFullScreen(false) hides it.
            showSignal(getString(R.string.dc_weak_mobile_phone_signal), true);
        }

        @Override
        public void onProgress(long max, long progress) {
            downloading = true;
        }
    }

    /**
     * Polls the short record progress and hides the signal hint.
     */
    class MonitorHandler extends android.os.Handler {

        public MonitorHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (isInValid()) {
                return;
            }
            if (msg.what == MSG_PROGRESS) {
                // Ends the polling chain once recording has stopped; no further MSG_PROGRESS is
                // scheduled.
                if (!recording) {
                    Logger.e(TAG, " handleMessage not in recording ");
                    return;
                }
                Lifecycle.State currentState = getViewLifecycleOwner().getLifecycle().getCurrentState();
                // When the view is not resumed, the same task id is re-queued 3 s later instead of
                // polled, so polling resumes after the view comes back.
                if (currentState != Lifecycle.State.RESUMED) {
                    Logger.e(TAG, " handleMessage not onResume");
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS, msg.obj), 3000);
                    return;
                }
                pollShortRecord((String) msg.obj);
            } else if (msg.what == MSG_HIDE_SIGNAL) {
                signalText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created in onCreate on the main looper; it carries both progress polling and the signal-hint
     * timeout.
     */
    private Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initDownloader, and before any view callback can post to it.
        handler = new MonitorHandler(Looper.getMainLooper());
        initDownloader();
    }

    /**
     * Needs the hosting activity during onCreate; it saves files under its files dir with the
     * default name generator.
     */
    private void initDownloader() {
        tempDir = new File(getP2PActivity().getFilesDir(), "temp");
        downloader = new FileDownloader.Builder(getP2PActivity())
                .setDirectory(tempDir)
                .setFileStrategy(new DefaultFileStrategy())
                .build();
    }

    /**
     * Stops the status refresh and detaches its listener, so state callbacks no longer reach
     * onDvrStateChanged after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissCircleProgress();
        hideCircleProgress();
        dvrStatusView.stopRefresh();
        dvrStatusView.setDvrStateListener(null);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Result code 1 with a non-empty "menu" string replaces hisiMenu; any other result keeps
        // the current menu.
        if (requestCode == REQUEST_MENU && resultCode == 1) {
            if (data != null) {
                String result = data.getString("menu");
                if (!TextUtils.isEmpty(result)) {
                    hisiMenu = GsonUtils.fromJson(result, HisiMenu.class);
                    if (hisiMenu != null) {
                        internalRecordEnabled = DashCamConstants.DefaultStateOne.equals(hisiMenu.getInternal_record_enable());
                    }
                    refreshMicIcon();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersionBar.with(this).transparentStatusBar().navigationBarColor(com.mibetro.midrive.base.R.color.white).init();
        getP2PActivity().setStatusBarStyle(true, ContextCompat.getColor(requireContext(), R.color.dc_bg_color_f7f7f7));
        // Reapplies the white rounded background to containerView each time the fragment resumes.
        applyButtonBackground();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The camera config is read here, after bindViews, so the controller gets the change
        // button only when a rear camera exists.
        hasRearCamera = getP2PActivity().getDeviceConfig().supportRearCamera();
        hasInsideCamera = getP2PActivity().getDeviceConfig().supportInsideCamera();
        if (hasRearCamera) {
            mediaController.setViewTools(fullPhotoButton, fullRecordButton, fullChangeButton);
            changeCameraButton.setVisibility(View.VISIBLE);
            // DisabledCanClickImageView reports clicks even when disabled; onCameraDisabledClick
            // uses them to explain why switching is unavailable.
            changeCameraButton.setListener(this::onCameraDisabledClick);
            fullChangeButton.setListener(this::onCameraDisabledClick);
        } else {
            mediaController.setViewTools(fullPhotoButton, fullRecordButton);
            changeCameraButton.setVisibility(View.GONE);
        }
    }

    private void onCameraDisabledClick(View view) {
        if (!view.isEnabled()) {
            // With an inside camera the toast suggests enabling internal recording or attaching
            // the rear camera; otherwise it says switching is disabled.
            getP2PActivity().showToast(hasInsideCamera ? R.string.dc_open_inside_record_or_access_rear : R.string.dc_switch_camera_disabled);
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        super.setFullScreen(fullScreen);
        layoutDvrStatus(fullScreen);
        setPreviewRounded(fullScreen);
        // Leaving full screen hides the signal hint and cancels its pending hide message.
        if (!fullScreen) {
            signalText.setVisibility(View.GONE);
            handler.removeMessages(MSG_HIDE_SIGNAL);
        }
    }

    private void layoutDvrStatus(boolean fullScreen) {
        Logger.e(TAG, " layoutDvrStatusView " + fullScreen);
        if (dvrStatusView != null) {
            dvrStatusView.setFullScreenLayout(fullScreen);
        }
    }

    /**
     * True gives an 8 dp clip radius with 16 dp margins on the sides and top and 12 dp at the
     * bottom; false gives square corners and no margins. The outline provider captures the radius,
     * so each call installs a new provider.
     */
    private void setPreviewRounded(boolean fullScreen) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
        int radius = DensityUtils.dp2px(fullScreen ? 8 : 0);
        previewContainer.setClipToOutline(true);
        previewContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        if (fullScreen) {
            int margin = DensityUtils.dp2px(16);
            params.setMargins(margin, margin, margin, DensityUtils.dp2px(12));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Stopping asks for confirmation first; starting goes straight to the request.
     */
    private void onRecordClicked() {
        if (handleBack()) {
            return;
        }
        if (getP2PActivity() == null) {
            return;
        }
        if (recording) {
            MessageDialog dialog = new MessageDialog(_mActivity);
            dialog.setMessageText(getString(R.string.dc_remote_stop_recording));
            dialog.setNegativeButton(getString(com.mibetro.midrive.base.R.string.cancel), null);
            dialog.setPositiveButton(getString(com.mibetro.midrive.base.R.string.confirm), this::onConfirmStopRecording);
            dialog.show();
        } else {
            if (recordButton != null) {
                recordButton.setSelected(false);
            }
            startShortRecord();
        }
    }

    private void onConfirmStopRecording(View view) {
        stopShortRecord();
    }

    /**
     * A pending back action forces every control off. The camera buttons are touched only with a
     * rear camera and no pending back action; otherwise onDvrStateChanged keeps control of them.
     */
    public void setControlsEnabled(boolean enabled) {
        boolean pendingBack = hasPendingBackAction();
        if (pendingBack) {
            enabled = false;
        }
        micButton.setEnabled(enabled);
        photoButton.setEnabled(enabled);
        recordButton.setEnabled(enabled);
        settingView.setEnabled(enabled);
        getP2PActivity().setMenuEnabled(enabled);

        fullRecordButton.setEnabled(enabled);
        fullPhotoButton.setEnabled(enabled);
        if (hasRearCamera && !pendingBack) {
            fullChangeButton.setEnabled(enabled);
            changeCameraButton.setEnabled(enabled);
        }
    }

    /**
     * Enables the controls and starts the DVR status refresh, whose states come back through
     * onDvrStateChanged.
     */
    @Override
    public void onConnected() {
        setControlsEnabled(true);
        dvrStatusView.startRefresh(getP2PActivity().getDevice().getDeviceId());
    }

    @Override
    protected void onStreamStarted() {
        hideStatusPanel();
    }

    @Override
    protected void onStreamRestart() {
        // After a stream restart the status refresh is started again.
        dvrStatusView.startRefresh(getP2PActivity().getDevice().getDeviceId());
    }

    /**
     * Replaces any open loading dialog with a non-cancelable one, showing the message when it is
     * not empty.
     */
    public void showCircleProgress2(String s) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new LoadingDialog2(getP2PActivity());
        if (!TextUtils.isEmpty(s)) {
            progressDialog.setMessage(s);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Turns the status panel into a retry button that runs the given action, disables the
     * controls, and stops the status refresh.
     */
    @Override
    public void showErrorAction(View.OnClickListener action) {
        statusPanel.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.clearAnimation();
        statusIcon.setImageResource(R.mipmap.dc_ic_connect_refresh);
        statusIcon.setOnClickListener(action);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.dc_connect_retry);
        showStatus(R.string.dc_snapshot_device_disconnect, com.mibetro.midrive.base.R.color.color_999);

        setControlsEnabled(false);
        statusIcon.clearAnimation();
        dvrStatusView.stopRefresh();
    }


    /**
     * Shows the connecting state with a spinning icon and disables the controls.
     */
    @Override
    public void onBeforeLicense() {
        statusPanel.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setOnClickListener(null);
        statusIcon.setImageResource(com.mibetro.midrive.viewer.R.mipmap.midrive_ic_connect);
        statusText.setVisibility(View.GONE);
        showStatus(R.string.dc_connecting2, com.mibetro.midrive.base.R.color.color_999);

        setControlsEnabled(false);
        // Repeated calls keep the running rotation; the status refresh is stopped only on the call
        // that starts the animation.
        if (statusIcon.getAnimation() != null) {
            return;
        }
        // One full turn every 1000 ms around the icon's centre, repeated without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        statusIcon.startAnimation(rotateAnimation);
        dvrStatusView.stopRefresh();
    }

    /**
     * Sends one progress request and, unless the recording has ended, schedules the next poll 3 s
     * later through MSG_PROGRESS.
     */
    private void pollShortRecord(String taskId) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }
        ShortRecordProgressRequest shortRecord = new ShortRecordProgressRequest(getActivity(), new ApiCallback<WakeupVideoState>() {
            @Override
            public void onError(int code, String msg) {
                if (isInValid()) {
                    return;
                }
                if (getViewLifecycleOwner().getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS, taskId), 3000);
                    return;
                }
                if (!recording) {
                    Logger.e(TAG, "shortRecordProgress err not in recording ");
                    return;
                }
                // These three codes end the recording as failed; any other error retries after 3 s
                // with the same task id.
                if (code == -6689 || code == -6690 || code == -6691) {
                    viewModel.recordingState.postValue(false);
                    recording = false;
                    updateRecordingUi();
                    progressBar.setVisibility(View.GONE);
                    TipDialog.makeError(getP2PActivity(), getString(R.string.dc_remote_media_action_fail)).show();
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS, taskId), 3000);
                }
            }

            @Override
            public void onResponse(WakeupVideoState data) {
                if (isInValid() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }

                if (!recording) {
                    Logger.e(TAG, "shortRecordProgress not in recording");
                    return;
                }
                if (data != null) {
                    // rec_state "0" means the device has finished recording; "1" means it is still
                    // running and carries time_progress.
                    if ("0".equals(data.getRec_state())) {
                        progressBar.setVisibility(View.GONE);
                        getP2PActivity().showToast(R.string.dc_remote_short_record_complete);
                        viewModel.recordingState.postValue(false);
                        recording = false;
                        updateRecordingUi();
                        return;
                    } else if ("1".equals(data.getRec_state())) {
                        // A non-numeric time_progress, or a value of 0 or less, leaves the bar
                        // unchanged; for example "45" sets the progress to 45.
                        int progress = 0;
                        try {
                            progress = Integer.parseInt(data.getTime_progress());
                        } catch (Exception e) {}
                        if (progress > 0) {
                            progressBar.setProgress(progress);
                        }
                    }
                }
                handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS, taskId), 3000);
            }
        });

        shortRecord.request(taskId);
    }

    /**
     * A non-empty task id marks recording as started and schedules the first poll 3 s later; an
     * empty id counts as failure.
     */
    private void startShortRecord() {
        showCircleProgress();
        StartShortRecordRequest shortRecord = new StartShortRecordRequest(getActivity(), new ApiCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                if (isInValid() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                hideCircleProgress();
                viewModel.recordingState.postValue(false);
                recording = false;
                updateRecordingUi();
                // -6689 shows the same "can not execute" message that onClick uses while
                // recording; any other error shows a failure dialog.
                if (code == -6689) {
                    showSnack(R.string.dc_remote_recording_can_not_execute);
                } else {
                    TipDialog.makeError(getP2PActivity(), getString(R.string.dc_remote_media_action_fail)).show();
                }
            }

            @Override
            public void onResponse(String taskId) {
                if (isInValid() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                hideCircleProgress();
                if (!TextUtils.isEmpty(taskId)) {
                    TipDialog.makeSuccess(getContext(), getString(R.string.dc_remote_short_record_success)).show();
                    viewModel.recordingState.postValue(true);
                    recording = true;
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS, taskId), 3000);
                } else {
                    TipDialog.makeError(getP2PActivity(), getString(R.string.dc_remote_media_action_fail)).show();
                    viewModel.recordingState.postValue(false);
                    recording = false;
                }
                updateRecordingUi();
            }
        });
        shortRecord.request();

    }

    /**
     * Both outcomes clear the recording state. On success pending polls are also removed and the
     * bar is reset; after an error, queued polls stop by themselves because recording is false.
     */
    private void stopShortRecord() {
        showCircleProgress();
        StopShortRecordRequest stopShortRecord = new StopShortRecordRequest(_mActivity, new ApiCallback<Boolean>() {
            @Override
            public void onError(int code, String msg) {
                if (isInValid()) {
                    return;
                }
                hideCircleProgress();
                viewModel.recordingState.postValue(false);
                recording = false;
                updateRecordingUi();
                TipDialog.makeError(getP2PActivity(), getString(R.string.dc_remote_media_action_fail)).show();
            }

            @Override
            public void onResponse(Boolean data) {
                if (isInValid()) {
                    return;
                }
                hideCircleProgress();
                handler.removeMessages(MSG_PROGRESS);
                viewModel.recordingState.postValue(false);
                recording = false;
                updateRecordingUi();
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                getP2PActivity().showToast(R.string.dc_remote_short_record_complete);
            }
        });
        stopShortRecord.request();
    }

    private void requestStoragePermissionForPhoto() {
        if (handleBack()) {
            return;
        }
        if (getP2PActivity() == null) {
            return;
        }
        // takeSnapshot runs only through runWithPermissions with write-storage permission.
        getP2PActivity().runWithPermissions(this::takeSnapshot,
                null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void requestStoragePermissionForDownload() {
        if (getP2PActivity() == null) {
            return;
        }
        getP2PActivity().runWithPermissions(this::downloadStreamSource,
                null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Ignored while a test is already reporting progress. Otherwise it clears the temp files,
     * resets the timer, and downloads the speed-test URL from the IConfigProvide service.
     */
    private void downloadStreamSource() throws Exception {
        if (downloadListener == null) {
            downloadListener = new SignalTestListener();
        }
        if (downloadListener.isDownloading()) {
            return;
        }
        downloadListener.restartDownload();
        downloader.download(RouterNavigator.getService(IConfigProvide.class).getSpeedTestUrl(), null,
                downloadListener, false);
    }

    private void takeSnapshot() throws Exception {
        // The capture dialog stays open until TakePhotoCallback or ErrorCallback calls
        // dismissCircleProgress.
        showCircleProgress2(_mActivity.getString(R.string.dc_home_capturing));
        // The subscription is registered through addDisposable; the two callbacks handle the photo
        // result and the failure.
        addDisposable(fetchSnapshotPairs().subscribe(new TakePhotoCallback(this), new ErrorCallback(this)));
    }

    private void applyButtonBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtils.dp2px(8));
        drawable.setColor(ContextCompat.getColor(requireContext(), com.mibetro.midrive.base.R.color.white));
        if (containerView != null) {
            containerView.setBackground(drawable);
        }
    }

    /**
     * Does nothing while a back action is pending or before the menu has a mute value. The first
     * hisi_mic_values entry shows the voice icon, and any other value shows the muted icon.
     */
    private void refreshMicIcon() {
        if (micButton == null) {
            return;
        }
        if (hasPendingBackAction()) {
            return;
        }
        if (hisiMenu == null || hisiMenu.getAudioin_mute() == null) {
            return;
        }
        String[] micValues = requireContext().getResources().getStringArray(R.array.hisi_mic_values);
        int drawableResId = hisiMenu.getAudioin_mute().equals(micValues[0])
                ? R.drawable.dc_ic_main_voice : R.drawable.dc_ic_main_voice_close;
        micButton.setImageResource(drawableResId);
    }

    /**
     * Ignored in landscape. A non-sticky hint replaces any earlier hide timer, so the latest hint
     * always gets the full 3 s.
     */
    private void showSignal(String msg, boolean sticky) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        signalText.setText(msg);
        signalText.setVisibility(View.VISIBLE);
        if (!sticky) {
            if (handler.hasMessages(MSG_HIDE_SIGNAL)) {
                handler.removeMessages(MSG_HIDE_SIGNAL);
            }
            handler.sendEmptyMessageDelayed(MSG_HIDE_SIGNAL, 3000);
        }
    }

    /**
     * Record and camera buttons keep their enabled state so a running recording can still be
     * stopped; settings, photo and mic follow the recording flag.
     */
    protected void updateRecordingUi() {
        recordButton.setSelected(recording);
        fullRecordButton.setImageResource(recording ? R.drawable.dc_ic_main_full_recoding : R.drawable.dc_ic_main_full_recode);
        settingView.setEnabled(!recording);
        fullPhotoButton.setEnabled(!recording);
        micButton.setEnabled(!recording);
        photoButton.setEnabled(!recording);
    }
}
