/*
 * Lists the current user's stored trips that are not yet uploaded, grouped under day headings, and
 * uploads the trip the user taps. createView builds the list and calls loadTrips. A tap calls
 * upload, which reads the trip's track file, posts it with OtaApi and, on success, stores the trip
 * again as uploaded. It then signals other screens over LiveDataBus and reloads the list, which
 * drops that trip.
 */
package com.mibetro.midrive.app.mine.travel.upload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.midrive.app.BaseFragment;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.mine.travel.TravelActivity;
import com.mibetro.midrive.app.model.DBGpsInfo;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.retrofit.OtaApi;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.TripService;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.utils.ThreadUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.trip.adapter.TripUploadAdapter;
import io.reactivex.Observable;

/**
 * The trips on this phone that are not on the backend yet, by day; each can be uploaded with its
 * track file.
 */
public class UploadListFragment extends BaseFragment {
    private TripUploadAdapter adapter;

    public static UploadListFragment newInstance() {
        return new UploadListFragment();
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_list, root, true);
        view.findViewById(R.id.ivBack).setOnClickListener(v -> pop());
        RecyclerView list = view.findViewById(R.id.recycleView);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new TripUploadAdapter(requireContext());
        adapter.showEmptyView(true);
        adapter.setItemClickListener(this::upload);
        list.setAdapter(adapter);
        loadTrips();
    }

    /**
     * Used as the owner key in every trip query here; it is read again on each call.
     */
    private Long userId() {
        return AccountService.getInstance().getCurrentUser().userID;
    }

    private void loadTrips() {
        List<TravelActivity.DateGroup> groups = new ArrayList<>();
        TravelActivity.DateGroup group = null;
        // Trips keep the order queryAllTrips returns them in, and each trip's date text is
        // compared only with the previous group's. A new group therefore starts whenever the day
        // changes from the trip before. Example: days A, A, B, A give three groups: A, B, A.
        for (DBGpsInfo info : TripService.getInstance(requireContext()).queryAllTrips(userId())) {
            if (info.isUpload()) {
                continue;
            }
            WheelPathReDesignBean.ListBean trip = new WheelPathReDesignBean.ListBean();
            trip.setGpsData(info);
            // Built for every trip so its date text can be compared; it is kept only when it
            // starts a new group.
            TravelActivity.DateGroup day = new TravelActivity.DateGroup(requireContext(), trip.getStartTs());
            if (group == null || !group.getDateText().equals(day.getDateText())) {
                group = day;
                groups.add(group);
            }
            new TravelActivity.TripItem(group, trip);
        }
        // Replaces the adapter's groups with the new list, so a trip that has just been uploaded
        // no longer shows.
        adapter.setTripGroups(groups);
    }

    /**
     * Sends the trip and its track file; once the backend has it, the trip is marked uploaded and
     * leaves this list.
     */
    private void upload(WheelPathReDesignBean.ListBean trip) {
        TripService store = TripService.getInstance(requireContext());
        // Finds the stored row by user, device and start time; if none matches, nothing happens
        // and no progress is shown.
        DBGpsInfo info = store.queryTrip(userId(), trip.getDeviceId(), trip.getStartTs());
        if (info == null) {
            return;
        }
        showCircleProgress();
        // fromCallable puts off reading the file until subscription, and a failed read reaches the
        // same error handler as a failed request.
        addDisposable(Observable.fromCallable(() -> new String(Files.readAllBytes(new File(info.getPath()).toPath()), StandardCharsets.UTF_8))
                .flatMap(track -> OtaApi.uploadTrip(info, track))
                .compose(ThreadUtils.applySchedulers())
                .subscribe(result -> {
                    hideCircleProgress();
                    if (result.isSuccess()) {
                        info.setUpload(true);
                        // The row is deleted and inserted again with upload set to true, so
                        // loadTrips skips it from then on.
                        store.deleteTrip(info.getUserId(), info.getDeviceId(), info.getStartTime());
                        store.insertTrip(info);
                        // Observers of this bus key learn that the stored trips changed; the value
                        // 1 carries no further data here.
                        LiveDataBus.getInstance().with("notify_wheel_path_head_or_list", Integer.class).postValue(1);
                        loadTrips();
                    } else {
                        // A rejected upload leaves the stored trip unchanged, so it stays in the
                        // list and can be tried again.
                        showSnack(result.errorMessage);
                    }
                }, e -> {
                    hideCircleProgress();
                    // Any exception, whether from reading the file or from the request, shows the
                    // same network error.
                    showSnack(getString(com.mibetro.midrive.base.R.string.net_error));
                }));
    }
}
