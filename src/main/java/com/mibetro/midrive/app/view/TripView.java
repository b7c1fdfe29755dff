/*
 * Shows a trip summary panel. The constructor inflates the layout, and bindViews wires up the text
 * views, the list adapter and the click handlers. setListData puts the first trip in the header
 * through bindTripData, then groups the remaining trips by start date for the list.
 * buildTripGroups refills the shared tripGroups list in place. The adapter and the item click
 * handler both index into that same list, so positions stay aligned only while both read it.
 * Callers register Consumer callbacks for taps on the list area, on the upload banner and on
 * single trips, plus one that receives a peek height measured when the window gains focus.
 */
package com.mibetro.midrive.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.midrive.app.mine.travel.TravelActivity;
import com.mibetro.midrive.app.model.DBAccountUserInfo;
import com.mibetro.midrive.app.model.DBGpsInfo;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.service.UserSessionManager;
import com.mibetro.midrive.app.service.TripService;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.ui.widget.CircleImageView;
import com.mibetro.midrive.base.utils.ActivityNavigator;
import com.mibetro.midrive.base.utils.ImageLoader2;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.DensityUtils;
import com.mibetro.midrive.base.utils.DistanceUnit;
import com.mibetro.midrive.base.utils.TimeUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.trip.adapter.TripPathAdapter;

