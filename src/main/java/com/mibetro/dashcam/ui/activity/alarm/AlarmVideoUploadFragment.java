/*
 * Settings page where the user chooses which events upload dash cam video and which extra cameras
 * each event includes. There are crash, detection and emergency sections, each with a primary
 * switch plus back and inside camera switches; what each switch shows lives only in its
 * ImageView's selected flag and icon. On lazy init the page checks the subscription status, then
 * fetches the device's switches and paints them. Each tap reads all nine selected flags, flips the
 * tapped one and sends the whole set, then repaints from what was sent once the request succeeds.
 * The DeviceSwitch passed in arguments decides which optional rows appear, while fetched or
 * submitted data decides which switches are on.
 */
package com.mibetro.dashcam.ui.activity.alarm;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.interactor.dashcamApi.GetValueAddedServiceStatus;
import com.mibetro.dashcam.interactor.dashcamApi.SetDeviceSwitch;
import com.mibetro.dashcam.interactor.dashcamApi.GetDeviceSwitch;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.DeviceSwitch.SwitchDetail;
import com.mibetro.dashcam.model.ValueAddedServiceStatus;
import com.mibetro.dashcam.utils.GsonUtils;
import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.PageFragment;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.base.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

public class AlarmVideoUploadFragment extends PageFragment implements View.OnClickListener {

    private View rootView;

    private TextView detectionUploadTip;
    private View detectionTitleView;
    private TextView detectionInnerTitle;
    private TextView detectionBackCameraTitle;
    private View detectionView;

    private TextView crashTitle;
    private View crashView;

    private TextView emergencyTitle;
    private View emergencyView;
    private TextView emergencyNameText;
    private TextView emergencyInnerText;
    private TextView emergencyBackCameraTitle;
    private View emergencySubscribeTip;

    private TextView crashBackName;
    private View crashInsideName;

    private ImageView crashFrontSwitch;

    private ImageView crashBackSwitch;
    private ImageView crashInsideSwitch;

    private ImageView detectionSwitch;
    private ImageView detectionBackCameraSwitch;
    private ImageView detectionInnerSwitch;

    private ImageView emergencySwitch;
    private ImageView emergencyInnerSwitch;
    private ImageView emergencyBackCameraSwitch;

    /**
     * Constraint layout groups, so one visibility call shows or hides a whole detection camera
     * row.
     */
    private Group detectionExtCameraGroup;
    private Group detectionInnerCameraGroup;

    /**
     * Lock icons beside the emergency labels; setLockVisibility shows them only while
     * unsubscribed.
     */
    private ImageView emergencyNameLock;
    private ImageView emergencyInnerLock;
    private ImageView emergencyBackCameraLock;

    private BaseProjectActivity activity;
    /**
     * Switch layout handed in as JSON through arguments, and null when none was given. It is
     * assigned only in onCreate. It picks the applySwitchState branch and which rows exist, and
     * submitSwitches builds per-event details only when it is non-null.
     */
    private DeviceSwitch deviceSwitch;
    private String deviceId;
    /**
     * Read from arguments with -1 when absent, and narrowed to int together with deviceModule when
     * initViews looks up the dash cam.
     */
    private long dashCamIndex;
    public static final String DEVICE_MODULE_KEY = "key_param_device_module";
    private int deviceModule;
    private DashCam dashCam;
    /**
     * Stays false until loadSubscriptionStatus reports back, so the first paint treats emergency
     * upload as locked; a failed status check also leaves it false.
     */
    private boolean emergencySubscribed = false;
    private DeviceSwitch savedSwitch;// 提交参数成功后的值

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity field that createView uses for title and bar color is set only when the
        // host is a BaseProjectActivity.
        if (!(requireActivity() instanceof BaseProjectActivity)) {
            return;
        }
        activity = (BaseProjectActivity) requireActivity();
        if (getArguments() != null) {
            deviceId = getArguments().getString("key_param1");
            String deviceSwitchStr = getArguments().getString("key_param2");
            // A missing or empty JSON string leaves deviceSwitch null, which sends
            // applySwitchState into its reduced layout that shows only the front crash switch.
            if (!TextUtils.isEmpty(deviceSwitchStr)) {
                deviceSwitch = GsonUtils.fromJson(deviceSwitchStr, DeviceSwitch.class);
            }
            dashCamIndex = getArguments().getLong("key_param3", -1);
            deviceModule = getArguments().getInt(DEVICE_MODULE_KEY, -1);
        }
        // Without a device id the get and set requests have no device to target, so the host
        // activity is closed.
        if (deviceId == null) {
            requireActivity().finish();
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot true, inflate adds the layout to container and returns the container
        // itself; initViews then finds the inflated children inside it.
        View contentView = inflater.inflate(com.mibetro.dashcam.R.layout.dc_fragment_alarm_setting, container, true);
        activity.setTitle(getString(com.mibetro.dashcam.R.string.dc_alarm_video_upload_setting));
        activity.setBarColor(ContextCompat.getColor(requireActivity(), com.mibetro.dashcam.R.color.dc_bg_color_f7f7f7));
        initViews(contentView);
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // Paints a provisional state before any network data arrives. With no argument layout only
        // the front crash row shows, switched off; otherwise every switch is reset to off.
        applySwitchState(null);
        // Starts the chain of subscription check followed by the device switch fetch. The progress
        // indicator it opens is closed by the callbacks in loadDeviceSwitch.
        loadSubscriptionStatus();
    }

