/*
 * Runs a dashcam's live view over P2P and adds remote short recording, remote snapshots, a
 * connection status panel and a signal-quality hint on top of the stream. A short recording starts
 * with StartShortRecordRequest, then message 1 on messageHandler polls its progress every 3000 ms
 * until the device reports it finished, an end error arrives or stopRecording cancels the loop.
 * The recording field and viewModel.recordingState are always set together, and the two support
 * flags copied in onMenuLoaded decide whether stopping and photos are allowed. createView must run
 * first, because it creates messageHandler, the downloader and every view the other methods use.
 * When the player's frame callback fires, a speed-test download runs, and its timing picks which
 * weak-signal text is shown.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.interactor.hisicardvapi.SetCgiParamRequest;
import com.mibetro.dashcam.interactor.hisicardvapi.ShortRecordProgressRequest;
import com.mibetro.dashcam.interactor.hisicardvapi.StartShortRecordRequest;
import com.mibetro.dashcam.interactor.hisicardvapi.StopShortRecordRequest;
import com.mibetro.dashcam.model.CustomException;
import com.mibetro.dashcam.model.DvrState;
import com.mibetro.dashcam.model.WakeupVideoState;
import com.mibetro.dashcam.model.hisi.HisiFileBrowserResult;
import com.mibetro.dashcam.model.hisi.HisiFileNode;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.model.mstar.SnapshotResult;
import com.mibetro.dashcam.ui.view.DvrStatusView;
import com.mibetro.dashcam.ui.view.rtspMediaController.CustomRtspMediaController;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.dashcam.utils.GsonUtils;
import com.mibetro.midrive.base.ui.ClickGuard;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.ui.view.LoadingDialog2;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.ui.view.TipDialog;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.download.DownloadListener;
import com.mibetro.midrive.download.Downloader;
import com.mibetro.midrive.download.file.DefaultFileHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import callback.ApiCallback;

/**
 * Subclasses supply onMenuReady, and members such as viewModel, streamPlayer and handleBack come
 * from the parent class.
 */
public abstract class P2pMonitorFragment extends BaseP2PMonitorFragment implements View.OnClickListener {
    /**
     * Request code passed by openMenuPage; onFragmentResult accepts a result only when it arrives
     * with this code and RESULT_MENU_OK.
     */
    public static final int REQUEST_MENU = 100;
    private static final int RESULT_MENU_OK = 1;
    private static final String TAG = "w1";
    /**
     * What-value that hides signalText; what-value 1 is the recording progress poll.
     */
    private static final int HIDE_SIGNAL_MSG = 5;

    protected View rootView;

    private Handler messageHandler;

    protected HisiMenu menu;
    protected CustomRtspMediaController mediaController;

    private ImageView photoButton;


    private ImageView recordButton;

    private RecordDownloadListener downloadListener;

    private TextView signalText;
    protected View statusPanel;
    private ImageView statusIcon;
    private TextView statusText;

    private View videoQualityTip;

    private MessageDialog qualityDialog;

    protected View shortRecordButton;
    protected TextView recordText;
    protected View takePhotoButton;


    private ImageView fullScreenIcon;
    /**
     * Read by toggleRecord, while isRecording reads viewModel.recordingState instead; every
     * callback updates the two together.
     */
    private boolean recording;

    private DvrStatusView dvrStatusView;

    private LoadingDialog2 progressDialog;

    /**
     * Snapshot subscription, stored by SnapshotObserver.onSubscribe and disposed in onDestroyView.
     */
    private Disposable disposable;

    private Downloader downloader;
    /**
     * Download target directory; RecordDownloadListener.restart empties it before each speed-test
     * download.
     */
    private File tempDir;

    private ProgressBar progressBar;

    /**
     * Holds "1" when the device supports the action; null until onMenuLoaded runs, which takePhoto
     * treats as unsupported.
     */
    private String supportTakePhoto4g;
    private String supportStopRecord4g;


