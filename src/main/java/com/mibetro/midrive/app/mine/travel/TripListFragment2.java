/*
 * Shows a map with the first trip's track, a bottom-sheet trip list and a top bar whose look
 * follows the sheet's drag position. initViews creates the map fragment and binds the views, then
 * initListeners wires clicks, the sheet callback, the map-ready hook and a live-data bus observer.
 * When the map becomes ready, hasLoaded is set and loadTrips fills the sheet from pathList. The
 * first trip becomes selectedTrip, and its track is loaded through the inherited loadLocalTrack. A
 * bus notification fetches fresh trips, which then either redraw the map or swap in an empty-state
 * fragment.
 */
package com.mibetro.midrive.app.mine.travel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.core.widget.NestedScrollView;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.mine.travel.upload.UploadListFragment;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.view.TripView;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.utils.DensityUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.StatusBarUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.util.List;

/**
 * mapView, activity, pathPoints, avgSpeed and the load helpers come from TripTrackFragment.
 * locationButton is public because MapStateListener toggles it.
 */
public class TripListFragment2 extends TripTrackFragment implements View.OnClickListener {

    /**
     * Also used as the prefix of the log tags in this class, with "888" appended.
     */
    public static final String TAG = "i0";
    private ImageView videoView;
    private TripView tripView;
    /**
     * Comes from the arguments in onCreate and is replaced when a bus-triggered reload returns a
     * non-empty list. Its element at index 0 becomes selectedTrip.
     */
    private List<WheelPathReDesignBean.ListBean> pathList;
    /**
     * Read by the video button; it stays null until loadTrips emits a trip.
     */
    private WheelPathReDesignBean.ListBean selectedTrip;
    private BottomSheetBehavior<NestedScrollView> bottomSheetBehavior;
    private NestedScrollView bottomSheetParent;

    private static final String ARG_PATH_LIST = "pathListBean";
    /**
     * Set only in onMapReady. It gates track loading, zooming, trip detail navigation and
     * onVisible's map settings, so none of these run against a map that is not ready.
     */
    private boolean hasLoaded;
    public ImageView returnBg;
    public ImageView menuBg;
    public ImageView locationButton;
    public RelativeLayout returnLayout;
    public RelativeLayout menuLayout;
    public RelativeLayout topBar;
    public RelativeLayout topBarParent;
    private View statusView;

    public static TripListFragment2 newInstance(List<WheelPathReDesignBean.ListBean> pathList) {
        Bundle args = new Bundle();
        // The cast needs a List implementation that is also Serializable, such as ArrayList; any
        // other list throws ClassCastException here.
        args.putSerializable(ARG_PATH_LIST, (Serializable) pathList);
        TripListFragment2 fragment = new TripListFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_travel_list;
    }


