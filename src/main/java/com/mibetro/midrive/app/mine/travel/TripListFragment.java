/*
 * Shows the user's trips as a list grouped by day, with sticky date headers and a filter bar. On
 * lazy init and on each "notify_wheel_path_head_or_list" bus event it loads trips through
 * loadTripData. The first page replaces the fragment's own copy of the trips and is handed to the
 * filter view, whose change callback applyFilter rebuilds the groups from that copy. buildGroups
 * starts a new DateGroup whenever a trip's formatted date differs from the previous trip's, so
 * trips must arrive ordered by date for each day to form one group. The groups list is shared with
 * the adapter and with the click listener, which finds trips by group and child position.
 */
package com.mibetro.midrive.app.mine.travel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.trip.adapter.TripDetailsAdapter;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.mine.travel.TravelActivity.DateGroup;
import com.mibetro.midrive.app.mine.travel.tripFilterHelp.TripFilterKey;
import com.mibetro.midrive.app.mine.travel.tripFilterHelp.TripFilterParams;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.model.WheelPathReDesignBean.ListBean;
import com.mibetro.midrive.app.view.MainRefreshFooter;
import com.mibetro.midrive.app.view.TripFilterView;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mibetro.midrive.base.utils.WifiUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TripListFragment extends TripTrackFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;
    private MainRefreshFooter footer;
    private StickyHeaderLayout stickyHeader;
    private TripDetailsAdapter adapter;
    private TripFilterView filterView;
    private ListBean lastTrip;
    /**
     * Handed to the adapter by reference and changed in place by buildGroups and applyFilter.
     */
    private List<DateGroup> groups = new ArrayList<>();
    /**
     * Unfiltered trips of the last full load; applyFilter reads this list and never changes it.
     */
    private List<ListBean> trips = new ArrayList<>();

    public static TripListFragment newInstance() {
        TripListFragment fragment = new TripListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On failure the empty view shows only if no trips were loaded before, so a failed reload
     * keeps the previous list on screen.
     */
    private void loadTrips(int order) {
        loadTripData(order,
                this::onTripRetrieved,
                err -> {
                    ignoreError(err);
                    if (trips.isEmpty()) {
                        adapter.showEmptyView(true);
                    }
                    refreshLayout.finishRefresh();
                });

    }

    private void onTripRetrieved(WheelPathReDesignBean trip) {
        showTrips(trip, false);
    }

    private void applyFilter(TripFilterParams params) {
        if (trips.isEmpty()) {
            groups.clear();
            adapter.setTripGroups(groups);
            adapter.showEmptyView(true);
            return;
        }
        List<ListBean> filtered = new ArrayList<>();
        Long startTS = params.getStartTs();
        Long endTS = params.getEndTs();
        // The time filter applies only when both bounds are set; a single bound is ignored.
        boolean hasTimeRange = startTS != null && endTS != null;
        List<TripFilterKey> keys = params.getKeys();
        for (ListBean trip : trips) {
            // A trip is kept when its span overlaps the range at all: for range 100–200, a trip
            // 150–250 stays and a trip 50–90 is dropped.
            if (hasTimeRange) {
                long tripStartTS = trip.getStartTs();
                long tripEndTS = trip.getEndTs();
                // NOTE: compare the start/end time of both time range (trip and params)
                if (tripEndTS < startTS || tripStartTS > endTS) {
                    continue;
                }
            }
            // An empty key list means no type filter; otherwise a trip stays when its key equals
            // any selected key.
            if (!keys.isEmpty()) {
                TripFilterKey tripKey = TripFilterKey.fromTrip(trip);
                boolean shouldInclude = false;
                for (TripFilterKey key : keys) {
                    if (key.equals(tripKey)) {
                        shouldInclude = true;
                        break;
                    }
                }
                if (!shouldInclude) {
                    continue;
                }
            }
            filtered.add(trip);
        }
        adapter.setHeadersEnabled(!params.isFilterActive());
        groups.clear();
        // more is false, so the groups are rebuilt from scratch out of the filtered trips.
        buildGroups(filtered, false);
        adapter.setTripGroups(groups);
        adapter.showEmptyView(filtered.isEmpty());
        if (stickyHeader != null) {
            adapter.getItemCount();
            stickyHeader.updateStickyView();
        }
    }

    @Override
    public void initListeners() {
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter groupedAdapter,
                          BaseViewHolder holder,
                          int groupPosition, int childPosition) {
                // Clicks are ignored while offline or when the group position is past the end of
                // the current groups.
                if (!WifiUtils.isNetworkAvailable() || groupPosition >= getGroups(TripListFragment.this).size()) {
                    return;
                }
                DateGroup group = getGroups(TripListFragment.this).get(groupPosition);
                ListBean trip = group.items.get(childPosition).getTrip();
                trip.getStoreType();
                extraTransaction().start(TripDetailsFragment.newInstance(trip));
            }
        });

        // 监听是否刷新标题和列表
        LiveDataBus.getInstance().with("notify_wheel_path_head_or_list", Integer.class)
                .observe(getViewLifecycleOwner(), this::onHeadOrListChanged);

        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onHeadOrListChanged(Integer integer) {
        // Any value on the bus triggers a full reload; the integer itself is not read.
        loadTrips(-1);
    }

    private void onBackClicked(View view) {
        pop();
    }

    @Override
    public void initViews(View root) {
        backButton = root.findViewById(R.id.ivBack);
        refreshLayout = root.findViewById(R.id.smartLayout);

        // Both gestures are off and onTripRetrieved always passes more as false, so this screen
        // only does full loads on its own.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        stickyHeader = root.findViewById(R.id.stickyHeaderLayout);
        RecyclerView recycleView = root.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new TripDetailsAdapter(requireContext());
        recycleView.setAdapter(adapter);
        filterView = root.findViewById(R.id.tripFilterView);
        // Each filter change runs applyFilter against the stored trips.
        filterView.setOnTripFilterChanged(this::applyFilter);
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // First load happens when the fragment is lazily initialised, with order -1.
        loadTrips(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_trips;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance puts no keys in the bundle, so both params stay null when the fragment is
        // made that way.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public int setTitleBar() {
        return R.id.topBar;
    }

    @Override
    public void showTrips(WheelPathReDesignBean wheelPath, boolean more) {
        // A null body only ends the pending refresh or load-more and leaves the data as it was.
        if (wheelPath == null) {
            if (more && footer != null) {
                footer.setMore(false);
                footer.attachRefreshLayout(refreshLayout, true);
            }
            if (more) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.finishRefresh();
            }
            return;
        }
        List<ListBean> trips = wheelPath.getList();
        // A full load replaces the stored trips with a copy and feeds the filter view; the groups
        // are not built here. An empty page clears the trips, the groups and the filter.
        if (!more) {
            if (trips != null && !trips.isEmpty()) {
                lastTrip = trips.get(trips.size() - 1);
                this.trips = new ArrayList<>(trips);
                filterView.setVisibility(View.VISIBLE);
                filterView.setSourceTrips(this.trips);
            } else {
                this.trips.clear();
                filterView.setVisibility(View.GONE);
                filterView.setSourceTrips(Collections.emptyList());
                groups.clear();
                adapter.setTripGroups(groups);
                adapter.showEmptyView(true);
            }
            refreshLayout.finishRefresh(100);
        } else {
            // An extra page is appended to the groups, continuing the last date group, but is not
            // added to trips, so a later filter leaves it out.
            if (trips != null && !trips.isEmpty()) {
                lastTrip = trips.get(trips.size() - 1);
                buildGroups(trips, more);
            }
            if (footer != null) {
                // A page of 10 or more counts as possibly followed by more: with 10 trips loading
                // stays open, with 7 loadAll is true and load-more ends.
                footer.setMore(trips != null && trips.size() >= 10);
                footer.attachRefreshLayout(refreshLayout, true);
            }
            boolean loadAll = trips == null || trips.size() < 10;
            refreshLayout.finishLoadMore(100, true, loadAll);
        }
        adapter.setTripGroups(groups);
    }

    static List<DateGroup> getGroups(TripListFragment tripListFragment) {
        return tripListFragment.groups;
    }

    private static void ignoreError(String err) {
    }

    /**
     * With more, grouping continues from the last existing group, so a page starting on the same
     * day as the previous page's last trip joins that header; otherwise the groups are cleared
     * first. Trips dated A, A, B, A give the groups A(2), B(1), A(1). A DateGroup is built for
     * every trip just to format its date and is kept only when that date is new.
     */
    private void buildGroups(List<ListBean> trips, boolean more) {
        DateGroup prevGroup = null;
        if (more) {
            if (groups.size() > 0) {
                prevGroup = groups.get(groups.size() - 1);
            }
        } else {
            groups.clear();
        }
        for (ListBean trip : trips) {
            DateGroup newGroup = new DateGroup(requireContext(), trip.getStartTs());
            String dateText = newGroup.getDateText();
            if (prevGroup == null ||
                !prevGroup.getDateText().equals(dateText)) {
                // new date
                groups.add(newGroup);
                prevGroup = newGroup;
            }
            // The constructor adds the trip to prevGroup, which is the current day's group at this
            // point.
            new TravelActivity.TripItem(prevGroup, trip);
        }
    }
}