    @Override
    public void onClick(View v) {
        // Snapshot of all nine switches as currently displayed. Every tap resubmits the full set,
        // so switches the user did not touch keep their shown values.
        boolean crashFront = crashFrontSwitch.isSelected();
        boolean crashInside = crashInsideSwitch.isSelected();
        boolean crashBack = crashBackSwitch.isSelected();
        boolean detach = detectionSwitch.isSelected();
        boolean detachBack = detectionBackCameraSwitch.isSelected();
        boolean detachInside = detectionInnerSwitch.isSelected();
        boolean emergency = emergencySwitch.isSelected();
        boolean emergencyInside = emergencyInnerSwitch.isSelected();
        boolean emergencyBack = emergencyBackCameraSwitch.isSelected();

        // While unsubscribed, a tap on any emergency switch opens the subscribe dialog and nothing
        // is sent. Those taps arrive only because updateEmergencySwitches keeps the switches
        // enabled in that state.
        if (!emergencySubscribed && (v.getId() == com.mibetro.dashcam.R.id.setting_emergency_switch
                || v.getId() == com.mibetro.dashcam.R.id.setting_emergency_inner_switch
                || v.getId() == com.mibetro.dashcam.R.id.setting_emergency_back_camera_switch)) {
            showSubscribeDialog();
            return;
        }
        if (v.getId() == com.mibetro.dashcam.R.id.setting_emergency_subscribe_tip) {
            emptyAction();
            return;
        }
        // Exactly one value is flipped. A disabled view does not deliver clicks, so a secondary
        // camera switch reaches this point only while its primary is on, as the update methods
        // enable them.
        if (v.getId() == com.mibetro.dashcam.R.id.setting_crash_1_switch) {
            crashFront = !crashFrontSwitch.isSelected();
        } else if (v.getId() == com.mibetro.dashcam.R.id.setting_crash_2_switch) {
            crashInside = !crashInsideSwitch.isSelected();
        } else if (v.getId() == com.mibetro.dashcam.R.id.setting_crash_3_switch) {
            crashBack = !crashBackSwitch.isSelected();
        } else if (v.getId() == com.mibetro.dashcam.R.id.setting_detection_switch) {
            detach = !detectionSwitch.isSelected();
        } else if (v.getId() == com.mibetro.dashcam.R.id.setting_back_camera_switch) {
            detachBack = !detectionBackCameraSwitch.isSelected();
        } else if (v.getId() == com.mibetro.dashcam.R.id.setting_detection_inner_switch) {
            detachInside = !detectionInnerSwitch.isSelected();
        } else if (v.getId() == com.mibetro.dashcam.R.id.setting_emergency_switch) {
            emergency = !emergencySwitch.isSelected();
        } else if (v.getId() == com.mibetro.dashcam.R.id.setting_emergency_inner_switch) {
            emergencyInside = !emergencyInnerSwitch.isSelected();
        } else if (v.getId() == com.mibetro.dashcam.R.id.setting_emergency_back_camera_switch) {
            emergencyBack = !emergencyBackCameraSwitch.isSelected();
        }
        // The display changes only after the server accepts the request; on failure the switches
        // stay as they were and a snack shows the message.
        submitSwitches(
                crashFront, crashInside, crashBack,
                detach, detachBack, detachInside,
                emergency, emergencyInside, emergencyBack
        );
    }