    @Override
    public void initListeners() {
        // Returning true consumes every touch on the trip view, so its own touch handling never
        // runs.
        tripView.setOnTouchListener((view, motionEvent) -> true);
        returnLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        bottomSheetBehavior.addBottomSheetCallback(new SheetSlideCallback());
        tripView.setOnTripItemClickListener(new Consumer<WheelPathReDesignBean.ListBean>() {
            @Override
            public void accept(WheelPathReDesignBean.ListBean trip) {
                // The sheet is collapsed and scrolled to its top on every item tap, but the
                // details screen opens only once hasLoaded is true.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                bottomSheetParent.smoothScrollTo(0, 0);
                if (hasLoaded) {
                    extraTransaction().start(TripDetailsFragment.newInstance(trip));
                }
            }
        });

        tripView.setAllTripsListener(this::onAllTripsClicked);
        tripView.setUploadTripsListener(this::onUploadTripsClicked);

        // Map readiness is what starts trip loading; see onMapReady.
        mapView.setOnMapReadyListener(this::onMapReady);
        // The observer is bound to the view lifecycle, so it stops with the view. Any Integer
        // posted on this key triggers a reload, and its value is ignored.
        LiveDataBus.getInstance().with("notify_wheel_path_head_or_list", Integer.class)
                .observe(getViewLifecycleOwner(), this::onWheelPathNotify);

        // The parent's load callback passes a Boolean that drives updateVideoVisibility.
        setLoadCallback(this::updateVideoVisibility);
        tripView.setPeekHeightConsume(new Consumer<Integer>() {
            @Override
            public void accept(Integer peekHeight) {
                // This direct value is overwritten by the animator's first frame, which starts at
                // 20dp.
                bottomSheetBehavior.setPeekHeight(peekHeight);
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                Logger.e(TAG + "888", "accept: " + DensityUtils.dp2px(241) + "  peekHeight::" + peekHeight);
                // The peek height animates from 20dp to the reported height over 500 ms, and the
                // video button's bottom margin stays 10dp below it. For example, at density 3 with
                // peekHeight 700px, the peek goes from 60px to 700px and the margin from 30px to
                // 690px.
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(20), peekHeight);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatorValue = (int) animation.getAnimatedValue();
                        params.bottomMargin = animatorValue - DensityUtils.dp2px(10);
                        videoView.setLayoutParams(params);
                        bottomSheetBehavior.setPeekHeight(animatorValue);
                    }
                });
                valueAnimator.setDuration(500)
                        .start();
            }
        });

    }

    /**
     * A true value applies the map settings and passes avgSpeed to the trip view before showing
     * the button; a false value only hides it.
     */
    private void updateVideoVisibility(Boolean show) {
        if (show) {
            applyMapSetting();
            tripView.setHighSpeed(avgSpeed);
        }
        videoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViews(View v) {
        // initListeners registers the map-ready listener on mapView, so mapView must already exist
        // when that runs. The map fragment is placed into R.id.container through the child
        // fragment manager.
        mapView = BaseApplication.from(requireContext()).getMapProvider().getMapView(requireContext(), 4);
        getChildFragmentManager().beginTransaction().replace(R.id.container, mapView).commit();

        videoView = v.findViewById(R.id.ivVideo);
        tripView = v.findViewById(R.id.bottomSheet);
        bottomSheetParent = v.findViewById(R.id.bottomSheetParent);
        // BottomSheetBehavior.from throws IllegalArgumentException unless bottomSheetParent is a
        // direct CoordinatorLayout child with a bottom sheet behavior.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetParent);
        topBar = v.findViewById(R.id.rlTopBar);
        topBarParent = v.findViewById(R.id.rlTopBarParent);
        statusView = v.findViewById(R.id.viewStatus);
        returnLayout = v.findViewById(R.id.rlReturn);
        menuLayout = v.findViewById(R.id.rlMenu);
        returnBg = v.findViewById(R.id.ivReturnBg);
        menuBg = v.findViewById(R.id.ivMenuBg);
        locationButton = v.findViewById(R.id.ivLocation);

        ((RelativeLayout.LayoutParams) statusView.getLayoutParams()).height = StatusBarUtils.getStatusBarHeight(activity);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching this fragment to any activity other than a TravelActivity throws
        // ClassCastException.
        activity = (TravelActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, pathList stays null.
        if (getArguments() != null) {
            pathList = (List<WheelPathReDesignBean.ListBean>) getArguments().getSerializable(ARG_PATH_LIST);
        }
    }

    /**
     * Back closes the whole activity instead of popping this fragment.
     */
    @Override
    public boolean onBackPressedSupport() {
        activity.finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlReturn) {
            activity.finish();
        } else if (v.getId() == R.id.rlMenu) {
            extraTransaction().start(TripSettingFragment.newInstance());
        } else if (v.getId() == R.id.ivLocation) {
            // Zooming needs a ready map and at least two track points to frame.
            if (hasLoaded && null != pathPoints && pathPoints.size() >= 2) {
                mapView.zoomToPoints(pathPoints);
            }
        } else if (v.getId() == R.id.ivVideo) {
            if (null != selectedTrip) {
                // A storeType of 1 shows the processing message. A null storeType or any other
                // value opens the trip animation.
                if (selectedTrip.getStoreType() != null && selectedTrip.getStoreType() == 1) {
                    showSnack(getString(R.string.trip_being_processed));
                } else {
                    extraTransaction().start(TripAnimationFragment.newInstance(selectedTrip, true));
                }
            }
        }
    }

    /**
     * Fades the video and location buttons over the first 50dp of upward drag, measured from the
     * sheet's top at the first slide after a collapse. At density 3 that span is 150px: a 75px
     * drag gives an alpha of 0.5, and 150px or more gives 0. Dragging below the start point clamps
     * the value to 0, which keeps the alpha at 1.
     */
    private class SheetSlideCallback extends BottomSheetBehavior.BottomSheetCallback {
        private int previousTop = -1;

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
            if (previousTop == -1) {
                previousTop = view.getTop();
            }

            float offsetUnit = (float) (previousTop - view.getTop()) / DensityUtils.dp2px(50);
            if (offsetUnit > 1) {
                offsetUnit = 1f;
            } else if (offsetUnit < 0) {
                offsetUnit = 0f;
            }

            videoView.setAlpha(1f - offsetUnit);
            if (locationButton.getVisibility() == View.VISIBLE) {
                locationButton.setAlpha(1f - offsetUnit);
            }

            // Once the sheet's top passes within 60dp plus the status bar height of the screen
            // top, the bar turns white and the button backgrounds hide. Otherwise the bar is
            // transparent and the backgrounds show.
            if (view.getTop() < DensityUtils.dp2px(60) + StatusBarUtils.getStatusBarHeight(activity)) {
                topBarParent.setBackgroundColor(Color.WHITE);
                returnBg.setVisibility(View.GONE);
                menuBg.setVisibility(View.GONE);
            } else {
                returnBg.setVisibility(View.VISIBLE);
                menuBg.setVisibility(View.VISIBLE);
                topBarParent.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            // Clearing previousTop makes the next drag measure from the collapsed position.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                previousTop = -1;
            }
        }
    }

    /**
     * 加载轨迹列表
     */
    private void loadTrips() {
        // With no scheduler set, the flatMap runs on the subscribing thread when subscribe is
        // called, so the view calls inside it happen there. An empty list makes get(0) throw, and
        // flatMap routes that exception to onLoadError, which shows a snackbar.
        addDisposable(Observable.just(pathList)
                .flatMap(new Function<List<WheelPathReDesignBean.ListBean>, ObservableSource<WheelPathReDesignBean.ListBean>>() {
                    @Override
                    public ObservableSource<WheelPathReDesignBean.ListBean> apply(@NonNull List<WheelPathReDesignBean.ListBean> list) throws Exception {
                        tripView.setVisibility(View.VISIBLE);
                        tripView.setListData(list);
                        return Observable.just(list.get(0));
                    }
                })
                .subscribe(this::onTripSelected, this::onLoadError));
    }

    private void onTripSelected(WheelPathReDesignBean.ListBean trip) throws Exception {
        selectedTrip = trip;
        markFirstTrip(trip);
    }

    private void onLoadError(Throwable e) throws Exception {
        showSnack(e.getMessage());
    }

    /**
     * The trip is flagged as the first trip every time, but its track loads only once the map is
     * ready.
     */
    private void markFirstTrip(WheelPathReDesignBean.ListBean listBean) {
        listBean.getStoreType();
        listBean.setFirstTrip(true);
        if (hasLoaded) {
            loadLocalTrack(listBean);
        }
    }


    /**
     * The sheet collapses before the full trip list opens.
     */
    private void onAllTripsClicked(Boolean b) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        extraTransaction().start(TripListFragment.newInstance());
    }

    /**
     * The sheet collapses before the upload list opens.
     */
    private void onUploadTripsClicked(Boolean b) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        extraTransaction().start(UploadListFragment.newInstance());
    }

    /**
     * hasLoaded is set before loadTrips runs, so markFirstTrip goes on to load the track on this
     * first call.
     */
    private void onMapReady() {
        hasLoaded = true;
        locationButton.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.VISIBLE);
        loadTrips();
        mapView.setMapControlsListener(new MapStateListener(this));
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Map settings are applied again on each return to view, but only after the map exists.
        if (hasLoaded) {
            applyMapSetting();
        }
    }

    private void onTripsUpdated(WheelPathReDesignBean pathReDesignBean) {
        // A null or empty list swaps this screen for the no-trips fragment.
        if (pathReDesignBean.getList() == null || pathReDesignBean.getList().isEmpty()) {
            replaceFragment(NoTripsFragment.newInstance(false));
        } else {
            Logger.d("===> 接收到删除轨迹通知 " + pathReDesignBean.getList().get(0).getDistance());
            pathList = pathReDesignBean.getList();
            // The old track is cleared before loadTrips draws the new first trip.
            mapView.clearMap();
            loadTrips();
        }
    }

    private void onWheelPathNotify(Integer type) {
        // Requests 5 trips, whatever notification type is received.
        loadTripData(5, this::onTripsUpdated, this::onMoreTripsFailed);
    }

    private void onMoreTripsFailed(String msg) {
        // A failure is only logged, so the current list and map stay as they are.
        Logger.e(TAG + "888", "获取轨迹list数据: " + msg);
    }

}
