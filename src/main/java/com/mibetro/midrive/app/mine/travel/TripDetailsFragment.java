/*
 * Detail page for a single recorded trip, built on TripTrackFragment, which supplies the map view,
 * the track points and the average speed. onCreate reads the trip from the fragment arguments.
 * initViews creates the map and finds the views, initData fills in the user, device and trip
 * figures, and initListeners wires the buttons and the map-ready callback. Once the map is ready
 * the track is loaded, and when loading finishes the map settings are applied and the speed figure
 * is set. The menu offers deletion, which is local for overseas builds and a server request
 * otherwise, and a settings page. Share and video open TripAnimationFragment with a flag.
 */
package com.mibetro.midrive.app.mine.travel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.retrofit.OtaApi;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.UserSessionManager;
import com.mibetro.midrive.app.service.TripService;
import com.mibetro.midrive.app.utils.AppPreferences;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.app.view.TripMenuPopup;
import com.mibetro.midrive.app.view.TripView;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.model.MaiCommonResult;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.ui.widget.CircleImageView;
import com.mibetro.midrive.base.utils.DistanceUnit;
import com.mibetro.midrive.base.utils.HashUtils;
import com.mibetro.midrive.base.utils.ImageLoader2;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.StatusBarUtils;
import com.mibetro.midrive.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import v2.MapStateListener;

public class TripDetailsFragment extends TripTrackFragment implements View.OnClickListener {

    public static final String TAG = "x";
    /**
     * Argument key under which newInstance stores the trip bean and onCreate reads it back.
     */
    private static final String ARG_PATH_BEAN = "pathBean";
    private static final String ARG_PARAM2 = "param2";

    private CircleImageView avatarView;
    private TextView mileageText;
    private TextView userNameText;
    private TextView dateTimeText;
    private TextView totalDistanceText;
    private TextView averageSpeedText;
    private TextView highSpeedText;
    private TextView startAddressText;
    private TextView endAddressText;
    private TextView distanceDescText;
    private TextView deviceNameText;

    private Group gradientGroup;
    private ConstraintLayout addressLayout;
    private boolean mapLoaded;
    private ImageView locationButton;

    private View shareButton;
    /**
     * Filled in onCreate from the arguments. initData and deletePath dereference it without a null
     * check, so the fragment must be created through newInstance.
     */
    private WheelPathReDesignBean.ListBean pathBean;

    private ImageView menuButton;

    private RelativeLayout startPathLayout;

    private ImageView backButton;

    public static TripDetailsFragment newInstance(WheelPathReDesignBean.ListBean pathBean) {
        TripDetailsFragment fragment = new TripDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PATH_BEAN, pathBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // Obtains the map view from the application's map provider and puts it in R.id.container
        // as a child fragment; mapView is an inherited field that initListeners and the click
        // handlers rely on.
        mapView = BaseApplication.from(requireContext()).getMapProvider().getMapView(requireContext(), 4);
        getChildFragmentManager().beginTransaction().replace(R.id.container, mapView).commit();

        deviceNameText = view.findViewById(R.id.tvDeviceName);
        avatarView = view.findViewById(R.id.ivAvatar);
        mileageText = view.findViewById(R.id.tvMileage);
        userNameText = view.findViewById(R.id.tvUserName);
        dateTimeText = view.findViewById(R.id.tvDateTime);
        averageSpeedText = view.findViewById(R.id.tv_average_speed);
        totalDistanceText = view.findViewById(R.id.tvTotalDistance);
        highSpeedText = view.findViewById(R.id.tv_high_speed);
        startAddressText = view.findViewById(R.id.tvStartAddress);
        endAddressText = view.findViewById(R.id.tvEndAddress);
        distanceDescText = view.findViewById(R.id.tvDistanceDesc);

        gradientGroup = view.findViewById(R.id.groupGradient);
        addressLayout = view.findViewById(R.id.clAddress);
        locationButton = view.findViewById(R.id.ivLocation);
        shareButton = view.findViewById(R.id.tvShare);
        menuButton = view.findViewById(R.id.ivMenu);
        backButton = view.findViewById(R.id.ivBack);
        TextView kmBunitText = view.findViewById(R.id.tvKm);
        TextView kmUnitText = view.findViewById(R.id.tvAvgSpeedUnit);
        TextView kmMstUnitText = view.findViewById(R.id.tvKmDescEnd);

        // The distance label uses getUnitText(false) and both speed labels use getUnitText(true),
        // all from the shared DistanceUnit instance.
        final DistanceUnit unit = DistanceUnit.instance;
        kmBunitText.setText(unit.getUnitText(false));
        kmUnitText.setText(unit.getUnitText(true));
        kmMstUnitText.setText(unit.getUnitText(true));

        startPathLayout = view.findViewById(R.id.rlStartPathDetails);
        view.findViewById(R.id.ivVideo).setOnClickListener(this);

        // Pushes the back button down by the status bar height so it sits below the system bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        lp.topMargin = statusBarHeight;
    }

