/*
 * Date-grouped trip list using the item_map_travel_details row layout; the device name hides when
 * empty and the last row of the last group swaps line for line2. It has no empty-state view or
 * header switch, and setTripGroups stores the list and calls notifyDataChanged().
 */
package app.trip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.mine.travel.TravelActivity;
import com.mibetro.midrive.app.mine.travel.tripFilterHelp.TripFilterHelper;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.view.TripView;
import com.mibetro.midrive.base.utils.DistanceUnit;
import com.mibetro.midrive.base.utils.TimeUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;

import java.util.List;
import java.util.Locale;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class TripPathAdapter extends GroupedRecyclerViewAdapter {


    private List<TravelActivity.DateGroup> tripGroups;

    public TripPathAdapter(Context context) {
        super(context);
    }

    @Override
    public int getGroupCount() {
        return tripGroups != null ? tripGroups.size() : 0;
    }

    @Override
    public int getFooterLayout(int i) {
        return 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns 0 while no list is set; otherwise the item count of entry i.
        return tripGroups != null ? tripGroups.get(i).getItemCount() : 0;
    }

    @Override
    public boolean hasHeader(int i) {
        // True for every index once a list is set, false for all while it is null.
        return tripGroups != null;
    }

    @Override
    public boolean hasFooter(int i) {
        return false;
    }

    @Override
    public int getHeaderLayout(int i) {
        return R.layout.item_wheel_path_date_title;
    }

    @Override
    public int getChildLayout(int i) {
        return R.layout.item_map_travel_details;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // No null or range check; relies on a list being set.
        holder.setText(R.id.tvTitle, tripGroups.get(groupPosition).dateText);
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        List<TravelActivity.TripItem> items = tripGroups.get(groupPosition).items;
        WheelPathReDesignBean.ListBean trip = items.get(childPosition).getTrip();
        // e.g. 12500 gives 12.5.
        double distance = trip.getDistance() / 1000d;
        Long startTime = trip.getStartTs();
        long endTime = trip.getEndTs();
        // Distance over duration in hours, truncated, e.g. 12.5 over 0.5 h gives 25; timestamps
        // are divided by 1000 first.
        double hours = TimeUtils.getDurationHours(startTime / 1000, endTime / 1000);
        int speed = hours > 0 ? (int) (distance / hours) : 0;
        String name = TripFilterHelper.getDeviceName(mContext, trip);
        // The device name view is hidden when the name is empty so no blank line shows.
        holder.setText(R.id.tvKm, String.format(Locale.ENGLISH, "%.1f", DistanceUnit.INSTANCE.formatDistance(distance)))
                .setText(R.id.tvUnit, DistanceUnit.INSTANCE.getUnitLabel(false))
                .setText(R.id.tvTimeQuantum, TripView.formatTimeRange(startTime, endTime))
                .setText(R.id.tvTimeLong, TimeUtils.formatDuration(startTime, endTime))
                .setText(R.id.tvAvgSpeed, DistanceUnit.INSTANCE.formatSpeed(speed, true))
                .setText(R.id.tvDeviceName, name)
                .setVisibility(R.id.tvDeviceName, TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(trip.getEndPoi()) || TextUtils.isEmpty(trip.getStartPoi())) {
            holder.setVisibility(R.id.groupAddress, View.GONE);
        } else {
            holder.setVisibility(R.id.groupAddress, View.VISIBLE)
                    .setText(R.id.tvStartAddress, trip.getStartPoi())
                    .setText(R.id.tvEndAddress, trip.getEndPoi());
        }
        // Matches only the final child of the final group, e.g. 2 groups with 3 items in the last
        // gives groupPosition 1, childPosition 2; there line is hidden and line2 shown.
        if (groupPosition == tripGroups.size() - 1 && childPosition == items.size() - 1) {
            holder.setVisibility(R.id.line, View.GONE)
                    .setVisibility(R.id.line2, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.line, View.VISIBLE)
                    .setVisibility(R.id.line2, View.GONE);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int i) {

    }

    public void setTripGroups(List<TravelActivity.DateGroup> groups) {
        this.tripGroups = groups;
        notifyDataChanged();
    }

}
