/*
 * Shows the empty-trips screen and, when created with a true flag, tries to replace it with a trip
 * list as soon as it becomes visible. newInstance stores the flag, onCreate reads it back, and
 * onVisible checks the network and then calls the base class's loadTripData. That load ends in
 * showTrips, which either keeps the empty state or asks the activity to show a list fragment, or
 * in showNetError. The host must be a TravelActivity, because onAttach casts the context to it.
 */
package com.mibetro.midrive.app.mine.travel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.base.utils.StatusBarUtils;
import com.mibetro.midrive.base.utils.WifiUtils;

import java.util.List;

public class NoTripsFragment extends TripTrackFragment {
    public static final String TAG = "o";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private boolean loadOnVisible;
    private TravelActivity activity2;
    private ImageView backButton;
    private ImageView placeholderImage;
    private TextView emptyText;
    private String extraParam;

    public NoTripsFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_trips;
    }

    private void onBackClick(View v) {
        activity2.finish();
    }

    /**
     * Success callback from loadTripData; it hides the loading indicator that onVisible showed.
     */
    private void showTrips(WheelPathReDesignBean wheelPathReDesignBean) {
        activity2.hideLoading();
        List<WheelPathReDesignBean.ListBean> trips = wheelPathReDesignBean.getList();
        // A null or empty list keeps this fragment and only sets the empty-state image and text.
        if (trips == null || trips.isEmpty()) {
            placeholderImage.setImageResource(R.mipmap.ic_empty_state_trips);
            emptyText.setText(R.string.have_not_trips);
            return;
        }
        // Any trips at all hand the whole list to a new list fragment through the activity.
        activity2.showFragment(TripListFragment2.newInstance(trips));
    }

    private void showNetError(String error) {
        activity2.hideLoading();
        placeholderImage.setImageResource(R.mipmap.ic_empty_state_trips);
        emptyText.setText(com.mibetro.midrive.base.R.string.net_error);
    }

    /**
     * Only param1 is stored, so onCreate reads null for the second argument.
     */
    public static NoTripsFragment newInstance(boolean param1) {
        NoTripsFragment fragment = new NoTripsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not a TravelActivity throws ClassCastException here.
        activity2 = (TravelActivity) context;
    }

    @Override
    public boolean onBackPressedSupport() {
        activity2.finish();
        // Returning true consumes the back press after closing the activity.
        return true;
    }

    @Override
    public void initViews(View root) {
        placeholderImage = root.findViewById(R.id.ivPlaceHolder);
        backButton = root.findViewById(R.id.ivBack);
        emptyText = root.findViewById(R.id.tvNoTrip);

        ((ConstraintLayout.LayoutParams)  backButton.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight(activity2);
        backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loadOnVisible = getArguments().getBoolean(ARG_PARAM1);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (loadOnVisible) {
            activity2.showLoading();
            // When offline, the network error text is shown at once and no query is started.
            if (!WifiUtils.isNetworkConnected()) {
                activity2.hideLoading();
                placeholderImage.setImageResource(R.mipmap.ic_empty_state_trips);
                emptyText.setText(com.mibetro.midrive.base.R.string.net_error);
                return;
            }
            // Any mode other than -1 is passed to TripService.queryTrips.
            loadTripData(5, this::showTrips, this::showNetError);
        } else {
            // With the flag false nothing is loaded and the empty state is shown directly.
            placeholderImage.setImageResource(R.mipmap.ic_empty_state_trips);
            emptyText.setText(R.string.have_not_trips);
        }
    }
}