    @Override
    public void initData() {
        UserSessionManager sessionManager = UserSessionManager.getInstance(activity);
        // Avatar and nickname come from two different session sources, and each is null-checked on
        // its own so a missing user object gives null rather than an exception.
        String faceImageUrl = sessionManager.getDbUserInfo() != null ? sessionManager.getDbUserInfo().getFaceImageUrl() : null;
        String nickName = sessionManager.getUserInfo() != null ? sessionManager.getUserInfo().getNickName() : null;
        String userName = sessionManager.getUserInfo() != null ? sessionManager.getUserInfo().getUserName() : null;
        if (!TextUtils.isEmpty(faceImageUrl)) {
            ImageLoader2.load(avatarView, faceImageUrl, R.mipmap.ic_avatar_default);
        }
        // Display name falls back from nickname to user name to an empty string, so stale text
        // never stays on screen.
        if (!TextUtils.isEmpty(nickName)) {
            userNameText.setText(nickName);
        } else if (!TextUtils.isEmpty(userName)) {
            userNameText.setText(userName);
        } else {
            userNameText.setText("");
        }
        DeviceType deviceType = new DeviceType();
        deviceType.setType(pathBean.getDeviceType());
        deviceType.setModule(pathBean.getDeviceModule());
        // When a platform plugin exists for the trip's device type and module, it supplies the
        // device name from the channel and id; otherwise the name comes from the category, and any
        // category other than 1, 2 or 3 leaves the label as laid out.
        IPlatformPlugin platformPlugin = AppUtils.getPlatformPlugin(_mActivity, deviceType);
        if (platformPlugin != null) {
            deviceNameText.setText(platformPlugin.getDeviceNameById(Long.valueOf(pathBean.getDeviceChannel()), pathBean.getDeviceId()));
        } else {
            switch (pathBean.getDeviceCategory()) {
                case 1:
                    deviceNameText.setText(getString(R.string.dash_cam));
                    break;
                case 2:
                    deviceNameText.setText(getString(R.string.smart_electrocar));
                    break;
                case 3:
                    deviceNameText.setText(getString(R.string.plugin_select_device_type_smartmirror));
                    break;
            }
        }

        // Distance arrives in metres; 12500 becomes 12.5 km, and DistanceUnit.convert turns that
        // into the display unit before it is formatted to one decimal place.
        final double distanceKm = pathBean.getDistance() / 1000d;
        mileageText.setText(String.format(Locale.ENGLISH, "%.1f", DistanceUnit.instance.convert(distanceKm)));
        long startTs = pathBean.getStartTs();
        long endTs = pathBean.getEndTs();
        String startAddress = pathBean.getStartPoi();
        String endAddress = pathBean.getEndPoi();
        dateTimeText.setText(TripView.formatDateRange(startTs, endTs));
        // The hour calculation gets the timestamps divided by 1000, while getDurationText below
        // receives the raw values.
        double hours = TimeUtils.getHoursBetween(startTs / 1000, endTs / 1000);
        // A zero or negative span yields 0 instead of dividing by zero; 12.5 km over 0.5 h gives
        // 25, and the int cast in the next line truncates any fraction.
        double averageSpeed = hours > 0 ? distanceKm / hours : 0;
        averageSpeedText.setText(String.valueOf((int) DistanceUnit.instance.convert(averageSpeed)));
        totalDistanceText.setText(TimeUtils.getDurationText(startTs, endTs));
        // The address block is made visible only when both addresses are non-empty; otherwise its
        // visibility stays as the layout defines it.
        if (!TextUtils.isEmpty(startAddress) && !TextUtils.isEmpty(endAddress)) {
            addressLayout.setVisibility(View.VISIBLE);
            startAddressText.setText(pathBean.getStartPoi());
            endAddressText.setText(pathBean.getEndPoi());
        }
    }


