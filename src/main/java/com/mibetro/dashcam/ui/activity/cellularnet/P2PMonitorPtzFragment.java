/*
 * Shows a P2P live view with controls that tilt a camera head and a slider that shows its angle.
 * Both control views get the same two listeners: fullscreenListener sends direction "0" and
 * normalListener sends direction "1". A press sends command "1", the alternate press sends "0" and
 * a release sends "2", all through requestPtzAngle. When a command "1" reply arrives while the
 * control is still held, startSlide moves the slider locally by 25 each second until it reaches 0
 * or the maximum. Calibration runs through the activity's runPtzCommand. A recording state
 * observed from viewModel blocks every head command and changes the record button's look.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.model.hisi.PTZAngle;
import com.mibetro.dashcam.ui.activity.menusetting.ptz.PTZUtils;
import com.mibetro.dashcam.ui.view.LongClickImageView;
import com.mibetro.dashcam.ui.view.PTZControlView;
import com.mibetro.dashcam.ui.view.PTZSlidingView;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.ThreadUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import functions.RxFunction;

@Deprecated
public class P2PMonitorPtzFragment extends P2pMonitorFragment {
    private static final String TAG = "P2PMonitorPTZFragment";
    private PTZSlidingView slidingView;
    private View adjustView;
    private PTZControlView normalControlView;
    private PTZControlView fullscreenControlView;
    /**
     * serverAngle is the angle from the latest reply. slideAngle is the angle estimated locally
     * while a slide runs, and it starts from serverAngle.
     */
    private float serverAngle;
    private float slideAngle;

    /**
     * True whenever the view is not full screen, as set in setFullScreen. onShow uses it to decide
     * whether to bring back the fullscreen control view.
     */
    private boolean hidden = false;
    /**
     * The running slide ticker. It is disposed on release, when a bound is reached, when a new
     * slide starts and when the view is destroyed.
     */
    private Disposable disposable2;
    /**
     * True from a press until its release. A command "1" reply that arrives after the release sees
     * false here and starts no slide.
     */
    private boolean pressing;
    private ImageView recordIcon;

    /**
     * Sends one PTZ command and updates the slider from the reply. Command "0" re-enables the
     * controls and shows the angle, and "2" sets the final angle. Any other command starts the
     * per-tick slide while a control is held. callback receives whether the head can still turn.
     * It is never called on failure, for a slide reply after release, or once the view is gone.
     */
    private void requestPtzAngle(final String direction, final String command, final Consumer<Boolean> callback) {
        PTZUtils.controlPtz(direction, command, new PTZUtils.AngleCallback<PTZAngle>() {
            @Override
            public void onSuccess(PTZAngle ptzAngle) {
                // The reply can arrive after the fragment or its view is gone, so stale replies
                // are dropped before any view is touched.
                if (isInValid() || getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                serverAngle = ptzAngle.getCurrent_angle();
                int gsensor_status = ptzAngle.getGsensor_status();
                float maxAngle = ptzAngle.getAngle_max();
                // Command "0" comes only from onPressAlt, which disabled the controls, so this
                // branch turns them back on.
                if ("0".equals(command)) {
                    PTZUtils.setControlEnabled(normalControlView, fullscreenControlView, true);
                    slidingView.showAngle(serverAngle, maxAngle, gsensor_status == 1);
                    callback.accept(PTZUtils.canTurn(serverAngle, maxAngle));
                } else if ("2".equals(command)) {
                    Logger.e(TAG, " slideAngle : " + slideAngle + "     serverAngle: " + serverAngle);
                    // Both directions get the same final setAngle. Any other direction leaves the
                    // slider alone, but the callback still runs.
                    if ("0".equals(direction)) {
                        slidingView.setAngle(serverAngle, maxAngle, gsensor_status == 1);
                    } else if ("1".equals(direction)) {
                        slidingView.setAngle(serverAngle, maxAngle, gsensor_status == 1);
                    }
                    callback.accept(PTZUtils.canTurn(serverAngle, maxAngle));
                } else if (pressing) {
                    startSlide(direction, gsensor_status, maxAngle, callback);
                }
            }

            @Override
            public void onFailure(String message) {
                if (isInValid() || getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                // Re-enables the controls that onPressAlt turned off. The callback is not called,
                // so the direction buttons keep their state.
                PTZUtils.setControlEnabled(normalControlView, fullscreenControlView, true);
                getP2PActivity().showSnack(getP2PActivity().getString(com.mibetro.midrive.base.R.string.modify_fail));
            }
        });
    }

    private void bindListeners() {
        adjustView.setOnClickListener(this::onCalibrateClick);
        // Both views get the listeners in the same order, so the same button means the same
        // direction in both layouts, whatever the listener names say.
        normalControlView.setListeners(fullscreenListener, normalListener);
        fullscreenControlView.setListeners(fullscreenListener, normalListener);
        slidingView.setOnHideViewCallback(new PTZSlidingView.OnHideViewCallback() {
            @Override
            public void onShow() {
                if (isInValid() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                slidingView.setVisibility(View.VISIBLE);
                // The fullscreen control view comes back only while the view is not full screen,
                // which matches setFullScreen.
                if (hidden) {
                    fullscreenControlView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHide() {
                if (isInValid() || getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                slidingView.setVisibility(View.GONE);
                if (fullscreenControlView.getVisibility() == View.VISIBLE) {
                    fullscreenControlView.setVisibility(View.GONE);
                }
            }
        });
    }

    private final PTZControlView.Listener normalListener = new PTZControlView.Listener() {
        @Override
        public void onPress(LongClickImageView v) {
            // While recording, every head command is refused with a toast.
            if (isRecording()) {
                getP2PActivity().showToast(R.string.dc_remote_recording_can_not_execute);
            } else {
                PTZUtils.updatePressState(normalControlView, fullscreenControlView, false, true);
                slidingView.setShowIdleDrawable(false);
                // pressing is set before the request, so its reply is allowed to start a slide.
                pressing = true;
                requestPtzAngle("1", "1", this::onTiltResult);
            }
        }

        @Override
        public void onPressAlt(LongClickImageView v) {
            if (isRecording()) {
                getP2PActivity().showToast(R.string.dc_remote_recording_can_not_execute);
            } else {
                PTZUtils.setControlEnabled(normalControlView, fullscreenControlView, false);
                requestPtzAngle("1", "0", this::onDownResult);
            }
        }

        // Called with true on each slide tick and with false when a bound is reached. It sets this
        // listener's direction button from result and always enables the opposite one.
        private void onTiltResult(Boolean result) {
            if (!result) {
                PTZUtils.updatePressState(normalControlView, fullscreenControlView, true, true);
                getP2PActivity().showToast(R.string.dc_ptz_not_turn);
                slidingView.resetState();
            }
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, false, result);
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, true, true);
        }

        private void onDownResult(Boolean result) {
            if (!result) {
                getP2PActivity().showToast(R.string.dc_ptz_not_turn);
            }
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, false, result);
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, true, true);
        }

        @Override
        public void onRelease(LongClickImageView v) {
            // The ticker is stopped first, so no tick moves the slider after the release. Command
            // "2" then fetches the real final angle.
            if (disposable2 != null && !disposable2.isDisposed()) {
                disposable2.dispose();
            }
            PTZUtils.updatePressState(normalControlView, fullscreenControlView, true, true);
            slidingView.resetState();

            pressing = false;
            requestPtzAngle("1", "2", this::onUpResult);
        }

        private void onUpResult(Boolean result) {
            if (!result) {
                getP2PActivity().showToast(R.string.dc_ptz_not_turn);
            }
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, false, result);
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, true, true);
        }
    };
    private final PTZControlView.Listener fullscreenListener = new PTZControlView.Listener() {
        @Override
        public void onPress(LongClickImageView v) {
            if (isRecording()) {
                getP2PActivity().showToast(R.string.dc_remote_recording_can_not_execute);
            } else {
                PTZUtils.updatePressState(normalControlView, fullscreenControlView, false, false);
                slidingView.setShowIdleDrawable(false);
                pressing = true;
                requestPtzAngle("0", "1", this::onTiltResult);
            }
        }

        @Override
        public void onPressAlt(LongClickImageView v) {
            if (isRecording()) {
                getP2PActivity().showToast(R.string.dc_remote_recording_can_not_execute);
            } else {
                PTZUtils.setControlEnabled(normalControlView, fullscreenControlView, false);
                requestPtzAngle("0", "0", this::onDownResult);
            }
        }

        private void onTiltResult(Boolean result) {
            if (!result) {
                PTZUtils.updatePressState(normalControlView, fullscreenControlView, true, false);
                getP2PActivity().showToast(R.string.dc_ptz_not_turn);
                slidingView.resetState();
            }
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, true, result);
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, false, true);
        }

        private void onDownResult(Boolean result) {
            if (!result) {
                getP2PActivity().showToast(R.string.dc_ptz_not_turn);
            }
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, true, result);
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, false, true);
        }

        @Override
        public void onRelease(LongClickImageView v) {
            // Same release sequence as the other listener, but with direction "0".
            if (disposable2 != null && !disposable2.isDisposed()) {
                disposable2.dispose();
            }
            slidingView.resetState();
            PTZUtils.updatePressState(normalControlView, fullscreenControlView, true, false);

            pressing = false;
            requestPtzAngle("0", "2", this::onUpResult);
        }

        private void onUpResult(Boolean result) {
            if (!result) {
                getP2PActivity().showToast(R.string.dc_ptz_not_turn);
            }
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, true, result);
            PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, false, true);
        }
    };

    /**
     * For example, serverAngle 60, maxAngle 100, sensorStatus 1 and direction "0" give ticks of 85
     * and then 110. The 110 is clamped to 100, which stops the ticker and calls callback(false).
     */
    private void startSlide(String direction, int sensorStatus, float maxAngle, Consumer<Boolean> callback) {
        slideAngle = this.serverAngle;
        if (disposable2 != null && !disposable2.isDisposed()) {
            disposable2.dispose();
        }
        Observable.interval(1, TimeUnit.SECONDS)
                .map(new RxFunction<Long, Float>() {
                    @Override
                    public Float apply(@NonNull Long aLong) throws Exception {
                        // Status 2 flips the sign that status 1 uses. Any other status leaves
                        // slideAngle unchanged, so the slider stays still while the ticker keeps
                        // running.
                        if (sensorStatus == 2) {
                            if (direction.equals("0")) {
                                slideAngle = slideAngle - 25;
                            } else {
                                slideAngle = slideAngle + 25;
                            }

                        } else if (sensorStatus == 1) {
                            if (direction.equals("0")) {
                                slideAngle = slideAngle + 25;
                            } else {
                                slideAngle = slideAngle - 25;
                            }
                        }
                        return slideAngle;
                    }
                })
                .compose(ThreadUtils.<Float>mainThread()).subscribe(new Observer<Float>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // The disposable is stored here, so release, a new slide and onDestroyView can
                // cancel the ticker.
                disposable2 = d;
            }

            @Override
            public void onNext(@NonNull Float result) {
                float minAngle = 0;
                float angle;
                // Clamps the angle to the range 0 to maxAngle. Reaching either end stops the
                // ticker and reports that the head cannot turn further. Any angle in between
                // reports true on every tick.
                if (result <= minAngle) {
                    angle = 0;
                    disposable2.dispose();
                    callback.accept(false);
                } else if (result >= maxAngle) {
                    angle = maxAngle;
                    disposable2.dispose();
                    callback.accept(false);
                } else {
                    angle = result;
                    callback.accept(true);
                }
                // The clamped value is written back, so the slider never shows a value outside the
                // range.
                slideAngle = angle;
                slidingView.showAngle(slideAngle, maxAngle, sensorStatus == 1);
            }

            // Errors from the ticker are ignored, and the slide simply stops.
            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initViews(View view) {
        slidingView = view.findViewById(R.id.ptzSlidingView);
        fullscreenControlView = view.findViewById(R.id.ptzControlViewFullscreen);
        fullscreenControlView.setBgSelector(true);
        adjustView = view.findViewById(R.id.ptzAdjust);
        normalControlView = view.findViewById(R.id.ptzControlViewNormal);
        recordIcon = view.findViewById(R.id.ptz_record_icon);

        mediaController.setPtzControlView(fullscreenControlView);
        streamPlayer.setMediaController(mediaController);
        // The controls start disabled, and showConnectedStatus or onMenuReady turns them on.
        setControlsEnabled(false);
        // Observes with the view lifecycle, so updates stop when the view is destroyed.
        viewModel.recording.observe(getViewLifecycleOwner(), aBoolean -> {
            updateRecordState(aBoolean);
        });

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, savedInstanceState);
        initViews(rootView);
        bindListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the slide ticker together with the view, so no tick touches views that are gone.
        if (disposable2 != null && !disposable2.isDisposed()) {
            disposable2.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "more" icon appears only when the device supports P2P settings.
        if (getP2PActivity().getDashCam().supportP2PSetting()) {
            getP2PActivity().setTitleRightIcon(com.mibetro.midrive.base.R.drawable.ic_home_more, this::onMoreClick);
        }
        // Brings back the idle drawable that a press turned off.
        slidingView.setShowIdleDrawable(true);
        Logger.e(TAG, "===> resume isRecord " + viewModel.recording.getValue());
        // Checks for null before unboxing, since recording may not hold a value yet. It re-applies
        // only the recording look; the stopped look comes from updateRecordState.
        if (null != viewModel.recording.getValue() && viewModel.recording.getValue()) {
            recordText.setTextColor(Color.parseColor("#ffff6a6a"));
            recordIcon.setImageResource(R.mipmap.dc_ic_ptz_recording);
        }
    }

    private void onMoreClick(View v) {
        openMenuPage();
    }

    public static P2PMonitorPtzFragment newInstance() {
        P2PMonitorPtzFragment fragment = new P2PMonitorPtzFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setFullScreen(boolean full) {
        super.setFullScreen(full);
        // hidden is the opposite of full and decides whether onShow brings back the fullscreen
        // control view.
        hidden = !full;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slidingView.getLayoutParams();
        // In full screen the slider is centered horizontally with a 13dp bottom margin. Otherwise
        // it lines up with the left edge of the preview, with a 46dp left margin and a 68dp bottom
        // margin.
        if (full) {
            params.removeRule(RelativeLayout.ALIGN_LEFT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = DashCamUtils.dpToPx(13);
        } else {
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.camera_preview);
            params.leftMargin = DashCamUtils.dpToPx(46);
            params.bottomMargin = DashCamUtils.dpToPx(68);
        }
        slidingView.setLayoutParams(params);
        // fullscreenControlView is shown only when the view is not full screen.
        fullscreenControlView.setVisibility(full ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onMenuReady(HisiMenu hisiMenu) {
        Logger.debug(TAG, "onGetAllMenu");
        // Enables the controls, then reads the current angle to set the slider and the direction
        // buttons.
        setControlsEnabled(true);
        PTZUtils.getPtzAngle(new PTZUtils.AngleCallback<PTZAngle>() {
            @Override
            public void onSuccess(PTZAngle ptzAngle) {
                float maxAngle = ptzAngle.getAngle_max();
                float serverAngle = ptzAngle.getCurrent_angle();
                int gsensor_status = ptzAngle.getGsensor_status();
                // For example, with maxAngle 100, an angle of 100 disables the "true" direction
                // button, an angle of 0 disables the "false" one, and 50 leaves both as they were.
                if (serverAngle >= maxAngle) {
                    //滑串顶部
                    PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, true, false);
                } else if (serverAngle <= 0) {
                    //滑串底部
                    PTZUtils.setDirectionEnabled(normalControlView, fullscreenControlView, false, false);
                }
                slidingView.setAngle(serverAngle, maxAngle, gsensor_status == 1);
            }

            @Override
            public void onFailure(String message) {
                // A failure is only logged, and the slider keeps its previous state.
                Logger.e(TAG, "getPTZAngle onFailure: " + message);
            }
        });
    }

    @Override
    public void showConnectedStatus() {
        super.showConnectedStatus();
        setControlsEnabled(true);
    }

    @Override
    public void setControlsEnabled(boolean connected) {
        super.setControlsEnabled(connected);
        // The record button and the calibrate view follow the connection state, along with both
        // control views.
        shortRecordButton.setEnabled(connected);
        adjustView.setEnabled(connected);
        normalControlView.setEnable(connected);
        fullscreenControlView.setEnable(connected);
    }

    private void updateAngle(PTZAngle ptzAngle) {
        // A null result from calibration is ignored.
        if (ptzAngle == null) {
            return;
        }
        float maxAngle = ptzAngle.getAngle_max();
        float serverAngle = ptzAngle.getCurrent_angle();
        int gsensor_status = ptzAngle.getGsensor_status();
        slidingView.showAngle(serverAngle, maxAngle, gsensor_status == 1);
    }

    private void onCalibrateClick(View v) {
        if (isRecording()) {
            getP2PActivity().showToast(R.string.dc_remote_recording_can_not_execute);
            return;
        }
        // Command 1 runs with a progress message, and the resulting angle goes to updateAngle.
        getP2PActivity().runPtzCommand(1, null, getP2PActivity().getString(R.string.dc_ptz_calibration_in_progress), this::updateAngle);
    }

    private void updateRecordState(Boolean aBoolean) {
        // Skips the update until initViews has bound recordIcon.
        if (null == recordIcon) {
            return;
        }
        // The label switches between stop and short record, and the color and icon below follow
        // the same state.
        recordText.setText(getString(aBoolean ? R.string.dc_stop : R.string.dc_short_record));
        if (aBoolean) {
            Logger.i(TAG, "initView: recording....");
            recordText.setTextColor(Color.parseColor("#ffff6a6a"));
            recordIcon.setImageResource(R.mipmap.dc_ic_ptz_recording);
        } else {
            Logger.i(TAG, "initView: record stop");
            recordText.setTextColor(getResources().getColorStateList(R.color.dc_ptz_text_color_selector));
            recordIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.dc_ic_ptz_remote_recording, null));
        }
    }
}