    /**
     * onMenuReady runs before the two support flags are copied, so inside it they still hold the
     * values from the previous menu, or null on first load.
     */
    @Override
    protected void onMenuLoaded(HisiMenu menu) {
        this.menu = menu;
        onMenuReady(menu);
        supportTakePhoto4g = menu.getSupport_take_photo_4g();
        supportStopRecord4g = menu.getSupportStopRecord4G();

    }

    public abstract void onMenuReady(HisiMenu menu);

    /**
     * A null LiveData value counts as not recording.
     */
    public boolean isRecording() {
        return viewModel.recordingState.getValue() != null && viewModel.recordingState.getValue();
    }


    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, the two-argument inflate attaches the layout and returns the
        // container itself, so rootView is that container.
        rootView = inflater.inflate(R.layout.dc_fragment_p2p_monitor, container);
        // Bound to the main looper, so both message types change views on the UI thread.
        messageHandler = new MonitorHandler(Looper.getMainLooper());

        initDownloader();
        initViews(rootView);
        // Each time a frame is reported, the work is posted to the main thread and storage
        // permission is requested before a timed download starts; RecordDownloadListener turns the
        // time it took into a signal hint.
        streamPlayer.setFrameCallback(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                messageHandler.post(() -> {
                    // The fragment may already be detached when the posted runnable runs.
                    if (getP2PActivity() == null) return;
                    getP2PActivity().requestPermission(() -> {
                        if (downloadListener == null) {
                            downloadListener = new RecordDownloadListener();
                        }
                        // A download that is still running is left alone, so repeated
                        // reconnects do not start overlapping downloads.
                        if (downloadListener.isDownloading()) return;
                        downloadListener.restart();
                        downloader.download(
                                RouterNavigator.getService(IConfigProvide.class).getSpeedTestUrl(),
                                null,
                                downloadListener,
                                false);
                    }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                });
            }
        });
    }

    private void initDownloader() {
        tempDir = new File(getP2PActivity().getFilesDir(), "temp");
        downloader = new Downloader.Builder(getP2PActivity())
                .setDir(tempDir)
                .setFileHandler(new DefaultFileHandler())
                .build();
    }

    private void initViews(View view) {
        // Tier 4 models get the PTZ stub layout. Whichever stub is inflated must provide the ids
        // looked up below, because later calls such as shortRecordButton.setOnClickListener
        // dereference them without null checks.
        if (DashCamUtils.getModelTier(getP2PActivity().getDeviceModel()) == 4) {
            ViewStub ptzStub = view.findViewById(R.id.vs_p2p_ptz_remote_recording);
            ptzStub.inflate();
        } else {
            ViewStub stub = view.findViewById(R.id.vs_p2p_remote_recording);
            stub.inflate();
        }

        statusPanel = view.findViewById(R.id.status_panel);
        statusIcon = view.findViewById(R.id.status_icon);
        statusText = view.findViewById(R.id.status_tx);

        videoQualityTip = view.findViewById(R.id.video_quality_tip);
        videoQualityTip.setVisibility(View.VISIBLE);

        shortRecordButton = view.findViewById(R.id.short_record);
        recordText = view.findViewById(R.id.tvRecord);

        dvrStatusView = view.findViewById(R.id.dvr_state);
        progressBar = view.findViewById(R.id.progress);

        takePhotoButton = view.findViewById(R.id.rlTakePhoto);

        if (!getP2PActivity().getDeviceConfig().setLiveVideoStatusbarVisibility()) {
            //Hide StatusView
            dvrStatusView.hideStatusView();
        }

        // The full-screen controller gets its own photo and record buttons, built in code, which
        // share the same listeners as the inline buttons.
        photoButton = new ImageView(requireContext());
        photoButton.setImageResource(R.drawable.dc_ic_main_full_photo);

        recordButton = new ImageView(requireContext());
        recordButton.setImageResource(R.drawable.dc_ic_main_full_recode);
        recordButton.setOnClickListener(recordListener);

        mediaController = new CustomRtspMediaController(getP2PActivity());
        photoButton.setOnClickListener(takePhotoListener);

        mediaController.setViewTools(photoButton, recordButton);

        videoQualityTip.setOnClickListener(this::onQualityTipClick);

        shortRecordButton.setOnClickListener(recordListener);

        takePhotoButton.setOnClickListener(takePhotoListener);

        bindDisabledClickListener(shortRecordButton);
        bindDisabledClickListener(takePhotoButton);

        streamPlayer.setMediaController(mediaController);

        signalText = view.findViewById(R.id.text_signal);
    }

    private void onQualityDialogDismiss(View view) {
        qualityDialog.dismiss();
    }

    /**
     * 高清普清提示按钮点击，需要弹出提示语
     */
    private void onQualityTipClick(View view) {
        // A dialog still showing is dismissed first, so only one quality dialog exists; its know
        // button closes it through onQualityDialogDismiss.
        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }
        qualityDialog = new MessageDialog(getContext());
        qualityDialog.setTitle(R.string.dc_picture_quality_description);
        qualityDialog.setMessage(getString(R.string.dc_picture_remote_quality_description_detail));
        qualityDialog.setKnowButton(getString(com.mibetro.midrive.base.R.string.know),
                this::onQualityDialogDismiss);
        qualityDialog.show();
    }

    /**
     * Handles the record progress poll (what 1, obj is the record id string) and the signal-text
     * hide (HIDE_SIGNAL_MSG).
     */
    class MonitorHandler extends Handler {
        public MonitorHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages are dropped when isInValid reports true.
            if (isInValid()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // While the view is not resumed, the poll is re-queued with the same id 3000
                    // ms later, so polling pauses in the background without losing the recording
                    // id.
                    if (getViewLifecycleOwner().getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                        Logger.log(TAG, "===> handleMessage");
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1, msg.obj), 3000);
                    } else {
                        pollWakeupVideoState((String) msg.obj);
                    }
                    break;
                case HIDE_SIGNAL_MSG:
                    signalText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Full screen stretches the status view across the width; the windowed mode wraps its content
     * and pins it to the parent's end edge.
     */
    private void updateStatusViewLayout(boolean fullScreen) {
        if (dvrStatusView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dvrStatusView.getLayoutParams();
            if (fullScreen) {
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            dvrStatusView.setFullScreen(fullScreen);
        }
    }

    private void syncSensor() {
        if (dvrStatusView != null && dvrStatusView.getDvrStatus() != null) {
            DvrState dvrState = dvrStatusView.getDvrStatus();
            String sensor;
            if (dvrState.isFrontCamera()) {
                sensor = "1";
            } else {
                sensor = "0";
            }
            new SetCgiParamRequest(_mActivity, new ApiCallback<Boolean>() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onResponse(Boolean result) {
                    dvrState.setSensor(sensor);
                    dvrStatusView.refresh();
                }
            }).request("setwifistream.cgi", "sensor", sensor);
        }
    }

    /**
     * 打开 状态设置界面
     */
    protected void openMenuPage() {
        // When handleBack returns true it has handled the click, and the menu page is not opened.
        if (handleBack()) {
            return;
        }
        // The menu travels as JSON, and an edited copy comes back through onFragmentResult under
        // REQUEST_MENU.
        extraTransaction()
                .startForResult(MenuFragmentFactory.createFragment(GsonUtils.toJson(menu)), REQUEST_MENU);
    }

    /**
     * 录制 或 停止录制
     */
    private void toggleRecord() {
        // Fast repeat clicks are ignored. When recording, stopping needs supportStopRecord4g to be
        // "1" and a confirmation; otherwise the unavailable dialog appears. When not recording, a
        // new short recording starts.
        if (ClickGuard.isFastClick()) return;
        if (handleBack()) {
            return;
        }
        if (recording) {
            if ("1".equals(supportStopRecord4g)) {
                MessageDialog dialog = new MessageDialog(_mActivity);
                dialog.setMessage(getString(R.string.dc_remote_stop_recording));
                dialog.setNegativeButton(getString(com.mibetro.midrive.base.R.string.cancel), null);
                dialog.setPositiveButton(getString(com.mibetro.midrive.base.R.string.confirm), this::onConfirmStopRecording);
                dialog.show();
            } else {
                showUnavailableDialog();
            }
        } else {
            startWakeupVideo();
        }
    }

    private void toggleRecordWithLiveData() {
        if (ClickGuard.isFastClick()) return;
        if (handleBack()) {
            return;
        }

        if (viewModel.recordingState.getValue() != null && viewModel.recordingState.getValue()) {
            if ("1".equals(supportStopRecord4g)) {
                MessageDialog dialog = new MessageDialog(_mActivity);
                dialog.setMessage(getString(R.string.dc_remote_stop_recording));
                dialog.setNegativeButton(getString(com.mibetro.midrive.base.R.string.cancel), null);
                dialog.setPositiveButton(getString(com.mibetro.midrive.base.R.string.confirm), this::onConfirmStopRecordingFromWakeup);
                dialog.show();
            } else {
                showUnavailableDialog();
            }
        } else {
            startWakeupVideo();
        }
    }

    /**
     * Positive button of the stop confirmation dialog.
     */
    private void onConfirmStopRecording(View view) {
        stopRecording();
    }

    private void onConfirmStopRecordingFromWakeup(View view) {
        stopRecording();
    }

    /**
     * On success the device returns a non-empty string, used as the record id. It becomes msg.obj
     * of message 1, sent 3000 ms later to start the progress polling loop.
     */
    private void startWakeupVideo() {
        // 开始录制
        new StartShortRecordRequest(getActivity(), new ApiCallback<String>() {
            @Override
            public void onError(int code, String message) {
                // The response can arrive after the fragment or its view is gone, so nothing is
                // touched in that case.
                if (isInValid() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                hideCircleProgress();
                viewModel.recordingState.postValue(false);
                recording = false;
                onRecordingFinished();
                Logger.log(TAG, "===> ApiSetWakeupVideo false 1");
                // Error code -6689 gets a snack with its own text; every other code gets the
                // generic failure dialog.
                if (code == -6689) {
                    // 当前录制没有准备好 提示语
                    showSnack(R.string.dc_remote_short_record_not_ready);
                } else {
                    TipDialog.error(getP2PActivity(), getString(R.string.dc_remote_media_action_fail)).show();
                }
            }

            @Override
            public void onResponse(String data) {
                if (isInValid() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                hideCircleProgress();
                // An empty or null response counts as failure, because there is no id to poll
                // with.
                if (!TextUtils.isEmpty(data)) {
                    TipDialog.success(getContext(), getString(R.string.dc_remote_short_record_success)).show();
                    viewModel.recordingState.postValue(true);
                    recording = true;
                    Logger.log(TAG, "===> ApiSetWakeupVideo true");
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1, data), 3000);
                } else {
                    TipDialog.error(getP2PActivity(), getString(R.string.dc_remote_media_action_fail)).show();
                    viewModel.recordingState.postValue(false);
                    recording = false;
                    Logger.log(TAG, "===> ApiSetWakeupVideo false 0");
                }
                onRecordingFinished();
            }
        }).request();
    }

    /**
     * Shows and zeroes the progress bar on the first poll, then asks for the recording state. The
     * loop ends on rec_state "0", on error codes -6689, -6690 or -6691, or when stopRecording
     * removes message 1. Any other outcome schedules the next poll 3000 ms later.
     */
    private void pollWakeupVideoState(final String data) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        new ShortRecordProgressRequest(getActivity(), new ApiCallback<WakeupVideoState>() {
            @Override
            public void onError(int code, String message) {
                if (isInValid() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                Logger.log(TAG, "===> ApiGetWakeupVideo onErrorResponse false" + code);
                // These three codes end the recording as failed; any other error code is treated
                // as transient and retried.
                if (code == -6689 || code == -6690 || code == -6691) {
                    viewModel.recordingState.postValue(false);
                    recording = false;
                    onRecordingFinished();
                    progressBar.setVisibility(View.GONE);
                    TipDialog.error(getP2PActivity(), getString(R.string.dc_remote_media_action_fail)).show();
                } else {
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1, data), 3000);
                }
            }

            @Override
            public void onResponse(WakeupVideoState data2) {
                if (isInValid() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                if (data2 != null) {
                    if ("0".equals(data2.getRec_state())) {
                        progressBar.setVisibility(View.GONE);
                        getP2PActivity().showToast(R.string.dc_remote_short_record_complete);
                        viewModel.recordingState.postValue(false);
                        recording = false;
                        onRecordingFinished();
                        Logger.log(TAG, "===> ApiGetWakeupVideo 0 false");
                        return;
                    } else if ("1".equals(data2.getRec_state())) {
                        // time_progress is parsed as an int, and only positive values move the
                        // bar. For example, "45" sets progress 45, while "0" or non-numeric text
                        // such as "abc" leave the bar at its previous value.
                        int progress = 0;
                        try {
                            progress = Integer.parseInt(data2.getTime_progress());
                        } catch (Exception ignored) {
                        }
                        if (progress > 0) {
                            progressBar.setProgress(progress);
                        }
                    }
                }
                // Reached for rec_state "1", any other state, or a null body. The next poll reuses
                // the original record id data, not the response.
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1, data), 3000);

            }
        }).request(data);
    }

    /**
     * Success removes any queued poll message so the loop stops, clears both recording states and
     * hides the bar. On error the recording state stays as it was, so the user can try again.
     */
    private void stopRecording() {
        showCircleProgress();
        new StopShortRecordRequest(_mActivity, new ApiCallback<Boolean>() {
            @Override
            public void onError(int code, String message) {
                if (isInValid()) {
                    return;
                }
                hideCircleProgress();
                Logger.log(TAG, "\u505c\u6b62\u5f55\u50cf\u5931\u8d25");
                TipDialog.error(getP2PActivity(), getString(R.string.dc_remote_media_action_fail)).show();
            }

            @Override
            public void onResponse(Boolean result) {
                if (isInValid()) {
                    return;
                }
                hideCircleProgress();
                messageHandler.removeMessages(1);
                viewModel.recordingState.postValue(false);
                recording = false;
                onRecordingFinished();
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                Logger.log(TAG, "===> \u505c\u6b62\u5f55\u5236\u6210\u529f");
                getP2PActivity().showToast(R.string.dc_remote_short_record_complete);
            }
        }).request();
    }

    /**
     * Shared by the inline photo button and the full-screen photo button.
     */
    private final View.OnClickListener takePhotoListener = v -> takePhoto();

    private final View.OnClickListener recordListener = v -> toggleRecord();

    /**
     * Photos need supportTakePhoto4g to be exactly "1"; null, empty or any other value shows the
     * unavailable dialog. Storage permission is requested before the snapshot request.
     */
    private void takePhoto() {
        if (handleBack()) {
            return;
        }

        if (TextUtils.isEmpty(supportTakePhoto4g) || !"1".equals(supportTakePhoto4g)) {
            showUnavailableDialog();
            return;
        }

        if (getP2PActivity() == null) {
            return;
        }
        getP2PActivity().requestPermission(
                () -> requestSnapshot(),
                null,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * SnapshotObserver stores the subscription in disposable and shows the capturing dialog as
     * soon as it subscribes.
     */
    private void requestSnapshot() throws Exception {
        fetchSnapshotPairs()
                .compose(ThreadUtils.io())
                .subscribe(new SnapshotObserver(this));
    }

    /**
     * 关闭进度框
     */
    public void dismissProgressDialog() {
        // Clearing the reference makes repeated calls no-ops and lets showProgressDialog tell
        // whether a dialog is live.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A pending back action forces the controls off whatever the caller passes. The same value
     * also goes to the activity's player controls.
     */
    public void setControlsEnabled(boolean enabled) {
        if (hasPendingBackAction()) {
            enabled = false;
        }

        if (shortRecordButton != null) {
            shortRecordButton.setEnabled(enabled);
        }
        if (takePhotoButton != null) {
            takePhotoButton.setEnabled(enabled);
        }

        getP2PActivity().setPlayerControlsEnabled(enabled);
    }

    /**
     * Clearing the animation stops the connecting rotation started in onBeforeLicense.
     */
    public void hideStatusPanel() {
        statusIcon.clearAnimation();
        statusPanel.setVisibility(View.GONE);
    }

    /**
     * Puts the panel into its connecting state and disables the controls.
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
        // The rotation is added only when none is running, so repeated calls do not restart it.
        // One full turn takes 1000 ms and repeats forever, and dvrStatusView is paused in the same
        // branch.
        if (statusIcon.getAnimation() == null) {
            Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);
            statusIcon.startAnimation(anim);
            dvrStatusView.onPause();
        }
    }

    @Override
    public void onStreamStarted() {
        hideStatusPanel();
        setControlsEnabled(true);
        dvrStatusView.updateDevice(getP2PActivity().getDeviceModel());
    }

    @Override
    protected void onStreamRestart() {
        dvrStatusView.updateDevice(getP2PActivity().getDeviceModel());
    }

    /**
     * Swaps the spinner for a refresh icon that runs the caller's listener, and shows retry text
     * with the disconnect status.
     */
    @Override
    public void showErrorAction(View.OnClickListener onClickListener) {
        statusPanel.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.clearAnimation();
        statusIcon.setImageResource(R.mipmap.dc_ic_connect_refresh);
        statusIcon.setOnClickListener(onClickListener);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.dc_connect_retry);
        showStatus(R.string.dc_snapshot_device_disconnect, com.mibetro.midrive.base.R.color.color_999);
        setControlsEnabled(false);
        statusIcon.clearAnimation();
        dvrStatusView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops SnapshotObserver from touching the fragment after its view is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // The stored menu is replaced only when the menu page returned OK with a non-empty menu
        // JSON.
        if (requestCode == REQUEST_MENU && resultCode == RESULT_MENU_OK) {
            if (data != null) {
                String menuJson = data.getString("menu");
                if (!TextUtils.isEmpty(menuJson)) {
                    menu = GsonUtils.fromJson(menuJson, HisiMenu.class);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dvrStatusView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissed here so the dialog does not outlive the visible fragment.
        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }

        dvrStatusView.onStop();
    }

    /**
     * 全屏界面
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        super.setFullScreen(fullScreen);
        updateStatusViewLayout(fullScreen);
        // Leaving full screen hides the signal text and cancels its pending hide, so a stale
        // message cannot hide it later.
        if (!fullScreen) {
            signalText.setVisibility(View.GONE);
            messageHandler.removeMessages(HIDE_SIGNAL_MSG);
        }
    }

    private void onPrepareRecording() {
    }

    private void onRecordingFinished() {
    }

    public void showProgressDialog(String content) {
        // Any dialog already showing is replaced. The new one cannot be cancelled by the user, and
        // an empty content keeps the dialog's own default message.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new LoadingDialog2(getP2PActivity());
        if (!TextUtils.isEmpty(content)) {
            progressDialog.setMessage(content);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void showQualityDialog() {
        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }
        qualityDialog = new MessageDialog(getContext());
        qualityDialog.setTitle(R.string.dc_picture_quality_description);
        qualityDialog.setMessage(getString(R.string.dc_picture_remote_quality_description_detail));
        qualityDialog.setKnowButton(getString(com.mibetro.midrive.base.R.string.know),
                this::onQualityDialogKnow);
        qualityDialog.show();
    }

    private void onQualityDialogKnow(View view) {
        qualityDialog.dismiss();
    }


    /**
     * Does nothing in landscape. With always true the text stays until setFullScreen(false) hides
     * it; otherwise it hides 3000 ms after the latest call.
     */
    private void showSignalText(String text, boolean always) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时不显示信号提示
            return;
        }
        signalText.setText(text);
        signalText.setVisibility(View.VISIBLE);
        if (!always) {
            //非长时间显示的数据，自动隐藏
            if (messageHandler.hasMessages(HIDE_SIGNAL_MSG)) {
                messageHandler.removeMessages(HIDE_SIGNAL_MSG);
            }
            messageHandler.sendEmptyMessageDelayed(HIDE_SIGNAL_MSG, 3000);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Tracks one speed-test download. The downloading flag stops createView's frame callback from
     * starting a second download while one is still running.
     */
    private class RecordDownloadListener implements DownloadListener {

        /**
         * Reset by restart, so timeCost in onComplete measures only the current download.
         */
        private long startTime = System.currentTimeMillis();

        private boolean downloading = false;

        public boolean isDownloading() {
            return downloading;
        }

        public void restart() {
            clearTempDir();
            startTime = System.currentTimeMillis();
            downloading = true;
        }

        /**
         * Deletes each direct entry of tempDir; listFiles returns null when tempDir is not a
         * readable directory, which is skipped.
         */
        private void clearTempDir() {
            if (tempDir.exists()) {
                File[] files = tempDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            }
        }

        @Override
        public void onStart() {
            downloading = true;
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onCancel() {

        }

        /**
         * downloading becomes true on restart, onStart and progress callbacks. onComplete and
         * onError set it back to false.
         */
        @Override
        public void onProgress(long downloaded, long total) {
            downloading = true;
        }

        /**
         * A download taking more than 1000 ms shows the phone-signal hint, anything faster shows
         * the dashcam-signal hint, and both auto-hide. For example, 1500 ms gives the phone text,
         * and exactly 1000 ms gives the dashcam text.
         */
        @Override
        public void onComplete(File file) {
            downloading = false;
            long timeCost = System.currentTimeMillis() - startTime;
            if (getP2PActivity() == null) {
                return;
            }
            String sname;
            if (timeCost > 1000) {
                // 时间超过1秒以上 认为手机网络差
                sname = getString(R.string.dc_weak_mobile_phone_signal);
            } else {
                sname = getString(R.string.dc_weak_dashcam_signal);
            }
            showSignalText(sname, false);
        }

        /**
         * A failed download shows the phone-signal hint with always set to true, so it stays until
         * leaving full screen.
         */
        @Override
        public void onError() {
            downloading = false;
            if (getP2PActivity() == null) {
                return;
            }
            String text = getString(R.string.dc_weak_mobile_phone_signal);
            showSignalText(text, true);
        }
    }

    /**
     * Static, and reaches the fragment only through the reference passed in.
     */
    static class SnapshotObserver implements Observer<Pair<HisiFileBrowserResult, SnapshotResult>> {

        final P2pMonitorFragment fragment;

        SnapshotObserver(P2pMonitorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            fragment.disposable = d;
            fragment.showProgressDialog(fragment._mActivity.getString(R.string.dc_home_capturing));
        }

        @Override
        public void onNext(@NonNull Pair<HisiFileBrowserResult, SnapshotResult> pair) {
            // Success needs a first node with a positive size; that node is saved through
            // ApiUrls.saveSnapshotNode under the current device type. An empty list, a null first
            // node or a zero size shows the failure snack.
            List<HisiFileNode> fileNodeList = pair.first.getFileNodeList();
            if (fileNodeList.size() > 0 && fileNodeList.get(0) != null && fileNodeList.get(0).getFileSize() > 0) {
                ApiUrls.saveSnapshotNode(
                        fileNodeList.get(0),
                        fragment.getP2PActivity().getCurrentDevice().getType());
                fragment.getP2PActivity().showToast(R.string.dc_remote_take_photo_complete);
            } else {
                fragment.getP2PActivity().showSnack(fragment._mActivity.getString(R.string.dc_snapshot_fail));
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            // Errors close the capturing dialog here, because onComplete does not run after
            // onError.
            fragment.dismissProgressDialog();
            // A CustomException shows its own message; any other throwable gets the generic
            // network-error toast.
            if (e instanceof CustomException) {
                fragment.getP2PActivity().showSnack(e.getMessage());
            } else {
                fragment.getP2PActivity().showToast(com.mibetro.midrive.base.R.string.net_error);
            }
        }

        @Override
        public void onComplete() {
            fragment.dismissProgressDialog();
        }

    }
}
