/*
 * Hosts the trips screen and defines the row model that the trip list groups trips into. On
 * creation it loads a NoTripsFragment into the root container, reusing one if it is found.
 * Activity results go on to the top fragment only when that fragment is a TripAnimationFragment.
 * ListItem carries a row type, DateGroup is a header holding the trips of one formatted start
 * date, and TripItem ties one trip to its group. A TripItem adds itself to its group as it is
 * built. hasTrips reports whether TripService holds any trip for the current user.
 */
package com.mibetro.midrive.app.mine.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.WheelPathReDesignBean.ListBean;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.TripService;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/travel", extras = 1)
public class TravelActivity extends BaseActivity implements View.OnClickListener, ShareVideoFragment.OnShareListener {
    /**
     * Row types stored in ListItem.type: DateGroup always passes TYPE_HEADER and TripItem always
     * passes TYPE_ITEM.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private static final String TAG = "TravelActivity";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the activity, so they are handed on by hand, and only a
        // TripAnimationFragment on top receives them.
        SupportFragment top = getTopFragment();
        if (top instanceof TripAnimationFragment) {
            ((TripAnimationFragment) top).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_travel);
        StatusBarUtils.setLightStatusBar(this, true);

        initViews();
        // Reuse a NoTripsFragment if one is already found, so a second one is not made.
        NoTripsFragment noTrip = findFragment(NoTripsFragment.class);
        if (noTrip == null) {
            noTrip = NoTripsFragment.newInstance(true);
        }
        loadRootFragment(R.id.root, noTrip);
    }

    /**
     * The screen's views are its pages'; it has none of its own to set up.
     */
    private void initViews() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onShareResult(int resultCode) {
        Logger.e(TAG + "888", "onShare: ");
    }

    public static class DateGroup extends ListItem {
        public String dateText;
        /**
         * Filled only through addItem, which TripItem's constructor calls, so trips keep the order
         * they were built in.
         */
        public List<TripItem> items = new ArrayList<>();
        private final Context context;

        public DateGroup(Context context, Long startTS) {
            super(TYPE_HEADER);
            this.context = context;
            // The date text is formatted once, here. TripListFragment compares these texts to
            // decide whether consecutive trips share a group, so trips on the same formatted day
            // belong to one header.
            dateText = AppUtils.formatDate(context, startTS, context.getString(com.mibetro.midrive.base.R.string.date_format_yyyyMMdd));
        }

        public void addItem(TripItem item) {
            items.add(item);
        }

        public int getItemCount() {
            return items.size();
        }

        public String getDateText() {
            return dateText;
        }
    }

    public static class ListItem {
        int type;

        public ListItem(int type) {
            this.type = type;
        }
    }

    public static class TripItem extends ListItem {
        DateGroup group;
        ListBean trip;

        /**
         * Building the item appends it to g, so g must not be null and callers need not keep the
         * returned object.
         */
        public TripItem(DateGroup g, ListBean trip) {
            super(TYPE_ITEM);
            this.group = g;
            this.trip = trip;
            g.addItem(this);
        }

        public ListBean getTrip() {
            return trip;
        }
    }

    /**
     * Returns true when TripService's trip list for the current user's id has at least one entry.
     */
    public boolean hasTrips() {
        TripService repository = TripService.getInstance(this);
        Long userId = AccountService.getInstance().getUserInfo().userID;
        List<?> trips = repository.getTripsByUser(userId);
        return !trips.isEmpty();
    }
}
