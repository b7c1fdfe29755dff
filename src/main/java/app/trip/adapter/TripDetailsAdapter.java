/*
 * Shows trips grouped by date in a grouped RecyclerView adapter, with a date title from each
 * DateGroup's dateText and one row per trip. setTripGroups and setHeadersEnabled change state and
 * call notifyDataChanged(); the overrides read tripGroups and treat null as no groups.
 * getEmptyView inflates an empty-state view with the transparent trips icon and the empty-list message.
 */
package app.trip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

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

public class TripDetailsAdapter extends GroupedRecyclerViewAdapter {


    /**
     * Held by reference, not copied; stays null until setTripGroups, and the row binding in
     * onBindChildViewHolder
     * does not check for null.
     */
    private List<TravelActivity.DateGroup> tripGroups;
    private boolean headersEnabled = true;

    public TripDetailsAdapter(Context context) {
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
        // A null list or a null entry counts as 0 items.
        return tripGroups != null && tripGroups.get(i) != null ? tripGroups.get(i).getItemCount() : 0;
    }

    @Override
    public boolean hasHeader(int i) {
        // False when headers are disabled or there is no data; otherwise true only for an index
        // inside the list, e.g. with 3 groups i = 3 gives false.
        if (!headersEnabled || tripGroups == null) {
            return false;
        }
        return i >= 0 && i < tripGroups.size();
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
        return R.layout.item_map_all_travel_details;
    }

    @Override
    public View getEmptyView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_empty_common, viewGroup, false);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        ivIcon.setImageDrawable(ResourcesCompat.getDrawable(viewGroup.getResources(), R.mipmap.ic_empty_state_trips_transparent, null));
        TextView tvMsg = view.findViewById(R.id.tvMsg);
        tvMsg.setText(viewGroup.getContext().getString(R.string.trip_list_empty));
        return view;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Skips binding for a null list or a position outside it rather than throwing.
        if (tripGroups == null || groupPosition < 0 || groupPosition >= tripGroups.size()) {
            return;
        }

        holder.setText(R.id.tvTitle, tripGroups.get(groupPosition).dateText);

        holder.itemView.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.bg_f7f7f7, null));
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Unlike onBindHeaderViewHolder, no range or null check: groupPosition and childPosition must point at an
        // existing trip.
        WheelPathReDesignBean.ListBean trip = tripGroups.get(groupPosition).items.get(childPosition).getTrip();
        // Divided by 1000 before formatting, e.g. 12500 gives 12.5.
        double distance = trip.getDistance() / 1000d;
        Long startTime = trip.getStartTs();
        long endTime = trip.getEndTs();
        String deviceName = TripFilterHelper.getDeviceName(mContext, trip);
        // Average speed is distance over duration in hours, truncated to int, e.g. 12.5 over 0.5 h
        // gives 25; timestamps are divided by 1000 first. A zero duration gives 0.
        double hours = TimeUtils.getDurationHours(startTime / 1000, endTime / 1000);
        int speed = hours > 0 ? (int) (distance / hours) : 0;
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
        holder.setText(R.id.tvKm, String.format(Locale.ENGLISH, "%.1f", DistanceUnit.INSTANCE.formatDistance(distance)))
                .setText(R.id.tvUnit, DistanceUnit.INSTANCE.getUnitLabel(false))
                .setText(R.id.tvTimeQuantum, TripView.formatTimeRange(startTime, endTime))
                .setText(R.id.tvTimeLong, TimeUtils.formatDuration(startTime, endTime))
                .setText(R.id.tvDeviceName, deviceName)
                .setText(R.id.tvAvgSpeed, DistanceUnit.INSTANCE.formatSpeed(speed, true));

        // The address block shows only when both start and end POIs are non-empty.
        if (TextUtils.isEmpty(trip.getEndPoi()) || TextUtils.isEmpty(trip.getStartPoi())) {
            holder.setVisibility(R.id.groupAddress, View.GONE);
        } else {
            holder.setVisibility(R.id.groupAddress, View.VISIBLE)
                    .setText(R.id.tvStartAddress, trip.getStartPoi())
                    .setText(R.id.tvEndAddress, trip.getEndPoi());
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int i) {

    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return super.getChildViewType(groupPosition, childPosition);
    }

    public void setTripGroups(List<TravelActivity.DateGroup> groups) {
        this.tripGroups = groups;
        notifyDataChanged();
    }

    public void setHeadersEnabled(boolean enabled) {
        // notifyDataChanged() runs only when the value actually changes.
        if (headersEnabled != enabled) {
            headersEnabled = enabled;
            notifyDataChanged();
        }
    }
}
