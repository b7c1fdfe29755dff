/*
 * Shows a horizontally scrolling row of text options. setSourceTrips rebuilds the row: an "All"
 * option tagged null, then one option per group from TripFilterHelper.groupTrips, tagged with its
 * key. After the rebuild it selects All. select matches options by their view tags, gives the
 * chosen one the accent colour, and sends the listener a TripFilterParams whose key list is empty
 * for All and a single key otherwise.
 */
package com.mibetro.midrive.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.mine.travel.tripFilterHelp.TripFilterHelper;
import com.mibetro.midrive.app.mine.travel.tripFilterHelp.TripFilterKey;
import com.mibetro.midrive.app.mine.travel.tripFilterHelp.TripFilterParams;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filters the trip list by device: "All", then one option per device the trips came from (the
 * most recent first). Each change, and each new set of trips (which shows all again), is handed to
 * the listener.
 */
public class TripFilterView extends HorizontalScrollView {
    private final LinearLayout options;
    private Consumer<TripFilterParams> listener;
    private TripFilterKey selected;

    public TripFilterView(Context context) {
        this(context, null);
    }

    public TripFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = new LinearLayout(context);
        addView(options);
    }

    /**
     * A listener set after setSourceTrips gets nothing until the next tap or rebuild.
     */
    public void setOnTripFilterChanged(Consumer<TripFilterParams> listener) {
        this.listener = listener;
    }

    public void setSourceTrips(List<WheelPathReDesignBean.ListBean> trips) {
        options.removeAllViews();
        // Clears the previous choice, because the old keys may not exist among the new trips.
        selected = null;
        addOption(getContext().getString(R.string.trip_filter_all), null);
        for (TripFilterHelper.TripFilterItem item : TripFilterHelper.groupTrips(getContext(), trips)) {
            addOption(item.name, item.key);
        }
        // Selecting null after each rebuild sends the listener unfiltered params whenever the
        // trips change.
        select(null);
    }

    private void addOption(String name, TripFilterKey key) {
        TextView option = new TextView(getContext());
        option.setText(name);
        option.setTag(key);
        option.setPadding(32, 16, 32, 16);
        option.setOnClickListener(v -> select(key));
        options.addView(option);
    }

    private void select(TripFilterKey key) {
        selected = key;
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = (TextView) options.getChildAt(i);
            // All is matched by a null tag, and the other options by equals. If two options carry
            // equal keys, both are coloured as chosen.
            boolean chosen = key == null ? option.getTag() == null : key.equals(option.getTag());
            option.setTextColor(ContextCompat.getColor(getContext(), chosen ? R.color.colorAccent : R.color.textColorSecondary));
        }
        if (listener != null) {
            // Example: tapping All gives an empty list, and tapping a device option with key k
            // gives a new mutable list [k].
            List<TripFilterKey> keys = selected == null ? Collections.emptyList() : new ArrayList<>(Collections.singletonList(selected));
            listener.accept(new TripFilterParams(null, null, keys));
        }
    }
}
