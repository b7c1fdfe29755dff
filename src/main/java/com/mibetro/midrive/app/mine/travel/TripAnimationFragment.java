/*
 * Plays an animated replay of a recorded trip on a map and, unless the fragment is in replay-only
 * mode, records the screen while the replay runs so the video can be saved and shared. onCreate
 * reads the trip and the justPlay flag from the arguments, initViews builds the map and binds
 * views, and initData fills in the trip statistics. When the map is ready, the local track is
 * loaded, and the load callback then either draws the track at once (justPlay) or starts the
 * recording chain. That chain binds ScreenRecordService, requests screen capture, and hands the
 * result on in onActivityResult; the record callback's onStart then draws the track. The service
 * connection and recorder are released on back press and when the view is destroyed.
 */
package com.mibetro.midrive.app.mine.travel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.mine.travel.helper.ScreenRecordHelper;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.service.ScreenRecordService;
import com.mibetro.midrive.app.service.UserSessionManager;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.app.view.TripView;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.ui.ActivityManager;
import com.mibetro.midrive.base.ui.ClickGuard;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.DensityUtils;
import com.mibetro.midrive.base.utils.DistanceUnit;
import com.mibetro.midrive.base.utils.ImageLoader2;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.StatusBarUtils;
import com.mibetro.midrive.base.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.Locale;

