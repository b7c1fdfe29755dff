/*
 * Drives a camera PTZ mount from the live preview screen. Two direction buttons, mirrored in a
 * normal and a fullscreen control view, send rotate requests through PTZUtils.rotate. Each request
 * carries a direction code "0" or "1" and a mode code: "0" for a single tap, "1" for a long-press
 * start, "2" for a long-press end. Replies update serverAngle and a sliding angle indicator, and
 * while a press is held an RxJava interval animates the indicator locally until release or a
 * limit. serverAngle and maxAngle come from device replies, menu load and calibration, and decide
 * which direction buttons stay enabled, while recording, local playback and preview state disable
 * the PTZ controls. The PTZ icon toggles a panel that offers calibration and saving the current
 * angle.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.interactor.hisicardvapi.SavePtzAngleRequest;
import com.mibetro.dashcam.model.DvrState;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.model.hisi.PTZAngle;
import com.mibetro.dashcam.ui.activity.menusetting.ptz.PTZUtils;
import com.mibetro.dashcam.ui.view.DisabledCanClickImageView;
import com.mibetro.dashcam.ui.view.DisabledCanClickTextView;
import com.mibetro.dashcam.ui.view.LongClickImageView;
import com.mibetro.dashcam.ui.view.PTZControlView;
import com.mibetro.dashcam.ui.view.PTZSlidingView;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;


import callback.ApiCallback;

public class PtzLiveFragment extends PreviewBaseFragment {

    private static final String TAG = "P2PMonitorPTZV2Fragment";

    private DisabledCanClickImageView ivPtz;
    private View ptzActContainer;
    private DisabledCanClickTextView tvPtzAdjust;
    private DisabledCanClickTextView tvPtzSave;

    private PTZSlidingView ptzSlidingView;
    private PTZControlView ptzControlViewFullscreen;
    private PTZControlView ptzControlViewNormal;

    /**
     * Last angle reported by the device; -1 until a reply, the menu load or calibration supplies
     * one. It is the value savePtzAngle sends.
     */
    private float serverAngle = -1;
    /**
     * Upper angle limit from the device; -1 until known, and updatePtzEnableState skips its limit
     * checks while it is not positive.
     */
    private float maxAngle = -1;
    /**
     * Indicator angle animated by slideToAngle during a long press; it starts from serverAngle and
     * is never written back to it.
     */
    private float slideAngle;
    /**
     * True after onPlayScreenSwitched reports landscape; together with isPreviewing it decides
     * whether the fullscreen control view may show.
     */
    private boolean isNotFullscreen = false;
    /**
     * Subscription of the long-press interval; disposed on release, at a limit, before a new slide
     * starts and in onDestroyView.
     */
    private Disposable disposable;
    /**
     * Set while a long press is held; a mode "1" reply only starts sliding if this is still true,
     * so a reply that lands after release starts no animation.
     */
    private boolean pressing;

    /**
     * Handles the direction "0" button of both control views; in setDirectionEnabled it names its
     * own button with true, while listener2 uses false for its own.
     */
    private final PTZControlView.Listener listener1 = new PTZControlView.Listener() {
        @Override
        public void onLongPressEnd(LongClickImageView view) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            ptzSlidingView.stopSliding();
            PTZUtils.updateSelection(ptzControlViewNormal, ptzControlViewFullscreen, true, false);
            pressing = false;
            requestPtzAngle("0", "2", result -> {
                onResultUpdate(result);
            });
        }

        @Override
        public void onLongPressStart(LongClickImageView view) {
            if (isRemoteRecording()) {
                getHostActivity().showToast(R.string.dc_remote_recording_can_not_execute);
                return;
            }
            if (isActionBlocked()) {
                return;
            }
            PTZUtils.updateSelection(ptzControlViewNormal, ptzControlViewFullscreen, false, false);
            ptzSlidingView.setShowIdleDrawable(false);
            pressing = true;
            requestPtzAngle("0", "1", result -> {
                onStartResult(result);
            });
        }

        @Override
        public void onSingleClick(LongClickImageView view) {
            if (isRemoteRecording()) {
                getHostActivity().showToast(R.string.dc_remote_recording_can_not_execute);
                return;
            }
            if (isActionBlocked()) {
                return;
            }
            PTZUtils.setAllEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false);
            requestPtzAngle("0", "0", result -> {
                onStopResult(result);
            });
        }

        // The other button is always re-enabled; this one stays enabled only if the reply says the
        // head can still turn, with a toast when it cannot.
        private void onStopResult(Boolean result) {
            if (!result) {
                getHostActivity().showToast(R.string.dc_ptz_not_turn);
            }
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true, result);
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false, true);
        }

        // Same enabling as onStopResult but with no toast, since the press has already ended.
        private void onResultUpdate(Boolean result) {
            //选中未旋转时为不可用
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true, result);
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false, true);
        }

        // Called on every tick of slideToAngle: true while the indicator is inside the range,
        // false once it reaches 0 or maxAngle. False resets the selection, shows the toast and
        // stops the indicator even though the finger may still be down.
        private void onStartResult(Boolean result) {
            if (!result) {
                PTZUtils.updateSelection(ptzControlViewNormal, ptzControlViewFullscreen, true, false);
                getHostActivity().showToast(R.string.dc_ptz_not_turn);
                ptzSlidingView.stopSliding();
            }
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true, result);
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false, true);
        }

    };


    /**
     * Mirror of listener1 for direction "1", with the direction flags swapped in every PTZUtils
     * call.
     */
    private final PTZControlView.Listener listener2 = new PTZControlView.Listener() {
        @Override
        public void onLongPressEnd(LongClickImageView view) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            PTZUtils.updateSelection(ptzControlViewNormal, ptzControlViewFullscreen, true, true);
            ptzSlidingView.stopSliding();
            pressing = false;
            requestPtzAngle("1", "2", result -> {
                onResultUpdate(result);
            });
        }


        @Override
        public void onLongPressStart(LongClickImageView view) {
            if (isRemoteRecording()) {
                getHostActivity().showToast(R.string.dc_remote_recording_can_not_execute);
                return;
            }
            if (isActionBlocked()) {
                return;
            }
            PTZUtils.updateSelection(ptzControlViewNormal, ptzControlViewFullscreen, false, true);
            ptzSlidingView.setShowIdleDrawable(false);
            pressing = true;
            requestPtzAngle("1", "1", result -> {
                onStartResult(result);
            });
        }

        @Override
        public void onSingleClick(LongClickImageView view) {
            if (isRemoteRecording()) {
                getHostActivity().showToast(R.string.dc_remote_recording_can_not_execute);
                return;
            }
            if (isActionBlocked()) {
                return;
            }
            PTZUtils.setAllEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false);
            requestPtzAngle("1", "0", result -> {
                onStopResult(result);
            });
        }

        private void onStopResult(Boolean result) {
            if (!result) {
                getHostActivity().showToast(R.string.dc_ptz_not_turn);
            }
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false, result);
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true, true);
        }

        private void onResultUpdate(Boolean result) {
            //选中未旋转时为不可用
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false, result);
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true, true);
        }

        // As in listener1, this runs on each slide tick, and a false result ends the visible press
        // at the limit.
        private void onStartResult(Boolean result) {
            if (!result) {
                PTZUtils.updateSelection(ptzControlViewNormal, ptzControlViewFullscreen, true, true);
                getHostActivity().showToast(R.string.dc_ptz_not_turn);
                ptzSlidingView.stopSliding();
            }
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false, result);
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true, true);
        }
    };

    /**
     * Sends one rotate request and routes the reply by mode. Mode "0" re-enables all buttons and
     * animates the indicator, mode "2" sets the indicator directly, and any other mode starts the
     * local slide if the press is still held. rotationResult receives whether the head can turn
     * further, per PTZUtils.canRotate; on failure it is not called.
     */
    private void requestPtzAngle(String direction, String mode, Consumer<Boolean> rotationResult) {
        PTZUtils.rotate(direction, mode, new PTZUtils.AngleCallback<PTZAngle>() {
            @Override
            public void onFailure(String msg) {
                // Replies can arrive after the fragment or its view is gone, and touching views
                // then would fail, so such replies are dropped.
                if (isInValid() || getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                //请求失败时，全部设置为可用
                PTZUtils.setAllEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true);
                // Re-enabling every button undoes the disabling done by a tap or press, so a
                // failed request never leaves the controls locked.
                getHostActivity().showSnack(getHostActivity().getString(com.mibetro.midrive.base.R.string.modify_fail));
            }

            @Override
            public void onSuccess(PTZAngle ptzAngle) {
                if (isInValid() || getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                serverAngle = ptzAngle.getCurrent_angle();
                int status = ptzAngle.getGsensor_status();
                float maxAngle = ptzAngle.getAngle_max();
                if ("0".equals(mode)) {
                    PTZUtils.setAllEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true);
                    ptzSlidingView.moveToAngle(serverAngle, maxAngle, status == 1);
                    rotationResult.accept(PTZUtils.canRotate(serverAngle, maxAngle));
                } else if ("2".equals(mode)) {
                    Logger.e(TAG, " slideAngle : " + slideAngle + "     serverAngle: " + serverAngle);
                    if ("0".equals(direction)) {
                        ptzSlidingView.setAngle(serverAngle, maxAngle, status == 1);
                    } else if ("1".equals(direction)) {
                        ptzSlidingView.setAngle(serverAngle, maxAngle, status == 1);
                    }
                    rotationResult.accept(PTZUtils.canRotate(serverAngle, maxAngle));
                } else if (pressing) {
                    slideToAngle(direction, status, maxAngle, rotationResult);
                }
            }
        });
    }

    private static void onRecordStateChanged(Boolean bean) {

    }

    /**
     * Calibration runs through the host activity, and the angle it returns replaces serverAngle
     * and maxAngle via applyPtzAngle.
     */
    private void startCalibration() {
        if (isRemoteRecording()) {
            getHostActivity().showToast(R.string.dc_remote_recording_can_not_execute);
            return;
        }
        if (isActionBlocked()) {
            return;
        }
        getHostActivity().startPtzCalibration(1, null, getHostActivity().getString(R.string.dc_ptz_calibration_in_progress), in -> {
            applyPtzAngle(in);
        });
    }

    /**
     * Saves serverAngle, the last device-reported angle, not slideAngle; e.g. 90f is sent as
     * "90.0". Both outcomes hide the progress shown first.
     */
    private void savePtzAngle() {
        showCircleProgress(R.string.saving);
        new SavePtzAngleRequest(getHostActivity(), new ApiCallback<Boolean>() {
            @Override
            public void onFailure(int code, String msg) {
                hideCircleProgress();
                getHostActivity().showToast(R.string.dc_save_error);
            }

            @Override
            public void onResponse(Boolean data) {
                hideCircleProgress();
                getHostActivity().showToast(R.string.dc_save_success);
            }
        }).send(null, String.valueOf(serverAngle));
    }

    /**
     * Both control views share the same two listeners, so presses on either drive one shared
     * state. The indicator's show and hide requests are ignored once the fragment is invalid or
     * destroyed.
     */
    private void initPtzListeners() {
        ptzControlViewNormal.setListeners(listener1, listener2);
        ptzControlViewFullscreen.setListeners(listener1, listener2);
        ptzSlidingView.setOnHideViewCallback(new PTZSlidingView.OnHideViewCallback() {
            @Override
            public void onShow() {
                if (!isInValid() && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    ptzSlidingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHide() {
                if (!isInValid() && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    Logger.e(TAG, " ptzSlidingView onHide ");
                    ptzSlidingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A null result from calibration leaves state untouched. This stores both angle fields, then
     * moves the indicator and recomputes which buttons are enabled.
     */
    private void applyPtzAngle(PTZAngle ptzAngle) {
        if (ptzAngle == null) {
            return;
        }
        float maxAngle = ptzAngle.getAngle_max();
        float serverAngle = ptzAngle.getCurrent_angle();
        int status = ptzAngle.getGsensor_status();
        this.maxAngle = maxAngle;
        this.serverAngle = serverAngle;
        ptzSlidingView.moveToAngle(serverAngle, maxAngle, status == 1);
        updatePtzEnableState();
    }


    /**
     * The arguments bundle is empty; the fragment reads no parameters from it.
     */
    public static PtzLiveFragment newInstance() {
        PtzLiveFragment instance = new PtzLiveFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    /**
     * The icon's selected state is the only record of whether the panel is open, so it is flipped
     * first and then drives show or hide.
     */
    private void togglePtzPanel() {
        if (isActionBlocked()) {
            return;
        }
        ivPtz.setSelected(!ivPtz.isSelected());
        if (ivPtz.isSelected()) {
            showPtzPanel();
        } else {
            hidePtzPanel();
        }
    }

    private void hidePtzPanel() {
        ptzActContainer.setVisibility(View.GONE);
        tvPtzAdjust.setVisibility(View.GONE);
        tvPtzSave.setVisibility(View.GONE);
        // recordContainer, from the base fragment, shrinks back to wrap content with no margin
        // while the panel is hidden; showPtzPanel reverses this.
        LinearLayout.LayoutParams recordLayoutParams = (LinearLayout.LayoutParams) recordContainer.getLayoutParams();
        recordLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        recordLayoutParams.bottomMargin = 0;
        ptzControlViewNormal.setVisibility(View.GONE);
    }

    private void showPtzPanel() {
        LinearLayout.LayoutParams recordLayoutParams = (LinearLayout.LayoutParams) recordContainer.getLayoutParams();
        recordLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 16 dp converted to pixels for the current screen density.
        recordLayoutParams.bottomMargin = DensityUtils.dp2px(16);
        ptzActContainer.setVisibility(View.VISIBLE);
        tvPtzAdjust.setVisibility(View.VISIBLE);
        tvPtzSave.setVisibility(View.VISIBLE);
        ptzControlViewNormal.setVisibility(View.VISIBLE);
    }

    // Moves the sliding view by 25 degrees per second until a limit is reached
    private void slideToAngle(String direction, int status, float maxAngle, Consumer<Boolean> rotationResult) {
        // Starts from the device-reported angle so each press continues from where the head was
        // last reported.
        slideAngle = serverAngle;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Observable.interval(1L, TimeUnit.SECONDS).map(new Function<Long, Float>() {
            @Override
            public Float apply(@NonNull Long t) throws Exception {
                // status picks which way each direction runs: with status 2, direction "0" lowers
                // the angle, and with status 1 it raises it; any other status leaves the angle
                // unchanged on every tick. Example: status 2, direction "0", start 60 gives 35,
                // 10, then -15.
                if (status == 2) {
                    slideAngle = direction.equals("0") ? slideAngle - 25 : slideAngle + 25;
                } else if (status == 1) {
                    slideAngle = direction.equals("0") ? slideAngle + 25 : slideAngle - 25;
                }
                return slideAngle;
            }
        }).compose(ThreadUtils.<Float>mainThread()).subscribe(new Observer<Float>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(@NonNull Float t) {
                // Clamps at the bounds: -15 becomes 0, the interval is stopped and false is
                // reported, so the listener resets the selection. Values strictly inside the range
                // report true on every tick.
                if (t <= 0) {
                    t = 0f;
                    disposable.dispose();
                    rotationResult.accept(false);
                } else if (t >= maxAngle) {
                    t = maxAngle;
                    disposable.dispose();
                    rotationResult.accept(false);
                } else {
                    rotationResult.accept(true);
                }
                slideAngle = t;
                // The indicator follows the clamped value; serverAngle is not changed until the
                // release reply arrives.
                ptzSlidingView.moveToAngle(slideAngle, maxAngle, (status == 1));
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same guards as the direction buttons; saving only happens after the user confirms.
     */
    private void onSaveClicked() {
        if (isRemoteRecording()) {
            getHostActivity().showToast(R.string.dc_remote_recording_can_not_execute);
            return;
        }
        if (isActionBlocked()) {
            return;
        }
        showSaveConfirmDialog();
    }

    /**
     * Cancel only closes the dialog; confirm runs savePtzAngle.
     */
    private void showSaveConfirmDialog() {
        MessageDialog messageDialog = new MessageDialog(getHostActivity());
        messageDialog.setMessage(getHostActivity().getString(R.string.dc_ptz_save_tip));
        messageDialog.setLeftButton(getHostActivity().getString(com.mibetro.midrive.base.R.string.cancel), null);
        messageDialog.setRightButton(getHostActivity().getString(com.mibetro.midrive.base.R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePtzAngle();
            }
        });
        messageDialog.show();
    }

    /**
     * Disables the button that would push past a known limit. Example: maxAngle 180 and
     * serverAngle 180 disable the true-side button and enable the other; with maxAngle still -1
     * both views are fully enabled.
     */
    private void updatePtzEnableState() {
        if (serverAngle >= maxAngle && maxAngle > 0) {
            // 正转方向不可用
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true, false);
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false, true);
        } else if (serverAngle <= 0 && maxAngle > 0) {
            // 反转方向不可用
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false, false);
            PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true, true);
        } else {
            ptzControlViewFullscreen.setEnable(true);
            ptzControlViewNormal.setEnable(true);
        }
    }

    @Override
    protected void onMenuLoaded(HisiMenu hisiMenu) {
        super.onMenuLoaded(hisiMenu);
        setControlsEnabled(true);
        PTZUtils.getPTZAngle(new PTZUtils.AngleCallback<PTZAngle>() {
            @Override
            public void onFailure(String msg) {
                Logger.e(TAG, "getPTZAngle onFailure: " + msg);
            }

            @Override
            public void onSuccess(PTZAngle ptzAngle) {
                maxAngle = ptzAngle.getAngle_max();
                serverAngle = ptzAngle.getCurrent_angle();
                int status = ptzAngle.getGsensor_status();
                if (serverAngle >= maxAngle) {
                    PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, true, false);
                } else if (serverAngle <= 0) {
                    PTZUtils.setDirectionEnabled(ptzControlViewNormal, ptzControlViewFullscreen, false, false);
                }
                ptzSlidingView.setAngle(serverAngle, maxAngle, status == 1);
            }
        });
    }

    @Override
    protected void onControllerVisibilityChanged(int visibility) {
        super.onControllerVisibilityChanged(visibility);
        Logger.e(TAG, "controllerVisibilityChanged   " + visibility + " isF " + isNotFullscreen + " " + isPreviewing);
        if (visibility == View.VISIBLE) {
            ptzControlViewFullscreen.setVisibility((isNotFullscreen && isPreviewing) ? View.VISIBLE : View.GONE);
        } else {
            if (!ptzControlViewFullscreen.isTouching()) {
                ptzControlViewFullscreen.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDvrStateChanged(DvrState state) {
        super.onDvrStateChanged(state);
        if (isLocalPlayback()) {
            ivPtz.setEnabled(false);
        } else {
            //本地视频下不允许调用ptz,录制中不允许调用ptz界面
            ivPtz.setEnabled(isPreviewing && !isRecording);
        }
        if (!isPreviewing) {
            //非预览状态，隐藏ptz界面
            ivPtz.setSelected(false);
            hidePtzPanel();
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, savedInstanceState);
        initPtzListeners();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        ivPtz = view.findViewById(R.id.iv_ptz);
        ivPtz.setVisibility(View.VISIBLE);
        ptzActContainer = view.findViewById(R.id.ptz_act_container);
        tvPtzAdjust = view.findViewById(R.id.tv_ptz_adjust);
        tvPtzSave = view.findViewById(R.id.tv_ptz_save);
        ptzSlidingView = view.findViewById(R.id.ptzSlidingView);
        ptzControlViewFullscreen = view.findViewById(R.id.ptzControlViewFullscreen);
        // The fullscreen control uses the selector background and hides itself when the touch
        // ends.
        ptzControlViewFullscreen.setBgSelector(true);
        ptzControlViewFullscreen.setNeedGoneInTouchUp(true);
        ptzControlViewNormal = view.findViewById(R.id.ptzControlViewNormal);
        playController.reset();
        controllerHelper.attach(playController);

        // PTZ controls start disabled; onMenuLoaded and onPlayResumed enable them.
        setControlsEnabled(false);
        //录制状态监听
        recordModel.isRecord.observe(getViewLifecycleOwner(), PtzLiveFragment::onRecordStateChanged);

        // These tags drive the switch in onClick; changing one here needs the matching case there.
        ivPtz.setTag("ptz");
        ivPtz.setOnClickListener(this);
        tvPtzSave.setTag("save");
        tvPtzSave.setOnClickListener(this);
        tvPtzAdjust.setTag("adjust");
        tvPtzAdjust.setOnClickListener(this);
        registerControlView(ivPtz);
        registerControlView(tvPtzAdjust);
        registerControlView(tvPtzSave);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String tag = (String) v.getTag();
        Logger.e(TAG, " onClick " + tag);
        switch (tag) {
            case "ptz":
                togglePtzPanel();
                break;
            case "adjust":
                startCalibration();
                break;
            case "save":
                onSaveClicked();
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // Stops an interval still running from a press, so no tick reaches the destroyed views.
        super.onDestroyView();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the idle drawable that onLongPressStart hides.
        ptzSlidingView.setShowIdleDrawable(true);
        Logger.e(TAG, "resume isRecord " + recordModel.isRecord.getValue());
    }

    @Override
    public void onPlayScreenSwitched(boolean isPortrait) {
        super.onPlayScreenSwitched(isPortrait);
        // Landscape sets isNotFullscreen and aligns the slider to the preview's start edge with 46
        // dp left and 68 dp bottom margins; portrait centres it horizontally with a 13 dp bottom
        // margin.
        isNotFullscreen = !isPortrait;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ptzSlidingView.getLayoutParams();
        if (isPortrait) {
            params.removeRule(RelativeLayout.ALIGN_START);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = DashCamUtils.dp2px(13);
        } else {
            params.addRule(RelativeLayout.ALIGN_START, R.id.camera_preview);
            params.leftMargin = DashCamUtils.dp2px(46);
            params.bottomMargin = DashCamUtils.dp2px(68);
        }
        ptzSlidingView.setLayoutParams(params);
        Logger.e(TAG, " switchPlayScreen portrait " + isPreviewing + " " + isPreviewing);
        ptzControlViewFullscreen.setVisibility((!isPortrait && isPreviewing) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // Local playback forces every PTZ control off whatever the caller passes, and the base
        // class receives the same forced value.
        enabled = isLocalPlayback() ? false : enabled;
        ivPtz.setEnabled(enabled);
        tvPtzAdjust.setEnabled(enabled);
        tvPtzSave.setEnabled(enabled);
        super.setControlsEnabled(enabled);
    }

    @Override
    public void onPlayResumed() {
        super.onPlayResumed();
        // Resumed playback counts as ready, so the controls are enabled again, subject to the
        // local playback check in setControlsEnabled.
        setControlsEnabled(true);
    }

    @Override
    protected void updateRecordStatus() {
        super.updateRecordStatus();
        Logger.e(TAG, "updateRecordeStatus " + isRecording + "max " + maxAngle + " se " + serverAngle);
        if (isLocalPlayback()) {
            ivPtz.setEnabled(false);
        } else {
            ivPtz.setEnabled(!isRecording);
        }
        if (isRecording) {
            //录制状态均不可用
            ptzControlViewFullscreen.setEnable(false);
            ptzControlViewNormal.setEnable(false);
        } else {
            updatePtzEnableState();
        }
    }
}