    private void initViews(View contentView) {
        rootView = contentView.findViewById(com.mibetro.dashcam.R.id.rootView);

        crashTitle = contentView.findViewById(com.mibetro.dashcam.R.id.setting_crash_title);
        crashView = contentView.findViewById(com.mibetro.dashcam.R.id.setting_crash);
        crashFrontSwitch = contentView.findViewById(com.mibetro.dashcam.R.id.setting_crash_1_switch);
        crashInsideName = contentView.findViewById(com.mibetro.dashcam.R.id.setting_crash_2_name);
        crashInsideSwitch = contentView.findViewById(com.mibetro.dashcam.R.id.setting_crash_2_switch);
        crashBackName = contentView.findViewById(com.mibetro.dashcam.R.id.setting_crash_3_name);
        crashBackSwitch = contentView.findViewById(com.mibetro.dashcam.R.id.setting_crash_3_switch);

        detectionView = contentView.findViewById(com.mibetro.dashcam.R.id.setting_detection);
        detectionUploadTip = contentView.findViewById(com.mibetro.dashcam.R.id.detection_upload_tip);
        detectionTitleView = contentView.findViewById(com.mibetro.dashcam.R.id.setting_detection_title);
        detectionSwitch = contentView.findViewById(com.mibetro.dashcam.R.id.setting_detection_switch);
        detectionBackCameraSwitch = contentView.findViewById(com.mibetro.dashcam.R.id.setting_back_camera_switch);
        detectionInnerSwitch = contentView.findViewById(com.mibetro.dashcam.R.id.setting_detection_inner_switch);
        detectionInnerTitle = contentView.findViewById(com.mibetro.dashcam.R.id.setting_detection_inner);
        detectionBackCameraTitle = contentView.findViewById(com.mibetro.dashcam.R.id.setting_detection_back_camera_title);
        detectionExtCameraGroup = contentView.findViewById(com.mibetro.dashcam.R.id.groupDetectionExtCamera);
        detectionInnerCameraGroup = contentView.findViewById(com.mibetro.dashcam.R.id.groupDetectionInnerCamera);

        emergencyTitle = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_title);
        emergencyView = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency);
        emergencyNameText = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_name);
        emergencySwitch = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_switch);
        emergencyInnerText = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_inner);
        emergencyInnerSwitch = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_inner_switch);
        emergencyBackCameraTitle = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_back_camera_title);
        emergencyBackCameraSwitch = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_back_camera_switch);
        emergencySubscribeTip = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_subscribe_tip);
        emergencyNameLock = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_name_lock);
        emergencyInnerLock = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_inner_lock);
        emergencyBackCameraLock = contentView.findViewById(com.mibetro.dashcam.R.id.setting_emergency_back_camera_lock);
        // dashCam is not assigned yet at this point, so while unsubscribed the emergency back and
        // inside rows start hidden. Later calls to updateEmergencyViews repaint them once dashCam
        // is set.
        updateEmergencyViews(null);
        // Every switch and the subscribe tip share this fragment as their listener, and onClick
        // tells them apart by view id.
        crashFrontSwitch.setOnClickListener(this);
        crashInsideSwitch.setOnClickListener(this);
        crashBackSwitch.setOnClickListener(this);
        detectionSwitch.setOnClickListener(this);
        detectionBackCameraSwitch.setOnClickListener(this);
        detectionInnerSwitch.setOnClickListener(this);
        emergencySwitch.setOnClickListener(this);
        emergencyInnerSwitch.setOnClickListener(this);
        emergencyBackCameraSwitch.setOnClickListener(this);
        emergencySubscribeTip.setOnClickListener(this);

        // With missing arguments both index and module are -1. A null result takes the extended
        // camera wording below.
        dashCam = CamManager.getInstance(activity).getDashCam((int)dashCamIndex, deviceModule);
        // A dash cam with an inside camera labels the third row of each section as back camera and
        // uses the second detection tip; any other, or a null dashCam, labels it as extended
        // camera.
        if(dashCam != null && dashCam.supportInsideCamera()){
            crashBackName.setText(getString(com.mibetro.dashcam.R.string.dc_allow_video_upload_by_back_camera));
            detectionBackCameraTitle.setText(getString(com.mibetro.dashcam.R.string.dc_allow_video_upload_by_back_camera));
            emergencyBackCameraTitle.setText(getString(com.mibetro.dashcam.R.string.dc_allow_video_upload_by_back_camera));
            detectionUploadTip.setText(com.mibetro.dashcam.R.string.dc_video_upload_tip_in_activity_detection_2);
        }else{
            crashBackName.setText(getString(com.mibetro.dashcam.R.string.dc_allow_video_upload_by_extended_camera));
            detectionBackCameraTitle.setText(getString(com.mibetro.dashcam.R.string.dc_allow_video_upload_by_extended_camera));
            emergencyBackCameraTitle.setText(getString(com.mibetro.dashcam.R.string.dc_allow_video_upload_by_extended_camera));
            detectionUploadTip.setText(getString(com.mibetro.dashcam.R.string.dc_video_upload_tip_in_activity_detection));
        }
    }

    private void loadSubscriptionStatus() {
        showCircleProgress();
        // Wraps the callback-style status request in an Observable, so the result is delivered
        // through ThreadUtils.applySchedulers and the subscription is tracked by addDisposable.
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                new GetValueAddedServiceStatus(_mActivity, new ApiCallback<ValueAddedServiceStatus>() {
                    @Override
                    public void onFailure(int code, String message) {
                        // A failed status request counts as not subscribed rather than as an
                        // error, so the chain still continues into loadDeviceSwitch.
                        emitter.onNext(false);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(ValueAddedServiceStatus status) {
                        // A null status and an inactive one both count as not subscribed.
                        emitter.onNext(status != null && status.isActive());
                        emitter.onComplete();
                    }
                }).execute(3);
            }
        }).compose(ThreadUtils.applySchedulers())
                .subscribe(subscribed -> onSubscriptionChecked(subscribed), ThreadUtils.errorConsumer));
    }

    private void onSubscriptionChecked(Boolean subscribed) throws Exception {
        // The flag has to be stored before loadDeviceSwitch runs, because applySwitchState reads
        // it to choose between locked and live emergency switches.
        emergencySubscribed = subscribed;
        loadDeviceSwitch();
    }

    private void onSubscribeClick(View v) {
        emptyAction();
    }

    private void loadDeviceSwitch() {
        // Second step of the lazy init chain; both callbacks close the progress indicator opened
        // in loadSubscriptionStatus.
        new GetDeviceSwitch(_mActivity, new ApiCallback<DeviceSwitch>() {
            @Override
            public void onFailure(int code, String msg) {
                hideCircleProgress();
                showSnack(msg);
            }

            @Override
            public void onResponse(DeviceSwitch ds) {
                hideCircleProgress();
                // The fetched switch decides only which switches are on; row visibility still
                // comes from the argument layout.
                applySwitchState(ds);
            }
        }).execute(deviceId);
    }

    private void emptyAction() {
    }

    private void submitSwitches(
            boolean crashFront, boolean crashInside, boolean crashBack,
            boolean detach, boolean detachBack, boolean detachInside,
            boolean emergency, boolean emergencyInside, boolean emergencyBack
    ) {
        // This local shadows the field of the same name. The field, reached as this.deviceSwitch,
        // only decides whether per-event details are built.
        DeviceSwitch deviceSwitch = new DeviceSwitch();
        // The master flag is on when any of the three primaries is on. Example: only detection on
        // gives true. All three off gives false with an empty details list, which applySwitchState
        // paints as everything off.
        deviceSwitch.setMonitorVedioUpload(crashFront || detach || emergency);
        // Without an argument layout only the master flag is set, and the details stay as the new
        // DeviceSwitch created them.
        if (this.deviceSwitch != null) {
            List<String> crashKeys = new ArrayList<>();
            List<String> detachKeys = new ArrayList<>();
            List<String> emergencyKeys = new ArrayList<>();
            List<DeviceSwitch.SwitchDetail> details = new ArrayList<>();
            // Each enabled event gets one detail whose keys start with front_video. Secondary keys
            // are added only under an enabled primary, so a selected back switch is dropped while
            // its primary is off. Example: crash front and back on, inside off gives a CRASH
            // detail with front_video and backend_video.
            if (crashFront) {
                DeviceSwitch.SwitchDetail detail = new DeviceSwitch.SwitchDetail();
                detail.setEventType(SwitchDetail.CRASH);
                crashKeys.add("front_video");
                if (crashInside) {
                    crashKeys.add("internal_video");
                }
                if (crashBack) {
                    crashKeys.add("backend_video");
                }
                detail.setResourceKeys(crashKeys);
                details.add(detail);
            }
            // Detection adds backend_video before internal_video, the reverse of crash and
            // emergency. The readers use contains, so the order does not change the display.
            if (detach) {
                DeviceSwitch.SwitchDetail detail = new DeviceSwitch.SwitchDetail();
                detail.setEventType(SwitchDetail.DETACH);
                detachKeys.add("front_video");
                if (detachBack) {
                    detachKeys.add("backend_video");
                }
                if (detachInside) {
                    detachKeys.add("internal_video");
                }
                detail.setResourceKeys(detachKeys);
                details.add(detail);
            }
            // Emergency values are true here only when subscribed. onClick sends unsubscribed
            // emergency taps to the dialog, and updateEmergencySwitches forces those switches off,
            // so other taps read false.
            if (emergency) {
                DeviceSwitch.SwitchDetail detail = new DeviceSwitch.SwitchDetail();
                detail.setEventType(SwitchDetail.EMERGENCY);
                emergencyKeys.add("front_video");
                if (emergencyInside) {
                    emergencyKeys.add("internal_video");
                }
                if (emergencyBack) {
                    emergencyKeys.add("backend_video");
                }
                detail.setResourceKeys(emergencyKeys);
                details.add(detail);
            }
            deviceSwitch.setDetails(details);
        }
        showCircleProgress();
        // On success the display is repainted from the object that was sent, without fetching
        // again.
        new SetDeviceSwitch(requireContext(), new ApiCallback<Boolean>() {
            @Override
            public void onFailure(int code, String msg) {
                hideCircleProgress();
                showSnack(msg);
            }

            @Override
            public void onResponse(Boolean success) {
                hideCircleProgress();
                savedSwitch = deviceSwitch;
                applySwitchState(deviceSwitch);
            }
        }).execute(deviceId, deviceSwitch.getMonitorVedioUpload(), deviceSwitch.getDetails());
    }

    private void showSubscribeDialog() {
        // Shown in place of toggling when an unsubscribed user taps an emergency switch; the
        // negative button has no listener and the positive one goes through onSubscribeClick.
        MessageDialog dialog = new MessageDialog(requireContext());
        dialog.setTitle(getString(com.mibetro.dashcam.R.string.dc_emergency_subscribe_dialog_title));
        dialog.setMessage(getString(com.mibetro.dashcam.R.string.dc_emergency_subscribe_dialog_message), Gravity.START);
        dialog.setNegativeButton(getString(com.mibetro.dashcam.R.string.dc_emergency_subscribe_dialog_negative), null);
        dialog.setPositiveButton(getString(com.mibetro.dashcam.R.string.dc_emergency_subscribe_dialog_positive), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribeClick(v);
            }
        });
        dialog.show();
    }

    /**
     * The selected flag and the icon are set together because onClick reads the flag, while the
     * user sees only the icon.
     */
    private void updateCrashFrontSwitch(boolean open) {
        crashFrontSwitch.setSelected(open);
        crashFrontSwitch.setImageResource(open ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
    }

    /**
     * Repaints every section. The argument layout field picks the branch and row visibility, while
     * ds picks which switches are on; ds is null on the provisional first paint.
     */
    private void applySwitchState(DeviceSwitch ds) {
        // Reduced layout: blank crash title, no optional rows, and a front crash switch that
        // mirrors the master flag of ds, where a null ds or a null flag counts as off.
        if (deviceSwitch == null) {
            crashTitle.setText("");
            crashTitle.setVisibility(View.VISIBLE);
            crashView.setVisibility(View.VISIBLE);
            updateCrashViews(null);
            updateDetectionViews(null);
            updateEmergencyViews(null);
            boolean open = ds != null && ds.getMonitorVedioUpload() != null && ds.getMonitorVedioUpload();
            updateCrashFrontSwitch(open);
        } else {
            crashTitle.setVisibility(View.VISIBLE);
            crashView.setVisibility(View.VISIBLE);
            // findDetailByEventType reads the argument layout, not ds, so rows the device offers
            // stay visible even when the fetched data turns them off.
            updateCrashViews(findDetailByEventType(SwitchDetail.CRASH));
            updateDetectionViews(findDetailByEventType(SwitchDetail.DETACH));
            updateEmergencyViews(findDetailByEventType(SwitchDetail.EMERGENCY));
            // A null ds, a null or false master flag, or a missing or empty details list shows
            // every switch off, whatever else ds holds.
            if (ds == null || ds.getMonitorVedioUpload() == null || !ds.getMonitorVedioUpload() || ds.getDetails() == null || ds.getDetails().isEmpty()) {
                resetSwitchViews();
                return;
            }
            // findResourceKeys iterates ds.getDetails() without its own null check, so the check
            // above must stay ahead of these calls.
            updateCrashSwitches(findResourceKeys(ds, 3));
            updateDetectionSwitches(findResourceKeys(ds, 6));
            // Does nothing while unsubscribed, which leaves the emergency switches in the forced
            // off state set by updateEmergencySwitches.
            updateEmergencySwitchesWhenSubscribed(findResourceKeys(ds, SwitchDetail.EMERGENCY));
        }
    }

    /**
     * The back and inside rows appear only when the layout detail lists backend_video or
     * internal_video; a null detail or key list hides both, and the front row is left as it is.
     */
    private void updateCrashViews(SwitchDetail crashDetail) {
        boolean showBack = crashDetail != null && crashDetail.getResourceKeys() != null && crashDetail.getResourceKeys().contains("backend_video");
        boolean showInside = crashDetail != null && crashDetail.getResourceKeys() != null && crashDetail.getResourceKeys().contains("internal_video");
        crashBackSwitch.setVisibility(showBack ? View.VISIBLE : View.GONE);
        crashBackName.setVisibility(showBack ? View.VISIBLE : View.GONE);
        crashInsideSwitch.setVisibility(showInside ? View.VISIBLE : View.GONE);
        crashInsideName.setVisibility(showInside ? View.VISIBLE : View.GONE);
    }

    /**
     * A missing detection detail hides the whole section. The tip shows only when detection exists
     * with neither extra camera: keys with only front_video show the tip, while adding
     * backend_video hides it and shows the back camera group instead.
     */
    private void updateDetectionViews(SwitchDetail detachDetail) {
        boolean showDetection = detachDetail != null;
        boolean backCrash = detachDetail != null && detachDetail.getResourceKeys() != null && detachDetail.getResourceKeys().contains("backend_video");
        boolean insideCrash = detachDetail != null && detachDetail.getResourceKeys() != null && detachDetail.getResourceKeys().contains("internal_video");
        Logger.d("===> backCrash：" + backCrash + " insideCrash：" + insideCrash);
        detectionTitleView.setVisibility(showDetection ? View.VISIBLE : View.GONE);
        detectionView.setVisibility(showDetection ? View.VISIBLE : View.GONE);
        detectionExtCameraGroup.setVisibility(backCrash ? View.VISIBLE : View.GONE);
        detectionInnerCameraGroup.setVisibility(insideCrash ? View.VISIBLE : View.GONE);
        boolean showTip = !insideCrash && !backCrash && showDetection;
        detectionUploadTip.setVisibility(showTip ? View.VISIBLE : View.GONE);
    }

    private void updateEmergencyViews(SwitchDetail emergencyDetail) {
        // Emergency upload is offered only in one build channel; elsewhere the section is hidden
        // and its switch state is left untouched.
        if (!isEmergencyChannel()) {
            emergencyTitle.setVisibility(View.GONE);
            emergencyView.setVisibility(View.GONE);
            return;
        }
        // In that channel an unsubscribed user sees the section as a locked preview, while a
        // subscribed user sees it only when the layout holds an emergency detail.
        boolean showEmergency = !emergencySubscribed || emergencyDetail != null;
        // While unsubscribed, the extra rows follow the dash cam's camera support instead of the
        // layout detail. Example: a cam with a rear camera but no inside camera shows only the
        // back row.
        boolean showBack = emergencySubscribed ? (emergencyDetail != null && emergencyDetail.getResourceKeys() != null && emergencyDetail.getResourceKeys().contains("backend_video")) : (dashCam != null && dashCam.supportRearCamera() ? true : false);
        boolean showInside = emergencySubscribed ? (emergencyDetail != null && emergencyDetail.getResourceKeys() != null && emergencyDetail.getResourceKeys().contains("internal_video")) : (dashCam != null && dashCam.supportInsideCamera() ? true : false);
        emergencyTitle.setVisibility(showEmergency ? View.VISIBLE : View.GONE);
        emergencyView.setVisibility(showEmergency ? View.VISIBLE : View.GONE);
        emergencyBackCameraSwitch.setVisibility(showBack ? View.VISIBLE : View.GONE);
        emergencyBackCameraTitle.setVisibility(showBack ? View.VISIBLE : View.GONE);
        emergencyInnerSwitch.setVisibility(showInside ? View.VISIBLE : View.GONE);
        emergencyInnerText.setVisibility(showInside ? View.VISIBLE : View.GONE);
        // Has to run after the visibility changes above, because setLockVisibility shows each lock
        // only beside a visible title.
        updateEmergencySwitches();
    }

    /**
     * Turns every switch off, disables every secondary and dims its label to half alpha, so no
     * secondary can be toggled until its primary is on.
     */
    private void resetSwitchViews() {
        crashFrontSwitch.setImageResource(R.mipmap.ic_switch_close);
        crashFrontSwitch.setSelected(false);

        crashInsideSwitch.setImageResource(R.mipmap.ic_switch_close);
        crashInsideSwitch.setSelected(false);
        crashInsideSwitch.setEnabled(false);
        crashInsideName.setAlpha(0.5f);
        crashBackSwitch.setImageResource(R.mipmap.ic_switch_close);
        crashBackSwitch.setSelected(false);
        crashBackSwitch.setEnabled(false);
        crashBackName.setAlpha(0.5f);

        detectionSwitch.setImageResource(R.mipmap.ic_switch_close);
        detectionSwitch.setSelected(false);
        detectionBackCameraSwitch.setImageResource(R.mipmap.ic_switch_close);
        detectionBackCameraSwitch.setSelected(false);
        detectionBackCameraSwitch.setEnabled(false);
        detectionBackCameraTitle.setAlpha(0.5f);
        detectionInnerSwitch.setImageResource(R.mipmap.ic_switch_close);
        detectionInnerSwitch.setSelected(false);
        detectionInnerSwitch.setEnabled(false);
        detectionInnerTitle.setAlpha(0.5f);

        emergencySwitch.setImageResource(R.mipmap.ic_switch_close);
        emergencySwitch.setSelected(false);
        emergencyInnerSwitch.setImageResource(R.mipmap.ic_switch_close);
        emergencyInnerSwitch.setSelected(false);
        emergencyInnerSwitch.setEnabled(false);
        emergencyInnerText.setAlpha(0.5f);
        emergencyBackCameraSwitch.setImageResource(R.mipmap.ic_switch_close);
        emergencyBackCameraSwitch.setSelected(false);
        emergencyBackCameraSwitch.setEnabled(false);
        emergencyBackCameraTitle.setAlpha(0.5f);
        // Runs last so that, while unsubscribed, the emergency secondaries are enabled again and
        // shown at full alpha; their taps have to reach onClick to open the subscribe dialog.
        updateEmergencySwitches();
    }

    /**
     * A secondary counts as on only when front_video is also present. Example: keys holding just
     * backend_video leave all three crash switches off. Secondaries are enabled, with labels at
     * full alpha, only while the front switch is on, and null keys turn everything off.
     */
    private void updateCrashSwitches(List<String> keys) {
        crashFrontSwitch.setSelected(keys != null && keys.contains("front_video"));
        // The icon is derived from the flag just set, which keeps what is shown and what onClick
        // reads in step.
        crashFrontSwitch.setImageResource(crashFrontSwitch.isSelected() ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
        crashBackSwitch.setSelected(keys != null && keys.contains("front_video") && keys.contains("backend_video"));
        crashBackSwitch.setImageResource(crashBackSwitch.isSelected() ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
        crashBackSwitch.setEnabled(crashFrontSwitch.isSelected());
        crashBackName.setAlpha(crashFrontSwitch.isSelected() ? 1 : 0.5f);
        crashInsideSwitch.setSelected(keys != null && keys.contains("front_video") && keys.contains("internal_video"));
        crashInsideSwitch.setImageResource(crashInsideSwitch.isSelected() ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
        crashInsideSwitch.setEnabled(crashFrontSwitch.isSelected());
        crashInsideName.setAlpha(crashFrontSwitch.isSelected() ? 1 : 0.5f);
    }

    /**
     * Same rules as updateCrashSwitches, applied to the detection keys: secondaries need
     * front_video present and stay disabled while the detection switch is off.
     */
    private void updateDetectionSwitches(List<String> keys) {
        detectionSwitch.setSelected(keys != null && keys.contains("front_video"));
        detectionSwitch.setImageResource(detectionSwitch.isSelected() ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
        detectionBackCameraSwitch.setSelected(keys != null && keys.contains("backend_video") && keys.contains("front_video"));
        detectionBackCameraSwitch.setImageResource(detectionBackCameraSwitch.isSelected() ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
        detectionBackCameraSwitch.setEnabled(detectionSwitch.isSelected());
        detectionBackCameraTitle.setAlpha(detectionSwitch.isSelected() ? 1 : 0.5f);
        detectionInnerSwitch.setSelected(keys != null && keys.contains("front_video") && keys.contains("internal_video"));
        detectionInnerSwitch.setImageResource(detectionInnerSwitch.isSelected() ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
        detectionInnerSwitch.setEnabled(detectionSwitch.isSelected());
        detectionInnerTitle.setAlpha(detectionSwitch.isSelected() ? 1 : 0.5f);
    }

    /**
     * Shared tail of every emergency repaint. The primary switch is enabled unconditionally.
     * Secondaries are enabled either while unsubscribed, so their taps reach the dialog, or while
     * the primary is on.
     */
    private void updateEmergencySwitches() {
        setLockVisibility(emergencyNameLock, emergencyNameText);
        setLockVisibility(emergencyInnerLock, emergencyInnerText);
        setLockVisibility(emergencyBackCameraLock, emergencyBackCameraTitle);

        emergencySwitch.setEnabled(true);

        emergencyInnerSwitch.setEnabled(!emergencySubscribed || emergencySwitch.isSelected());
        emergencyBackCameraSwitch.setEnabled(!emergencySubscribed || emergencySwitch.isSelected());
        emergencySubscribeTip.setVisibility(emergencySubscribed ? View.GONE : View.VISIBLE);
        // The unsubscribed state overrides any fetched data: every emergency switch is forced off,
        // and labels return to full alpha even if resetSwitchViews dimmed them.
        if (!emergencySubscribed) {
            emergencySwitch.setSelected(false);
            emergencySwitch.setImageResource(R.mipmap.ic_switch_close);
            emergencyInnerSwitch.setSelected(false);
            emergencyInnerSwitch.setImageResource(R.mipmap.ic_switch_close);
            emergencyBackCameraSwitch.setSelected(false);
            emergencyBackCameraSwitch.setImageResource(R.mipmap.ic_switch_close);
            emergencyInnerText.setAlpha(1f);
            emergencyBackCameraTitle.setAlpha(1f);
        }
    }

    /**
     * Mirrors updateCrashSwitches for the emergency keys, but returns early while unsubscribed so
     * it never undoes the forced off state.
     */
    private void updateEmergencySwitchesWhenSubscribed(List<String> keys) {
        if (!emergencySubscribed) {
            return;
        }
        emergencySwitch.setSelected(keys != null && keys.contains("front_video"));
        emergencySwitch.setImageResource(emergencySwitch.isSelected() ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
        emergencyBackCameraSwitch.setSelected(keys != null && keys.contains("front_video") && keys.contains("backend_video"));
        emergencyBackCameraSwitch.setImageResource(emergencyBackCameraSwitch.isSelected() ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
        emergencyBackCameraSwitch.setEnabled(emergencySwitch.isSelected());
        emergencyBackCameraTitle.setAlpha(emergencySwitch.isSelected() ? 1 : 0.5f);
        emergencyInnerSwitch.setSelected(keys != null && keys.contains("front_video") && keys.contains("internal_video"));
        emergencyInnerSwitch.setImageResource(emergencyInnerSwitch.isSelected() ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_close);
        emergencyInnerSwitch.setEnabled(emergencySwitch.isSelected());
        emergencyInnerText.setAlpha(emergencySwitch.isSelected() ? 1 : 0.5f);
    }

    /**
     * The lock shows only while unsubscribed and only beside a title that is currently VISIBLE; a
     * GONE or INVISIBLE title hides its lock as well.
     */
    private void setLockVisibility(ImageView lock, TextView title) {
        lock.setVisibility(!emergencySubscribed && title.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the key list of the first detail whose event type equals eventType, skipping details
     * with a null type, or null when none match. The result can also be null when the matching
     * detail has no keys, which the update methods paint as all off. The details list must be
     * non-null, since it is iterated directly.
     */
    List<String> findResourceKeys(DeviceSwitch deviceSwitch, int eventType) {
        for (SwitchDetail detail : deviceSwitch.getDetails()) {
            Integer value = detail.getEventType();
            List<String> keys = detail.getResourceKeys();
            if (value != null && value.intValue() == eventType) {
                return keys;
            }
        }
        return null;
    }

    /**
     * Searches the argument layout field, not fetched data, and is reached only in the branch
     * where that field is non-null. Returns the first matching detail, or null when the list is
     * null or nothing matches.
     */
    private SwitchDetail findDetailByEventType(int eventType) {
        if (deviceSwitch.getDetails() == null) {
            return null;
        }
        for (SwitchDetail detail : deviceSwitch.getDetails()) {
            if (detail.getEventType() != null && detail.getEventType().intValue() == eventType) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Reads a channel string from the application's manifest meta-data and compares it with one
     * fixed value. Missing meta-data gives a null channel and so false. Any exception while
     * reading also gives false and hides the section. The value is read again on every emergency
     * repaint.
     */
    private boolean isEmergencyChannel() {
        try {
            android.content.pm.ApplicationInfo info = requireContext().getPackageManager()
                    .getApplicationInfo(requireContext().getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData != null ? info.metaData.getString("UMENG_CHANNEL") : null;
            boolean show = "all_acmecam_na_dev".equals(channel);
            Logger.d("showEmergencyVideo channel=" + channel + ", show=" + show);
            return show;
        } catch (Exception e) {
            Logger.d("showEmergencyVideo error=" + e);
            return false;
        }
    }
}