public class TripView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = TripView.class.getSimpleName();

    /**
     * Callbacks set by the owner through the setters at the end of the class; each is null-checked
     * before use, so any of them may stay unset.
     */
    private Consumer<Boolean> allTripsListener;
    private Consumer<Integer> peekHeightConsumer;
    private Consumer<Boolean> uploadTripsListener;
    private Consumer<WheelPathReDesignBean.ListBean> tripItemClickListener;

    private Context context;

    private CircleImageView avatarView;
    private TextView deviceNameText, userNameText;
    private ConstraintLayout top;
    private TextView mileageText, dateTimeText, averageSpeedText, durationText, highSpeedText;
    private RelativeLayout tripLayout;
    private RelativeLayout tripUploadLayout;
    private TripPathAdapter adapter;
    private TextView distanceDescText, startAddressText, endAddressText, tipsText;
    private ConstraintLayout addressLayout;
    private Group gradientGroup;
    /**
     * Final so the same instance is shared: buildTripGroups clears and refills it, and the click
     * handler reads group and child positions from it.
     */
    private final List<TravelActivity.DateGroup> tripGroups = new ArrayList<>();
    /**
     * GPS info records for the current account, refreshed by every resetTripLayout call and read
     * by setListData to decide the tips margin.
     */
    private List<DBGpsInfo> gpsInfos;

    public TripView(@NonNull Context context) {
        this(context, null);
    }

    public TripView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TripView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as the root attaches the layout immediately, so bindViews can
        // look up the children at once.
        View view = LayoutInflater.from(context).inflate(com.mibetro.midrive.app.R.layout.view_trip_peek_view, this);
        bindViews(view);
    }

    /**
     * Groups trips by comparing each trip's date text with the previous group's only, so a new
     * group opens whenever the date changes. Dates A, A, B, A give three groups: A with two trips,
     * B with one, A with one.
     */
    private void buildTripGroups(List<WheelPathReDesignBean.ListBean> tripItems) {
        tripGroups.clear();
        TravelActivity.DateGroup _currentDateGroup = null;
        for (WheelPathReDesignBean.ListBean tripItem : tripItems) {
            TravelActivity.DateGroup tempGroup = new TravelActivity.DateGroup(context, tripItem.getStartTs());
            String dt_text = tempGroup.getDateText();
            if (_currentDateGroup == null || !_currentDateGroup.getDateText().equals(dt_text)) {
                tripGroups.add(tempGroup);
                _currentDateGroup = tempGroup;
            }
            // The TripItem is not kept here; the click handler later reads it back from the
            // group's items list by child position.
            new TravelActivity.TripItem(_currentDateGroup, tripItem);
        }
    }

    /**
     * Same-day ranges stay on one line, such as "<date> 08:10 - 09:05". A range that crosses dates
     * breaks after the dash and repeats the date: "<date> 23:40-\n<date> 00:20". Both date strings
     * come from the same format resource, so equal text means the same calendar day.
     */
    public static String formatDateRange(Long beginTime, Long endTime) {
        Context c = BaseApplication.getInstance();
        String beginDate = AppUtils.formatTime(c, beginTime, c.getString(R.string.date_format_yyyyMMdd));
        String endDate = AppUtils.formatTime(c, endTime, c.getString(R.string.date_format_yyyyMMdd));

        String beginTime2 = AppUtils.formatTime(c, beginTime, "HH:mm");
        String endTime2 = AppUtils.formatTime(c, endTime, "HH:mm");
        String result;
        if (beginDate.equals(endDate)) {
            result = beginDate + " " + beginTime2 + " - " + endTime2;
        } else {
            result = beginDate + " " + beginTime2 + "-\n" + endDate + " " + endTime2;
        }
        return result;
    }

    /**
     * Gives only the clock times, with no date and no spaces around the dash.
     */
    public static String formatTimeRange(Long beginTime, Long endTime) {
        Context c = BaseApplication.getInstance();
        String beginTime2 = AppUtils.formatTime(c, beginTime, "HH:mm");
        String endTime2 = AppUtils.formatTime(c, endTime, "HH:mm");
        // Right-to-left layouts put the end time first
        return ActivityNavigator.isRtl() ? endTime2 + "-" + beginTime2 : beginTime2 + "-" + endTime2;
    }

    /**
     * The lookups must run before resetTripLayout, which reads tripLayout and tripUploadLayout.
     */
    private void bindViews(View view) {
        avatarView = view.findViewById(com.mibetro.midrive.app.R.id.ivAvatar);
        deviceNameText = view.findViewById(com.mibetro.midrive.app.R.id.tvDeviceName);
        mileageText = view.findViewById(com.mibetro.midrive.app.R.id.tv_mileage);
        userNameText = view.findViewById(com.mibetro.midrive.app.R.id.tvUserName);
        dateTimeText = view.findViewById(com.mibetro.midrive.app.R.id.tv_date_time);
        averageSpeedText = view.findViewById(com.mibetro.midrive.app.R.id.tv_average_speed);
        durationText = view.findViewById(com.mibetro.midrive.app.R.id.tv_duration);
        highSpeedText = view.findViewById(com.mibetro.midrive.app.R.id.tv_high_speed);
        startAddressText = view.findViewById(com.mibetro.midrive.app.R.id.tvStartAddress);
        endAddressText = view.findViewById(com.mibetro.midrive.app.R.id.tvEndAddress);
        ((TextView) view.findViewById(com.mibetro.midrive.app.R.id.tvKm)).setText(DistanceUnit.INSTANCE.getUnitText(false));
        ((TextView) view.findViewById(com.mibetro.midrive.app.R.id.tvAvgSpeedUnit)).setText(DistanceUnit.INSTANCE.getUnitText(true));
        ((TextView) view.findViewById(com.mibetro.midrive.app.R.id.tvKmDescEnd)).setText(DistanceUnit.INSTANCE.getUnitText(true));
        addressLayout = view.findViewById(com.mibetro.midrive.app.R.id.clAddress);
        distanceDescText = view.findViewById(com.mibetro.midrive.app.R.id.tvDistanceDesc);
        gradientGroup = view.findViewById(com.mibetro.midrive.app.R.id.groupGradient);
        tripUploadLayout = view.findViewById(com.mibetro.midrive.app.R.id.rlTripUpload);
        tipsText = view.findViewById(com.mibetro.midrive.app.R.id.tvTips);

        tripLayout = view.findViewById(com.mibetro.midrive.app.R.id.rlTrip);
        RecyclerView recyclerView = view.findViewById(com.mibetro.midrive.app.R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TripPathAdapter(context);
        recyclerView.setAdapter(adapter);

        // Hides the upload banner and loads gpsInfos before any data is bound.
        resetTripLayout();

        // Translates a child click into its trip through tripGroups, so tripGroups must match what
        // the adapter was last given.
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter groupedAdapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                TravelActivity.DateGroup currentDateGroup = tripGroups.get(groupPosition);
                TravelActivity.TripItem tripItem = currentDateGroup.items.get(childPosition);
                if (tripItemClickListener != null) {
                    tripItemClickListener.accept(tripItem.getTrip());
                }
            }
        });


        // Both areas share onClick, which tells them apart by view id.
        tripUploadLayout.setOnClickListener(this);
        tripLayout.setOnClickListener(this);
        // top is read only in onWindowFocusChanged, to measure the panel's fixed part.
        top = view.findViewById(com.mibetro.midrive.app.R.id.top);
    }

    /**
     * Queries GPS info for the current account on the calling thread, then hides the upload
     * banner. The zero top margin is written into the list area's existing layout params object.
     */
    private void resetTripLayout() {
        gpsInfos = TripService.getInstance(context).queryGpsInfos(AccountService.getInstance().getAccount().userID);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) tripLayout.getLayoutParams();

        tripUploadLayout.setVisibility(View.GONE);
        layoutParams.topMargin = 0;
    }

    /**
     * Fills the header from the signed-in session and from one trip: avatar, display name, device
     * name, distance, time range, average speed, duration and the optional addresses.
     */
    public void bindTripData(WheelPathReDesignBean.ListBean tripItem) {
        UserSessionManager sessionManager = UserSessionManager.getInstance(context);
        String avatarUrl = null;
        String userName = null;
        String alias = null;
        DBAccountUserInfo accountUserInfo = sessionManager.getAccountUserInfo();
        if (accountUserInfo != null) {
            avatarUrl = sessionManager.getAccountUserInfo().getFaceImageUrl();
        }
        if (sessionManager.getUserInfo() != null) {
            alias = sessionManager.getUserInfo().getNickName();
        }
        if (sessionManager.getUserInfo() != null) {
            userName = sessionManager.getUserInfo().getUserName();
        }
        // An empty avatar URL leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader2.load(avatarView, avatarUrl, com.mibetro.midrive.app.R.mipmap.ic_avatar_default);
        }

        // The nickname wins over the user name. When both are empty the text is cleared, so a name
        // from an earlier bind does not stay on screen.
        if (!TextUtils.isEmpty(alias)) {
            userNameText.setText(alias);
        } else if (!TextUtils.isEmpty(userName)) {
            userNameText.setText(userName);
        } else {
            userNameText.setText("");
        }

        DeviceType deviceType = new DeviceType();
        deviceType.setType(tripItem.getDeviceType());
        deviceType.setModule(tripItem.getDeviceModule());
        // The plugin is looked up by device type and module. With no plugin found, the name falls
        // back to the category string below.
        IPlatformPlugin deviceTypePlugin = AppUtils.getPlugin(context, deviceType);
        if (deviceTypePlugin != null) {
            deviceNameText.setText(deviceTypePlugin.getDeviceNameById(Long.valueOf(tripItem.getDeviceChannel()), tripItem.getDeviceId()));
        } else {
            // Fall back to a generic name by device category
            switch (tripItem.getDeviceCategory()) {
                // Categories other than 1, 2 and 3 leave the device name text unchanged.
                case 1:
                    deviceNameText.setText(context.getString(com.mibetro.midrive.app.R.string.dash_cam));
                    break;
                case 2:
                    deviceNameText.setText(context.getString(com.mibetro.midrive.app.R.string.smart_electrocar));
                    break;
                case 3:
                    deviceNameText.setText(context.getString(com.mibetro.midrive.app.R.string.plugin_select_device_type_smartmirror));
                    break;
            }
        }

        // getDistance is divided by 1000 before unit conversion. For example, 12345 becomes 12.345
        // and shows as "12.3" when convert leaves the value unchanged.
        double distance = tripItem.getDistance() / 1000.0;
        mileageText.setText(String.format(Locale.ENGLISH, "%.1f", DistanceUnit.INSTANCE.convert(distance)));
        Long startTime = tripItem.getStartTs();
        Long endTime = tripItem.getEndTs();
        Logger.e(TAG, " " + formatDateRange(startTime, endTime));
        dateTimeText.setText(formatDateRange(startTime, endTime));
        // The start and end timestamps are divided by 1000 before hoursBetween. The average speed
        // is truncated to an int: 12.345 over 0.5 hours gives 24.69, shown as 24.
        double hours = TimeUtils.hoursBetween(startTime / 1000, endTime / 1000);
        averageSpeedText.setText(String.valueOf(hours > 0 ? (int) DistanceUnit.INSTANCE.convert(distance / hours) : 0));
        durationText.setText(TimeUtils.formatDuration(startTime, endTime));

        // The address block is made visible only when both ends are non-empty; otherwise it is
        // hidden.
        if (!TextUtils.isEmpty(tripItem.getStartPoi()) && !TextUtils.isEmpty(tripItem.getEndPoi())) {
            addressLayout.setVisibility(View.VISIBLE);
            startAddressText.setText(tripItem.getStartPoi());
            endAddressText.setText(tripItem.getEndPoi());
        } else {
            addressLayout.setVisibility(View.GONE);
        }
    }

    public void setHighSpeed(float speed) {
        // The speed is converted to the current unit and truncated. A width of 1 means the number
        // is never padded.
        highSpeedText.setText(String.format(Locale.ENGLISH, "%1d", (int) DistanceUnit.INSTANCE.convert((speed))));
    }

    /**
     * Pushes the tips text 19 dp down. setListData calls this when there are no further trips to
     * list.
     */
    public void setTipsTopMargin() {
        LayoutParams layoutParams = (LayoutParams) tipsText.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp(19);
        tipsText.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // A tap on the upload banner returns early and never also triggers the all-trips callback.
        if (v.getId() == com.mibetro.midrive.app.R.id.rlTripUpload && uploadTripsListener != null) {
            uploadTripsListener.accept(true);
            return;
        }
        if (v.getId() == com.mibetro.midrive.app.R.id.rlTrip && allTripsListener != null) {
            allTripsListener.accept(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && peekHeightConsumer != null) {
            int height = top.getMeasuredHeight();
            int i;
            if (tripUploadLayout.getVisibility() == View.VISIBLE) {
                int tripUploadHeight = tripUploadLayout.getMeasuredHeight();
                Logger.e("888", "onWindowFocusChanged: tripUploadHeight-->" + tripUploadHeight);
                height += tripUploadHeight + DensityUtils.dp(12);
                i = DensityUtils.dp(44);
            } else {
                i = DensityUtils.dp(44);
            }
            height += i;
            peekHeightConsumer.accept(height);
            Logger.e("888", "onWindowFocusChanged: " + height);
        }
    }

    public void setAllTripsListener(Consumer<Boolean> allTripsListener) {
        this.allTripsListener = allTripsListener;
    }

    /**
     * An empty list changes nothing, so the previous binding stays on screen. Otherwise the first
     * trip goes to the header and the rest go to the grouped list.
     */
    public void setListData(List<WheelPathReDesignBean.ListBean> tripItemList) {
        if (!tripItemList.isEmpty()) {
            Logger.e(TAG, "===> ");
            bindTripData(tripItemList.get(0));
            // Runs after bindTripData, so gpsInfos and the banner state are current for the check
            // below.
            resetTripLayout();
            // Copying before remove(0) keeps the caller's list unchanged.
            List<WheelPathReDesignBean.ListBean> listBeans = new ArrayList<>(tripItemList);
            listBeans.remove(0);
            // With a single trip the list area is hidden, because the header already shows that
            // trip.
            tripLayout.setVisibility(listBeans.isEmpty() ? GONE : VISIBLE);
            // The tips margin applies only when no other trips remain, GPS records exist and the
            // upload banner is visible.
            if (listBeans.isEmpty() && !gpsInfos.isEmpty() && tripUploadLayout.getVisibility() == VISIBLE) {
                setTipsTopMargin();
            }
            buildTripGroups(listBeans);
            // Hands over the list just rebuilt, which the click handler also indexes, so clicks
            // resolve to the displayed trips.
            adapter.setTripGroups(tripGroups);
        }
    }

    public void setOnTripItemClickListener(Consumer<WheelPathReDesignBean.ListBean> tripItemClickListener) {
        this.tripItemClickListener = tripItemClickListener;
    }

    /**
     * The consumer receives the peek height each time the window gains focus, as computed in
     * onWindowFocusChanged.
     */
    public void setPeekHeightConsume(Consumer<Integer> peekHeightConsumer) {
        this.peekHeightConsumer = peekHeightConsumer;
    }

    public void setUploadTripsListener(Consumer<Boolean> uploadTripsListener) {
        this.uploadTripsListener = uploadTripsListener;
    }
}