public class TripAnimationFragment extends TripTrackFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_TRIP = "param1";
    private static final String ARG_JUST_PLAY = "param2";
    private ConstraintLayout rootLayout;
    ConstraintLayout detailsLayout;
    private ConstraintLayout detailsTopLayout;
    private ConstraintLayout animationLayout;
    Group animationGroup;
    private ImageView avatar;

    private TextView userName;
    private TextView dateTimeText;
    private TextView mileageText;
    private TextView durationText;
    TextView kmText;
    private TextView avgSpeedText;

    private ConstraintLayout addressLayout;
    private TextView startAddressText;
    private TextView endAddressText;

    private ConstraintLayout shareLayout;
    TextView exitButton;
    ImageView replayButton;
    private ImageView avatarBackground;
    private Group gradientGroup;
    private ImageView bottomAvatar;

    /**
     * Null when the fragment was created without arguments; initData and drawTrack both read it.
     */
    private WheelPathReDesignBean.ListBean tripBean;
    /**
     * At most one connection is held at a time: subscribe unbinds any earlier one before replacing
     * it, and releaseRecording unbinds it and sets it back to null.
     */
    private ServiceConnection serviceConnection;
    /**
     * True means replay only, with no screen recording; it also decides whether the exit button
     * shows when the animation starts.
     */
    boolean justPlay;

    /**
     * Used both when requesting screen capture and when matching the answer in onActivityResult.
     */
    private final int requestCode = 1;
    private static final String TAG = "s0";

    public TripAnimationFragment() {

    }

    /**
     * Builds the fragment with the trip stored as a Serializable and the replay-only flag, for
     * onCreate to read back.
     */
    public static TripAnimationFragment newInstance(WheelPathReDesignBean.ListBean tripBean, boolean justPlay) {
        TripAnimationFragment fragment = new TripAnimationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TRIP, tripBean);
        args.putBoolean(ARG_JUST_PLAY, justPlay);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scales the bitmap down by scaleRatio and then blurs it with the RenderScript blur intrinsic.
     * For example, an 800x600 bitmap with a ratio of 4 becomes a 200x150 blurred bitmap. The
     * ScriptIntrinsicBlur radius must lie in the range above 0 and up to 25.
     */
    private Bitmap blurBitmap(Context context, Bitmap bitmap, float scaleRatio, int blurRadius) {
        Bitmap blurBitmap;

        int scaleWidth = (int) (bitmap.getWidth() / scaleRatio);
        int scaleHeight = (int) (bitmap.getHeight() / scaleRatio);

        blurBitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);

        RenderScript rs = RenderScript.create(context);

        Logger.d("renderScriptBlurBitmap ", "scale size:" + blurBitmap.getWidth() + "*" + blurBitmap.getHeight());

        // The input allocation and the output allocation share one type, so the blurred pixels fit
        // back into the scaled bitmap.
        Allocation overlayAlloc = Allocation.createFromBitmap(rs,blurBitmap);

        Allocation out = Allocation.createTyped(rs, overlayAlloc.getType());

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,Element.U8_4(rs));

        blur.setInput(overlayAlloc);

        blur.setRadius(blurRadius);

        blur.forEach(out);

        // Overwrites the scaled bitmap in place; the RenderScript context is destroyed only after
        // this copy.
        out.copyTo(blurBitmap);
        rs.destroy();
        return blurBitmap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trip_animation;
    }

    @Override
    public void initData() {
        // Each user-info getter is checked for null, so a missing session gives null image and
        // name values and the default avatar.
        UserSessionManager sessionManager = UserSessionManager.getInstance(activity);
        String headImg = sessionManager.getAccountUserInfo() != null ? sessionManager.getAccountUserInfo().getFaceImageUrl() : null;
        String nickName = sessionManager.getUserInfo() != null ? sessionManager.getUserInfo().getNickName() : null;
        String loginName = sessionManager.getUserInfo() != null ? sessionManager.getUserInfo().getUserName() : null;
        ImageLoader2.loadImage(avatar, headImg, R.mipmap.ic_avatar_default);
        ImageLoader2.loadImage(bottomAvatar, headImg, R.mipmap.ic_avatar_default);

        // The display name falls back from nickname to login name to an empty string.
        if (!TextUtils.isEmpty(nickName)) {
            userName.setText(nickName);
        } else {
            if (!TextUtils.isEmpty(loginName)) {
                userName.setText(loginName);
            } else {
                userName.setText("");
            }
        }

        // The trip distance is divided by 1000, so 12345 becomes 12.345, and it goes through
        // DistanceUnit.convert before being shown with one decimal place.
        double trackMileage = (double) tripBean.getDistance() / 1000;
        DistanceUnit util = DistanceUnit.INSTANCE;
        mileageText.setText(String.format(Locale.ENGLISH, "%.1f", util.convert(trackMileage)));

        Long startTime = tripBean.getStartTs();
        Long endTime = tripBean.getEndTs();
        dateTimeText.setText(TripView.formatTimeRange(startTime, endTime));

        // Timestamps are divided by 1000 before the hour span is computed. For example, 12.345 km
        // over 0.5 h gives 24.69 and shows "24" after the int cast. A zero span gives 0.
        double hours = TimeUtils.getDurationHours(startTime / 1000, endTime / 1000);
        double avgSpeed = hours > 0 ? trackMileage / hours : 0;
        avgSpeedText.setText(String.valueOf((int) util.convert(avgSpeed)));
        durationText.setText(TimeUtils.formatDuration(startTime, endTime));

        // The address block is shown only when both start and end POIs are non-empty; otherwise
        // its visibility stays as the layout sets it.
        if (!TextUtils.isEmpty(tripBean.getStartPoi()) && !TextUtils.isEmpty(tripBean.getEndPoi())) {
            addressLayout.setVisibility(View.VISIBLE);
            startAddressText.setText(tripBean.getStartPoi());
            endAddressText.setText(tripBean.getEndPoi());
        }
    }

    @Override
    public void initListeners() {
        // The load callback and the map-ready listener form the start of the flow: map ready leads
        // to loading the track, and the finished load leads to drawing or recording.
        setLoadCallback(this::onLoadFinished);
        mapView.setOnMapReadyListener(this::showTripDetails);
        shareLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        // Both overlays consume every touch, so gestures on them never reach the map beneath.
        detailsLayout.setOnTouchListener(TripAnimationFragment::swallowDetailsTouch);
        animationLayout.setOnTouchListener(TripAnimationFragment::swallowAnimationTouch);
    }

    @Override
    protected void initViews(View view) {
        mapView = BaseApplication.getInstance(requireContext()).getMapProvider().getMapView(requireContext(),4);
        // The map view is a child fragment placed into the container view.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mapView).commit();

        rootLayout = view.findViewById(R.id.root);
        detailsLayout = view.findViewById(R.id.clDetails);
        detailsTopLayout = view.findViewById(R.id.clDetailsTop);
        animationLayout = view.findViewById(R.id.clAnimation);
        animationGroup = view.findViewById(R.id.groupAnimation);

        avatar = view.findViewById(R.id.ivAvatarAnimate);
        userName = view.findViewById(R.id.tvUserNameAnimate);
        dateTimeText = view.findViewById(R.id.tvDateTimeAnimation);
        mileageText = view.findViewById(R.id.tvMileageAnimation);
        durationText = view.findViewById(R.id.tvDurationAnimation);
        avgSpeedText = view.findViewById(R.id.tvAvgSpeedAnimation);
        addressLayout = view.findViewById(R.id.clAddressAnimation);
        startAddressText = view.findViewById(R.id.tvStartAddressAnimation);
        endAddressText = view.findViewById(R.id.tvEndAddressAnimation);
        kmText = view.findViewById(R.id.tvChangeKm);
        shareLayout = view.findViewById(R.id.clShare);
        exitButton = view.findViewById(R.id.tvExit);
        replayButton = view.findViewById(R.id.ivReplay);
        gradientGroup = view.findViewById(R.id.groupGradient);
        bottomAvatar = view.findViewById(R.id.civBottomAvatar);

        TextView kmTv = view.findViewById(R.id.tvKmAnimation);
        TextView tripTv = view.findViewById(R.id.tvChangeUnit);
        TextView avgSpeedTv = view.findViewById(R.id.tvAvgSpeedDescAnimation);
        DistanceUnit util = DistanceUnit.INSTANCE;
        // Distance labels get the unit text with false and the speed label with true.
        kmTv.setText(util.getUnitText(false));
        tripTv.setText(util.getUnitText(false));
        avgSpeedTv.setText(util.getUnitText(true));

        ((ConstraintLayout.LayoutParams) exitButton.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight(activity) + DensityUtils.dp2px(14);
    }

    /**
     * Three cases: a successful load applies the map settings; a successful load outside
     * replay-only mode schedules recording after 300 ms; replay-only mode draws at once, even
     * after a failed load, since drawTrack itself checks for empty points.
     */
    private void onLoadFinished(boolean success) {
        Logger.e(TAG, "===> load finish " + success);
        if (success) {
            applyMapSetting();
        }
        if (success && !justPlay) {
            activity.handler.postDelayed(this::startRecordingWithPermission, 300);
        }
        if (justPlay) {
            drawTrack();
        }
    }

    private void startRecordingWithPermission() {
        // Returns early when ClickGuard reports a fast click, so a second call soon after the
        // first starts nothing.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // From API 34 the storage permission is not requested before binding; below that, binding
        // runs only through runWithPermissions for WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            bindAndStartRecording();
        } else {
            activity.runWithPermissions(this::bindAndStartRecording, null, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    private void bindAndStartRecording() {
        // The bind result goes into startRecordingWhenBound, which returns an empty Observable, so
        // the subscriber itself receives no items.
        bindScreenRecordService()
                .flatMap(this::startRecordingWhenBound)
                .subscribe();
    }

    private void drawTrack() {
        // Drawing happens only while the view is RESUMED; a call in any other state, such as from
        // the record callback, does nothing.
        if (getViewLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            // It needs both points and segments to be non-empty and a trip to be present, because
            // the animation uses the trip distance.
            if (pathPoints != null && !pathPoints.isEmpty() && tripBean != null && pathSegments != null && !pathSegments.isEmpty()) {
                mapView.setTrackPoints(pathPoints);
                mapView.playTrackAnimation(pathPoints, pathSegments, true, tripBean.getDistance());
            }
        }
    }

    private void showTripDetails() {
        // The result of the load arrives through the load callback set in initListeners, not
        // through a return value.
        loadLocalTrack(tripBean);
        mapView.setTrackAnimationListener(new TripAnimationListener(this));
    }

    private static boolean swallowDetailsTouch(View v, MotionEvent event) {
        return true;
    }
    private static boolean swallowAnimationTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this fragment's request code is handled, so a cancelled capture
        // request is ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            try {
                // Below API 29 the capture result goes straight to the helper; from API 29 it is
                // handed to ScreenRecordService, which is started as a foreground service.
                if (Build.VERSION.SDK_INT < 29) {
                    ScreenRecordHelper.onProjectionResult(resultCode, data);
                } else {
                    Intent intent = new Intent(activity, ScreenRecordService.class);
                    //将获取的resultCode和data保存
                    intent.putExtra("code", resultCode);
                    intent.putExtra("data", data);
                    activity.startForegroundService(intent);
                }
            } catch (Exception e) {
                // Any failure while handing on the result is logged and swallowed, so recording
                // simply does not start.
                Logger.i("sss", "===> : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Replay sets justPlay so the exit button shows during playback; share clears it and
        // starts the recording chain again.
        if (view.getId() == R.id.ivReplay) {
            justPlay = true;
            this.drawTrack();
        } else if (view.getId() == R.id.clShare) {
            justPlay = false;
            startRecordingWithPermission();
        } else if (view.getId() == R.id.tvExit) {
            pop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tripBean stays null and justPlay stays false.
        if (getArguments() != null) {
            tripBean = (WheelPathReDesignBean.ListBean) getArguments().getSerializable(ARG_TRIP);
            justPlay = getArguments().getBoolean(ARG_JUST_PLAY, false);
        }
        Logger.e(TAG, "===> justPlay " + justPlay);
    }

    private ObservableSource startRecordingWhenBound(Boolean res) throws Exception {
        // A FALSE value, emitted when the service disconnects, requests nothing.
        if (res) {
            // The callback is registered before capture is requested, so onStart and onError from
            // the recording can reach this fragment.
            ScreenRecordHelper.addCallback(recordCallback);
            if (Build.VERSION.SDK_INT < 29) {
                // 申请录屏权限
                ScreenRecordHelper.requestScreenCapture(activity, requestCode);
            } else {
                ScreenRecordHelper.requestScreenCaptureWithService(activity, requestCode);
            }
        }
        return Observable.empty();
    }

    /**
     * A single instance is added in startRecordingWhenBound and removed by identity in
     * releaseRecording.
     */
    private final ScreenRecordHelper.RecordCallback recordCallback = new ScreenRecordHelper.RecordCallback() {
        @Override
        public void onStop(String outputFilePath) {
            // The dialog appears only when the argument equals that fixed text; on API 29 and
            // above the recording service is stopped once the recording completes.
            if (outputFilePath.equals("录制完成")) {
                MessageDialog messageDialog = new MessageDialog(_mActivity);
                messageDialog.setMessage(getString(R.string.wheel_path_video_have_save), Gravity.CENTER);
                messageDialog.setPositiveButton(getString(R.string.wheel_path_go_share),
                        this::share);
                messageDialog.show();
                if (Build.VERSION.SDK_INT >= 29) {
                    stopScreenRecordService();
                }
            }
        }

        private void share(View dialog) {
            // The file path comes from the helper, not from the onStop argument; an empty path is
            // logged and no share takes place.
            String filePath = ScreenRecordHelper.getVideoFilePath();
            if (TextUtils.isEmpty(filePath)) {
                Logger.e(getLogTag(), "===> get video file path failure");
                return;
            }
            Logger.d("===> start share " + new File(filePath).exists() + "  " + filePath);
            AppUtils.shareFile(_mActivity, new File(filePath), "video/*");
        }

        @Override
        public void onRecording(String errorMessage) {
            Logger.e(getLogTag(), "===> onRecording  " + errorMessage);
        }
        @Override
        public void onPrepare() {

        }

        @Override
        public void onError() {
            // A recording error shows a toast, stops the service on API 29 and above, and closes
            // the fragment.
            Toast.makeText(activity, R.string.wheel_path_can_not_record, Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= 29) {
                stopScreenRecordService();
            }
            pop();
        }

        @Override
        public void onStart() {
            // The track starts drawing only once recording has started, so the video covers the
            // replay from its beginning.
            drawTrack();
        }

        @Override
        public void onRelease() {

        }
    };


    static String getLogTag() {
        return TAG;
    }

    private void stopScreenRecordService() {
        Intent intent = new Intent(activity, ScreenRecordService.class);
        activity.stopService(intent);
    }

    private Observable<Boolean> bindScreenRecordService() {
        // The binding runs each time the Observable is subscribed, through the subscribe method
        // below.
        return Observable.create(TripAnimationFragment.this::subscribe);
    }

    private void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        // Unbinds any earlier connection first, so repeated share taps do not leave extra
        // bindings.
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                ScreenRecordHelper.setService(((ScreenRecordService.LocalBinder) iBinder).getService());
                Logger.e(getLogTag(), "===> service bind success");
                // Each connection event emits one value and then completes: TRUE when connected,
                // after the service is given to the helper, and FALSE when disconnected.
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Logger.e(getLogTag(), "===> service bind false");
                emitter.onNext(Boolean.FALSE);
                emitter.onComplete();
            }
        };
        Intent intent = new Intent(activity, ScreenRecordService.class);
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Recording is released before the default back handling closes the fragment.
        releaseRecording();
        return super.onBackPressedSupport();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fragment is closed quietly whenever it stops while the whole app is in the
        // background.
        if (ActivityManager.getInstance().isAppBackground()) {
            Logger.d("===> isAppBackGround");
            popQuiet();
        }
    }

    /**
     * Runs from both back press and onDestroyView, so it can run twice; the null check makes the
     * second unbind a no-op. It stops the recording before releasing the projection and the
     * recorder.
     */
    private void releaseRecording() {
        ScreenRecordHelper.stopRecord();
        ScreenRecordHelper.releaseProjection();
        ScreenRecordHelper.releaseRecorder();
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
            serviceConnection = null;
        }
        ScreenRecordHelper.removeCallback(recordCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseRecording();
    }
}
