/*
 * Lists trips grouped by date with an upload button on each row. setTripGroups stores the groups
 * and calls notifyDataChanged(); rows show distance, an HH:mm start-end range, duration and average speed, and
 * tapping tvUpload hands that row's trip to the consumer set by setItemClickListener. getEmptyView
 * supplies an empty-state view with the standard trips icon.
 */
package app.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.mine.travel.TravelActivity;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.utils.DistanceUnit;
import com.mibetro.midrive.base.utils.TimeUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;

import java.util.List;
import java.util.Locale;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class TripUploadAdapter extends GroupedRecyclerViewAdapter {
    private List<TravelActivity.DateGroup> tripGroups;


    /**
     * May be null; read at click time, so setting it after rows are bound still takes effect.
     */
    private Consumer<WheelPathReDesignBean.ListBean> itemClickListener;

    public TripUploadAdapter(Context context) {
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
        // Always true, even with no list.
        return true;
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
        return R.layout.item_upload_trip;
    }

    @Override
    public View getEmptyView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_empty_common, viewGroup, false);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        ivIcon.setImageDrawable(ResourcesCompat.getDrawable(viewGroup.getResources(), R.mipmap.ic_empty_state_trips, null));
        TextView tvMsg = view.findViewById(R.id.tvMsg);
        tvMsg.setText(viewGroup.getContext().getString(R.string.trip_list_empty));
        return view;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // No null or range check; relies on a list being set.
        holder.setText(R.id.tvTitle, tripGroups.get(groupPosition).dateText);
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        WheelPathReDesignBean.ListBean trip = tripGroups.get(groupPosition).items.get(childPosition).getTrip();
        double distance = trip.getDistance() / 1000d;
        Long startTime = trip.getStartTs();
        long endTime = trip.getEndTs();
        // Joins start and end formatted with the HH:mm pattern, e.g. 08:05-08:47.
        String time = AppUtils.formatTime(mContext, startTime, "HH:mm") + "-" +
                AppUtils.formatTime(mContext, endTime, "HH:mm");
        // Distance over duration in hours, truncated, e.g. 12.5 over 0.5 h gives 25; timestamps
        // are divided by 1000 first.
        double hours = TimeUtils.getDurationHours(startTime / 1000, endTime / 1000);
        int speed = hours > 0 ? (int) (distance / hours) : 0;
        holder.setText(R.id.tvKm, String.format(Locale.ENGLISH, "%.1f", DistanceUnit.INSTANCE.formatDistance(distance)))
                .setText(R.id.tvUnit, DistanceUnit.INSTANCE.getUnitLabel(false))
                .setText(R.id.tvTimeQuantum, time)
                .setText(R.id.tvTimeLong, TimeUtils.formatDuration(startTime, endTime))
                .setText(R.id.tvAvgSpeed, DistanceUnit.INSTANCE.formatSpeed(speed, true));

        // Attached on each bind, replacing any earlier listener on a reused view, and captures
        // this row's trip.
        holder.getView(R.id.tvUpload).setOnClickListener(v -> onUploadClick(trip, v));
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int i) {

    }

    private void onUploadClick(WheelPathReDesignBean.ListBean trip, View v) {
        // A click with no consumer set does nothing.
        if (itemClickListener != null) {
            itemClickListener.accept(trip);
        }
    }

    public void setTripGroups(List<TravelActivity.DateGroup> groups) {
        this.tripGroups = groups;
        notifyDataChanged();
    }

    public void setItemClickListener(Consumer<WheelPathReDesignBean.ListBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