    @Override
    public void initListeners() {
        backButton.setOnClickListener(this::onClick);
        menuButton.setOnClickListener(this::onClick);
        shareButton.setOnClickListener(this::onClick);
        locationButton.setOnClickListener(this::onClick);
        // swallow touches so they do not reach the map below
        startPathLayout.setOnTouchListener((v, event) -> true);
        // Track loading and map listeners are set up only after the map reports ready, in
        // onMapReady.
        mapView.setOnMapReadyListener(this::onMapReady);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_travel_details;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            pop();
        } else if (v.getId() == R.id.ivMenu) {
            new TripMenuPopup(requireContext(), menuButton,
                    this::showDeleteDialog,
                    this::showMapSettings
            );
        } else if (v.getId() == R.id.ivLocation) {
            // Fitting the camera needs a ready map and a path of at least two points; otherwise
            // the tap is ignored.
            if (mapLoaded && pathPoints != null && pathPoints.size() >= 2) {
                mapView.fitPath(pathPoints);
            }
        } else if (v.getId() == R.id.tvShare) {
            // Share and video open the same animation page and differ only in the boolean passed
            // to newInstance, which is false here and true for video.
            extraTransaction().start(TripAnimationFragment.newInstance(pathBean, false));
        } else if (v.getId() == R.id.ivVideo) {
            if (pathBean == null) return;
            extraTransaction().start(TripAnimationFragment.newInstance(pathBean, true));
        }
    }

    private void showDeleteDialog() {
        MessageDialog deleteDialog = new MessageDialog(activity);
        deleteDialog.setMessage(getString(R.string.sure_delete));
        deleteDialog.setNegativeButton(getString(com.mibetro.midrive.base.R.string.cancel), null);
        deleteDialog.setPositiveButton(getString(com.mibetro.midrive.base.R.string.confirm), this::onConfirmDelete);
        deleteDialog.show();
    }

    private void onConfirmDelete(View v) {
        deletePath();
    }

    private void deletePath() {
        // Overseas builds delete on the device and return at once. Other builds send the trip id
        // to the server and wait for onDeleteSuccess or onDeleteError.
        if (AppUtils.isOverseas()) {
            // intl
            Logger.debug(TAG, "===> delete path intl");
            Long userId = AccountService.getInstance().getUserInfo().userID;
            // The preference key is the MD5 of the user id, device id and start time joined
            // together; true is stored under it before TripService deletes the path.
            String key = HashUtils.md5(userId + pathBean.getDeviceId() + pathBean.getStartTs());
            AppPreferences.getInstance().putBoolean(key, true);
            TripService.getInstance(_mActivity).deletePath(userId, pathBean.getDeviceId(), pathBean.getStartTs());
            // Posting 1 on this bus channel tells observers to refresh the trip list; the server
            // path posts the same value after a successful delete.
            LiveDataBus.getInstance().with("notify_wheel_path_head_or_list", Integer.class).postValue(1);
            pop();
        } else {
            Logger.debug(TAG, "===> delete path inner");
            showCircleProgress();
            List<String> idList = new ArrayList<>();
            idList.add(pathBean.getId());
            // The request runs after showCircleProgress, and both result handlers hide the
            // progress again; the subscription is registered through addDisposable.
            addDisposable(OtaApi.deletePaths(idList).subscribe(this::onDeleteSuccess, this::onDeleteError));
        }

    }

    private void onDeleteSuccess(MaiCommonResult maiCommonResult) throws Exception {
        // A response that arrives but is not marked successful is treated like a network error:
        // the page stays open and the net_error message is shown.
        if (maiCommonResult.isSuccess()) {
            showSnack(getString(com.mibetro.midrive.base.R.string.delete_success));
            hideCircleProgress();
            LiveDataBus.getInstance().with("notify_wheel_path_head_or_list", Integer.class).postValue(1);
            pop();
            Logger.info("888", "deletePath: " + JsonUtils.toJson(pathBean));
        } else {
            hideCircleProgress();
            showSnack(getString(com.mibetro.midrive.base.R.string.net_error));
        }
    }

    private void onDeleteError(Throwable throwable) throws Exception {
        hideCircleProgress();
        showSnack(getString(com.mibetro.midrive.base.R.string.net_error));
    }

    private void showMapSettings(Boolean aBoolean) {
        extraTransaction().start(TripSettingFragment.newInstance());
    }

    private void onMapReady() {
        // mapLoaded gates the fit-path button and the style refresh in onVisible, so both stay
        // inactive until this point.
        mapLoaded = true;
        loadLocalTrack(pathBean);

        mapView.setMapListener(new MapStateListener() {
            // Both move callbacks return early unless the fragment is RESUMED, so camera moves
            // while the page is in the background do not toggle the location button.
            @Override
            public void onMoveStart() {
                if (Lifecycle.State.RESUMED != getLifecycle().getCurrentState()) {
                    return;
                }
                locationButton.setVisibility(View.GONE);
            }

            @Override
            public void onMoveEnd() {
                if (Lifecycle.State.RESUMED != getLifecycle().getCurrentState()) {
                    return;
                }
                locationButton.setVisibility(View.VISIBLE);
            }
        });

        // Registers onMapLoaded as the load callback, which then applies the map settings and
        // fills the speed label.
        setLoadCallback(this::onMapLoaded);
    }

    private void onMapLoaded(Boolean isMapLoaded) {
        // A false result leaves the map style and the speed label unchanged.
        if (isMapLoaded) {
            Logger.debug(TAG, "===> trip details map load finish set map style");
            applyMapSetting();
            highSpeedText.setText(String.format(Locale.ENGLISH, "%1d", (int) DistanceUnit.instance.convert(avgSpeed)));
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reapplies the map settings each time the page becomes visible again after the map is
        // ready, for example on return from the settings page opened by showMapSettings.
        if (mapLoaded) {
            Logger.debug(TAG, "===> trip details set map style");
            applyMapSetting();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments pathBean stays null, and initData would then fail on its first use of
        // it.
        if (getArguments() != null) {
            pathBean = (WheelPathReDesignBean.ListBean) getArguments().getSerializable(ARG_PATH_BEAN);
        }
    }


}
