/*
 * Drives a three-step connection screen for a remote dashcam. It first checks the device status.
 * If the device needs waking, it sends a wake command over a socket and polls until the device
 * reports alive. It then opens the video link through the host activity and starts live view. Each
 * step reveals its row and spins its icon, and showStep chains to the next step from inside
 * asynchronous callbacks, so the steps run strictly in order. The flags connecting, callStandby
 * and lowPowerStandby carry what earlier steps learned into the video step. A failure marks the
 * row, records connectFailed and can ask the host for an error dialog; retry restarts from the
 * first step.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.banya.socket.SocketClient;
import com.banya.socket.WsRequest;
import com.banya.socket.api.SocketApi;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.model.DashcamStatus;
import com.mibetro.dashcam.ui.activity.cellularnet.diagnosis.DiagnosisActivity;
import com.mibetro.dashcam.ui.helper.ColorClickableSpan;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.ui.PageFragment;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import time.CloudTime;

public class P2pConnectFragment extends PageFragment {

    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String logTag = "c0";

    private ImageView deviceIcon;

    private View stepContainer;
    private View step1View;
    private ImageView connectIcon;
    private TextView stepText;

    private View step2View;
    private ImageView callIcon;

    private View step3View;
    private ImageView getVideoIcon;

    private View connectErrContainer;

    private TextView stateInfo;
    private TextView stateSubInfo;
    private SpannableString errorSpannable;
    private ImageView stateIcon;
    private View retryView;

    private SocketApi socketApi;
    private SocketClient socketClient;
    private String deviceId;

    // 1到2时的标记
    boolean connecting;
    /**
     * True when the first step saw status 1 and went straight to video; handed to startLive once
     * the link is up.
     */
    boolean callStandby;
    /**
     * Whether the device reported low-power standby; passed to connectTutk, and cleared when
     * status 1 or 2 skips the call step or when the video step errors.
     */
    boolean lowPowerStandby;

    /**
     * Starts from the fragment argument, then mirrors the latest icon result, since
     * applyIconResult stores the negation of success. lazyInit reads it to choose between the
     * error page and a fresh attempt.
     */
    private boolean connectFailed;

    private static final int STEP_CONNECT = 0;

    private static final int STEP_CALL = 1;

    private static final int STEP_VIDEO = 2;

    private MessageDialog progressView;

    /**
     * Step being attempted, set on entry to showStep; applyIconResult passes it to the host's
     * error dialog so the dialog knows which step failed.
     */
    private int currentStep;

    /**
     * Count of non-alive polls in the current alive check; reset at each start, it drives both the
     * percentage shown and the give-up point.
     */
    private int checkCount;

    /**
     * Polls after the wake command until the device is alive. Each tick fetches fresh status and
     * maps a missing status to -1, which is not alive. takeUntil passes the alive value through
     * and then completes, so the subscriber still sees it and moves to the video step. On each
     * miss, progress is checkCount * 8 + 20: the first miss shows 28%, the ninth 92%. The tenth
     * gives 100, which prints the bare label and marks the call step failed.
     */
    private void startAliveCheck() {
        checkCount = 0;
        // poll the device status up to 10 times, every 3 seconds
        addDisposable(Observable.intervalRange(0, 10, 2L, 3L, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(@NonNull Long aLong) throws Exception {
                        return getMonitorActivity().fetchDashcamStatus()
                                .map(new Function<DashcamStatus, Integer>() {
                                    @Override
                                    public Integer apply(DashcamStatus dashcamStatus) throws Exception {
                                        return dashcamStatus != null && dashcamStatus.getStatus() != null ? dashcamStatus.getStatus() : -1;
                                    }
                                });
                    }
                }).takeUntil((io.reactivex.functions.Predicate<Integer>) integer -> testAliveStatus(integer)).compose(ThreadUtils.applySchedulers())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer alive) throws Exception {
                        Logger.e(logTag, "checkDeviceAlive result " + alive);
                        if (DashcamStatus.isAliveStatus(alive)) {
                            showProgressText(100);
                            showIconResult(callIcon, true);
                            showStep(STEP_VIDEO);
                        } else {
                            checkCount = checkCount + 1;
                            showProgressText(checkCount * 8 + 20);
                            if (checkCount >= 10) {
                                showIconResult(callIcon,false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error from any status fetch terminates the polling stream and fails
                        // the call row.
                        Logger.e(logTag, "checkDeviceAlive throwable " + throwable.toString());
                        showIconResult(callIcon,false);
                    }
                })
        );
    }

    /**
     * Shows the row for the given step, starts its spinner and runs its async work. The callbacks
     * either call showStep again for the next step or mark the row failed, so only the connect
     * step is entered from outside this method.
     */
    private void showStep(int step) {
        currentStep = step;
        if (step == STEP_CONNECT) {
            step1View.setVisibility(View.VISIBLE);
            startRotateAnimation(connectIcon);
            // Decision on the fetched status. A missing or 0 status fails. When pull-alive is
            // allowed (value 1), a device that needs calling goes to the call step, status 1 or 2
            // goes straight to video, and any other status fails without the error dialog. When
            // pull-alive is not allowed, video is tried directly. Example: status 1, pull-alive
            // allowed and no call needed sets callStandby true and skips the wake command.
            addDisposable(getMonitorActivity().fetchDashcamStatus()
                    .subscribe(new Consumer<DashcamStatus>() {
                        @Override
                        public void accept(DashcamStatus dashcamStatus) throws Exception {
                            // Before the row result is decided, this shows the host's fail dialog
                            // for status 0 or its bad-network snack for network level 0.
                            handleDeviceStatus(dashcamStatus);
                            if (dashcamStatus.getStatus() == null || dashcamStatus.getStatus() == 0) {
                                showIconResult(connectIcon,false);
                            } else {
                                if (dashcamStatus.getAllowPullAlive() != null && dashcamStatus.getAllowPullAlive() == 1) {
                                    if (dashcamStatus.needCallDevice()) {
                                        lowPowerStandby = dashcamStatus.isLowPowerStandby();
                                        showIconResult(connectIcon,true);
                                        showStep(STEP_CALL);
                                    } else if (dashcamStatus.getStatus() == 2 || dashcamStatus.getStatus() == 1) {
                                        callStandby = dashcamStatus.getStatus() == 1;
                                        lowPowerStandby = false;
                                        showIconResult(connectIcon,true);
                                        showStep(STEP_VIDEO);
                                    } else {
                                        // Marks failure with failedNotify false, so no error
                                        // dialog opens, though connectFailed is still set.
                                        applyIconResult(connectIcon,false,false);
                                    }
                                } else {
                                    lowPowerStandby = dashcamStatus.isLowPowerStandby();
                                    showIconResult(connectIcon,true);
                                    showStep(STEP_VIDEO);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showIconResult(connectIcon,false);
                        }
                    })
            );
        } else if (step == STEP_CALL) {
            step2View.setVisibility(View.VISIBLE);
            startRotateAnimation(callIcon);
            // Progress reads 10% while the wake command is sent, moves to 20% once it is accepted,
            // and the alive poll continues from there.
            showProgressText(10);
            // The device id is registered with the shared socket client only for this request and
            // unregistered on either outcome.
            socketClient.register(deviceId);
            // The timestamp is the local clock minus CloudTime.delta and is reused for both
            // operateId and the request time, so the two match.
            long now = System.currentTimeMillis() - CloudTime.delta;
            WsRequest.WsRequestBody body = new WsRequest.WsRequestBody();
            body.operateId = "WsRequest-" + now;
            socketApi.connect();
            WsRequest request = new WsRequest.Builder().deviceId(deviceId).cmd(200005).body(body).time(now).build();

            // Only result code 200 counts as accepted; any other code fails the call row and opens
            // the error dialog.
            socketApi.send(request, new SocketApi.Callback() {
                @Override
                public void onResult(int code, Object data) {
                    if (code == 200) {
                        showProgressText(20);
                        startAliveCheck();
                        // Records that this screen woke the device; connectTutk receives it, and
                        // it is cleared once the video step reports a result.
                        connecting = true;
                        socketClient.unregister(deviceId);
                    } else {
                        showIconResult(callIcon,false);
                        socketClient.unregister(deviceId);
                    }
                }
            });
        } else if (step == STEP_VIDEO) {
            step3View.setVisibility(View.VISIBLE);
            startRotateAnimation(getVideoIcon);
            // Opens the video link through the host, passing whether a wake command preceded it
            // and whether the device is in low-power standby.
            addDisposable(getMonitorActivity().connectTutk(connecting, lowPowerStandby)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean response) {
                            // The result can arrive after the fragment is no longer valid;
                            // returning here keeps its views untouched.
                            if (P2pConnectFragment.this.isInValid()) return;
                            if (response) {
                                showIconResult(getVideoIcon,true);
                                // Live view starts 120 ms after the success icon is drawn, posted
                                // through mSafeHandler, and uses callStandby from the first step.
                                mSafeHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getMonitorActivity().startLive(callStandby);
                                    }
                                }, 120);
                            }
                            connecting = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // The error path resets both flags, so a retry does not inherit them.
                            connecting = false;
                            lowPowerStandby = false;
                            Logger.e(logTag, "getConnectTutkTokenObservable " + throwable.toString());
                            showIconResult(getVideoIcon,false);
                        }
                    })
            );
        }
    }

    /**
     * Assumes the host is a P2PMonitorActivity; any other host throws ClassCastException, and
     * getActivity returns null before attach.
     */
    private P2PMonitorActivity getMonitorActivity() {
        return (P2PMonitorActivity) getActivity();
    }

    /**
     * Looks up views, wires retry, builds the clickable error text and sets the device
     * illustration. It needs deviceId, which onCreate reads from the arguments.
     */
    private void bindViews(View rootView) {
        deviceIcon = rootView.findViewById(R.id.icon);
        step1View = rootView.findViewById(R.id.step1);
        step2View = rootView.findViewById(R.id.step2);
        step3View = rootView.findViewById(R.id.step3);
        stepText = rootView.findViewById(R.id.tv_2);
        connectIcon = rootView.findViewById(R.id.icon_connect);
        callIcon = rootView.findViewById(R.id.icon_call);
        getVideoIcon = rootView.findViewById(R.id.icon_get_video);

        connectErrContainer = rootView.findViewById(R.id.connect_err_container);
        stateInfo = rootView.findViewById(R.id.state_info);
        stateSubInfo = rootView.findViewById(R.id.state_sub_info);
        stateIcon = rootView.findViewById(R.id.state_icon);
        retryView = rootView.findViewById(R.id.retry);
        retryView.setOnClickListener(v -> onRetryClick(v));
        String netDiagnosisText = getString(R.string.dc_net_diagnosis);
        String stateSubInfoText = getString(R.string.dc_4g_p2p_connect_error_sub, netDiagnosisText);
        // The span range is where the diagnosis label sits inside the formatted sentence, so the
        // sub-info string must contain that label or indexOf yields -1.
        int indexOfNetDiagnosis = stateSubInfoText.indexOf(netDiagnosisText);
        int endInfoNetDiagnosis = indexOfNetDiagnosis + netDiagnosisText.length();
        // Bold and a colored click span cover the same range; tapping the label opens the
        // diagnosis screen.
        ColorClickableSpan linkSpan = new ColorClickableSpan(getResources().getColor(R.color.colorAccent), v -> onDiagnosisClick(v));
        StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
        errorSpannable = new SpannableString(stateSubInfoText);
        errorSpannable.setSpan(spanBold, indexOfNetDiagnosis, endInfoNetDiagnosis, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorSpannable.setSpan(linkSpan, indexOfNetDiagnosis, endInfoNetDiagnosis, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the clickable span receive taps, and the transparent highlight
        // hides the press highlight.
        stateSubInfo.setMovementMethod(LinkMovementMethod.getInstance());
        stateSubInfo.setHighlightColor(Color.TRANSPARENT);

        // The illustration is replaced only when a plugin for this id is found; otherwise the
        // layout's image stays.
        DashCam dashCam = (DashCam) DashCamUtils.findPluginById(requireContext(), deviceId);
        if (dashCam != null) {
            deviceIcon.setImageResource(dashCam.getPluginIllustration());
        }
    }

    /**
     * Predicate for takeUntil; logs each polled value before testing it.
     */
    private static boolean testAliveStatus(Integer integer) throws Exception {
        Logger.e(logTag, "checkDeviceAlive test " + integer);
        return DashcamStatus.isAliveStatus(integer);
    }

    private void onRetryClick(View view) {
        resetToConnect();
    }

    /**
     * Takes the device id from the host's device rather than this fragment's argument.
     */
    private void onDiagnosisClick(View view) {
        Intent intent = new Intent(getActivity(), DiagnosisActivity.class);
        intent.putExtra("deviceId", getMonitorActivity().getDevice().getDeviceId());
        startActivity(intent);
    }

    /**
     * Argument keys must match those read in onCreate; a true connectFailure makes the first
     * lazyInit open on the error page.
     */
    public static P2pConnectFragment newInstance(String deviceId, boolean connectFailure) {
        P2pConnectFragment fragment = new P2pConnectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_param1", deviceId);
        bundle.putBoolean("key_param2", connectFailure);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dc_fragment_p2p_connect, container);
        bindViews(rootView);
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // Title is the device name here; showConnectError replaces it with the error title.
        getMonitorActivity().setTitle(getMonitorActivity().getDeviceName());
        if (connectFailed) {
            showConnectError();
        } else {
            resetToConnect();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back closes the whole host activity, and returning true consumes the event.
        getMonitorActivity().finish();
        return true;
    }

    /**
     * Error page: hides the device illustration, shows retry and the linked diagnosis hint, and
     * resets currentStep to the first step. Step rows are left as they were.
     */
    private void showConnectError() {
        connectErrContainer.setVisibility(View.VISIBLE);
        _mActivity.setTitle(getString(R.string.dc_4g_p2p_connect_error_title));
        stateIcon.setImageResource(R.mipmap.dc_ic_wifi_connect_question);
        stateSubInfo.setText(errorSpannable);
        retryView.setVisibility(View.VISIBLE);
        currentStep = STEP_CONNECT;
        deviceIcon.setVisibility(View.GONE);
    }

    /**
     * Status 1 causes no side effect. Otherwise status 0 shows the host's connection-failure
     * dialog, else a network level of 0 shows the bad-network snack; a null status or null fields
     * skip both.
     */
    private void handleDeviceStatus(DashcamStatus dashcamStatus) {
        if (dashcamStatus == null || dashcamStatus.getStatus() == null || 1 != dashcamStatus.getStatus()) {
            if (dashcamStatus != null && dashcamStatus.getStatus() != null && dashcamStatus.getStatus() == 0) {
                getMonitorActivity().showConnectFailDialog();
            } else if (dashcamStatus != null && dashcamStatus.getDeviceNetworkLevel() != null && dashcamStatus.getDeviceNetworkLevel() == 0) {
                getMonitorActivity().showNetworkBadSnack();
            }
        }
    }

    private void startRotateAnimation(ImageView target) {
        // Clearing first keeps repeated calls from stacking animations. The spinner image then
        // turns about its centre once per second, repeating without end until applyIconResult
        // clears it.
        target.clearAnimation();
        target.setImageResource(R.mipmap.dc_ic_list_connecting);
        Animation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(-1);
        target.startAnimation(rotate);
    }

    private void showProgressText(int progress) {
        // Below 100 the percentage is appended, so 28 gives the step label followed by "...28%";
        // 100 or more shows the bare label.
        if (progress < 100) {
            stepText.setText(getString(R.string.dc_4g_p2p_connect_step2) + "..." + progress + "%");
        } else {
            stepText.setText(getString(R.string.dc_4g_p2p_connect_step2));
        }
    }

    /**
     * Notifying variant, where a failure also opens the host's error dialog.
     */
    private void showIconResult(ImageView target, boolean success) {
        applyIconResult(target, success, true);
    }
    private void applyIconResult(ImageView target, boolean success, boolean failedNotify) {
        target.clearAnimation();
        target.setImageResource(success ? R.mipmap.dc_ic_list_connect_success : R.mipmap.dc_ic_list_connect_fail);
        // Every result overwrites connectFailed, so a later success clears an earlier failure.
        connectFailed = !success;
        if (!success && failedNotify) {
            // requireActivity throws if the fragment is detached, and the dialog is requested only
            // from a P2PMonitorActivity host.
            FragmentActivity fActivity = requireActivity();
            if (fActivity instanceof P2PMonitorActivity) {
                ((P2PMonitorActivity) fActivity).showConnectErrorDialog(currentStep);
            }
        }
    }

    /**
     * Hides the error page and all step rows, then restarts from the status check; retry and
     * lazyInit both come here.
     */
    public void resetToConnect() {
        connectErrContainer.setVisibility(View.GONE);
        deviceIcon.setVisibility(View.VISIBLE);
        step1View.setVisibility(View.GONE);
        step2View.setVisibility(View.GONE);
        step3View.setVisibility(View.GONE);

        showStep(STEP_CONNECT);
    }

    public boolean isConnectFailed() {
        return connectFailed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments set in newInstance.
        deviceId = getArguments().getString("key_param1");
        connectFailed = getArguments().getBoolean("key_param2");
        // SocketClient is a shared instance, while this SocketApi belongs to the fragment and is
        // disconnected in onDestroy.
        socketClient = SocketClient.getInstance();
        socketApi = new SocketApi(deviceId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        socketApi.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume recolors the status and navigation bars and calls the host's p2pConnected
        // with true and the primary color.
        ImmersionBar.with(this)
                .statusBarColor(com.mibetro.midrive.base.R.color.colorPrimary)
                .navigationBarColor(com.mibetro.midrive.base.R.color.colorPrimary)
                .init();
        getMonitorActivity().p2pConnected(true, ContextCompat.getColor(requireContext(), com.mibetro.midrive.base.R.color.colorPrimary));
    }
}
