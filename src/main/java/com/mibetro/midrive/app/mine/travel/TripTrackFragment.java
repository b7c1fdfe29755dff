/*
 * Base fragment for the trip screens: it reads saved trips from the local database, downloads
 * track files, parses them and draws the result on a TrackMapView. The download flow runs in
 * order: removeTrip records the chosen trip and builds a Downloader, then showDeleteResult
 * receives the file URL and either reuses a file already recorded in the database or downloads it.
 * After the download, onComplete rewrites the database row and then opens the track. Track
 * loading, from the cloud or from a local file, clears and refills the shared pathPoints,
 * pathSegments and avgSpeed. It then sets loaded and reports the outcome to loadCallback. mapView
 * is never assigned here, so a subclass must set it before any load runs.
 */
package com.mibetro.midrive.app.mine.travel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.DBGpsInfo;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.mine.travel.helper.TripTrackLoader;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.TripService;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.map.model.MapSetting;
import com.mibetro.midrive.base.map.model.WheelPathPoint;
import com.mibetro.midrive.base.ui.mvp.BaseMvpFragment;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.MapSettingManager;
import com.mibetro.midrive.download.DownloadListener;
import com.mibetro.midrive.download.Downloader;
import com.mibetro.midrive.download.file.DefaultFileHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import analytics.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import map.TrackMapView;

public abstract class TripTrackFragment extends BaseMvpFragment<TravelView, TravelPresenter>
        implements TravelView {
    private static final String TAG = "k";

    private static final String PATH_DOWNLOAD_DIR = "pathDownload";

    public TrackMapView mapView;
    public Downloader downloader;
    public TravelActivity activity;
    /**
     * Set only by removeTrip and read by showDeleteResult, so removeTrip must run first.
     */
    private WheelPathReDesignBean.ListBean currentTrip;
    public TripTrackLoader pathLoader;
    public List<WheelPathPoint> pathPoints;
    /**
     * Cleared at the start of each load; a successful load adds the full point list as its single
     * element.
     */
    public List<List<WheelPathPoint>> pathSegments = new ArrayList<>();
    public float avgSpeed;
    public boolean visible;
    /**
     * Set to true after success and after failure alike, so it marks that a load has finished, not
     * that it succeeded.
     */
    public boolean loaded = false;
    /**
     * Receives true after a track is drawn and false after a load error.
     */
    private Consumer<Boolean> loadCallback;

    public TripTrackFragment() {
    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void showTrips(WheelPathReDesignBean wheelPathReDesignBean, boolean fromCache) {

    }

    /**
     * Treats resultData as a track file URL and decides whether a new download is needed.
     */
    @Override
    public void showDeleteResult(String resultData) {
        Logger.e(TAG, "===> get path url " + resultData);
        if (TextUtils.isEmpty(resultData)) {
            Logger.e(TAG + "888", "onGetFileUrl: with out file");
            return;
        }
        // The URL must contain exactly one "?"; with none or with several it returns and nothing
        // is shown. For example, "a/b/t1.gps?k=1" splits into two parts, and the file name becomes
        // "/t1.gps", keeping the leading slash.
        String[] split = resultData.split("\\?");
        String fileName = null;
        if (split.length == 2) {
            String urlPrefix = split[0];
            int i = urlPrefix.lastIndexOf("/");
            fileName = urlPrefix.substring(i);
        } else {
            return;
        }
        // Needs a logged-in user and the currentTrip set by removeTrip; the row is keyed by user,
        // device and start time.
        DBGpsInfo dbGpsInfo = TripService.getInstance(getContext()).queryTrip(AccountService.getInstance().getCurrentUser().userID, currentTrip.getDeviceId(), currentTrip.getStartTs());
        if (dbGpsInfo != null) {
            //db具有记录
            String path = dbGpsInfo.getPath();
            // The stored path is reused only if it contains the new file name. A missing path or a
            // different name forces a fresh download.
            if (TextUtils.isEmpty(path) || !path.contains(fileName)) {
                //下载文件
                showCircleProgress();
                downloadTrack(currentTrip, resultData);
            } else {
                currentTrip.setFilePath(path);
                // A first trip is drawn on this fragment's own map; any other trip opens a details
                // fragment.
                if (currentTrip.isFirstTrip()) {
                    loadLocalTrack(currentTrip);
                } else {
                    extraTransaction().start(TripDetailsFragment.newInstance(currentTrip));
                }
            }
        } else {
            //下载文件
            showCircleProgress();
            downloadTrack(currentTrip, resultData);
        }
    }

    /**
     * Produces one ListBean per database row in the same order; an empty input gives an empty
     * list.
     */
    public List<WheelPathReDesignBean.ListBean> toListBeans(List<DBGpsInfo> list) {
        List<WheelPathReDesignBean.ListBean> wheelPathPoints = new ArrayList<>();
        for (DBGpsInfo dbGpsInfo : list) {
            WheelPathReDesignBean.ListBean listBean = new WheelPathReDesignBean.ListBean();
            listBean.setGpsData(dbGpsInfo);
            wheelPathPoints.add(listBean);
        }
        return wheelPathPoints;
    }

    @Override
    protected TravelPresenter createPresenter() {
        return new TravelPresenter();
    }

    @Override
    protected TravelView getMvpView() {
        return this;
    }

    /**
     * Prepares downloads for the given trip into filesDir/pathDownload/<userID>/<deviceId>; this
     * must run before showDeleteResult or downloadTrack, which use currentTrip and downloader.
     */
    @Override
    public void removeTrip(WheelPathReDesignBean.ListBean trip) {
        Logger.e(TAG, "===> initDownLoadServer ");
        currentTrip = trip;
        downloader = new Downloader.Builder(getContext())
                .setDir(ensureDir(PATH_DOWNLOAD_DIR, String.valueOf(AccountService.getInstance().getCurrentUser().userID), currentTrip.getDeviceId()))
                .setFileHandler(new DefaultFileHandler())
                .build();
    }

    public void downloadTrack(WheelPathReDesignBean.ListBean listBean, String url) {
        // Cancel, pause and error only hide the progress ring; the track is opened only from
        // onComplete.
        downloader.download(url, null, new DownloadListener() {

            @Override
            public void onCancel() {
                hideCircleProgress();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {
                hideCircleProgress();
            }

            @Override
            public void onWait() {

            }

            @Override
            public void onComplete(File file) {
                // Builds a new database row from the trip's server fields and the downloaded
                // file's absolute path.
                DBGpsInfo dbGpsInfo = new DBGpsInfo();
                Long id = AccountService.getInstance().getCurrentUser().userID;
                dbGpsInfo.setUserId(id);
                dbGpsInfo.setDistance(listBean.getDistance());
                dbGpsInfo.setDeviceId(listBean.getDeviceId());
                dbGpsInfo.setDeviceChannel((long) listBean.getDeviceChannel());
                dbGpsInfo.setDeviceType(listBean.getDeviceType());
                dbGpsInfo.setDeviceModule(listBean.getDeviceModule());
                dbGpsInfo.setStartTime(listBean.getStartTs());
                dbGpsInfo.setEndTime(listBean.getEndTs());
                dbGpsInfo.setUpload(true);
                dbGpsInfo.setPath(file.getAbsolutePath());
                //直接更新
                DBGpsInfo dbGpsInfo1 = TripService.getInstance(getContext()).queryTrip(id, listBean.getDeviceId(), listBean.getStartTs());
                if (dbGpsInfo1 != null) {
                    dbGpsInfo.setAvgSpeed(dbGpsInfo1.getAvgSpeed());
                    dbGpsInfo.setMaxSpeed(dbGpsInfo1.getMaxSpeed());
                    dbGpsInfo.setDuration(dbGpsInfo1.getDuration());
                    TripService.getInstance(getContext()).deleteTrip(id, listBean.getDeviceId(), listBean.getStartTs());
                }
                TripService.getInstance(getContext()).insertTrip(dbGpsInfo);
                hideCircleProgress();
                EventTracker.report("1");

                // The bean gets the same local path as the stored row before it is opened, as in
                // showDeleteResult.
                listBean.setFilePath(dbGpsInfo.getPath());
                if (listBean.isFirstTrip()) {
                    loadLocalTrack(listBean);
                } else {
                    extraTransaction().start(TripDetailsFragment.newInstance(listBean));
                }
            }

            @Override
            public void onError() {
                hideCircleProgress();
            }

            @Override
            public void onProgress(long bytesReceived, long rate) {

            }
        }, true);
    }

    /**
     * Reads trips from the database on the scheduler that ThreadUtils.applySchedulers sets. A
     * queryMode of -1 reads all trips, and any other value is passed to queryTrips. The result
     * goes to onTripDataLoaded as a WheelPathReDesignBean, and a failure's message goes to
     * onTripDetailLoadError. When no user is logged in, nothing runs and neither consumer is
     * called.
     */
    public void loadTripData(int queryMode, Consumer<WheelPathReDesignBean> onTripDataLoaded, Consumer<String> onTripDetailLoadError) {
        if (AppUtils.isLoggedIn()) {
            addDisposable(Observable.create(new ObservableOnSubscribe<List<DBGpsInfo>>() {
                @Override
                public void subscribe(ObservableEmitter<List<DBGpsInfo>> emitter) throws Exception {
                    List<DBGpsInfo> dbGpsInfoList;
                    if (queryMode != -1) {
                        dbGpsInfoList =
                                TripService.getInstance(_mActivity).queryTrips(AccountService.getInstance().getCurrentUser().userID, queryMode);
                    } else {
                        dbGpsInfoList =
                                TripService.getInstance(_mActivity).queryAllTrips(AccountService.getInstance().getCurrentUser().userID);
                    }
                    // A null list from the service becomes an error, so the error consumer is
                    // called instead of receiving an empty result.
                    if (dbGpsInfoList == null) {
                        emitter.onError(new Exception("getTripData dbGpsInfos is null"));
                    } else {
                        emitter.onNext(dbGpsInfoList);
                        emitter.onComplete();
                    }
                }
            }).flatMap(new Function<List<DBGpsInfo>, ObservableSource<List<WheelPathReDesignBean.ListBean>>>() {
                @Override
                public ObservableSource<List<WheelPathReDesignBean.ListBean>> apply(List<DBGpsInfo> list) throws Exception {
                    return Observable.just(toListBeans(list));
                }
            }).compose(ThreadUtils.applySchedulers()).subscribe(list -> emitTrips(onTripDataLoaded, list),
                    throwable -> emitError(onTripDetailLoadError, throwable)));
        }
    }

    /**
     * Passes on only the message, which is null for exceptions created without one.
     */
    private static void emitError(Consumer onTripDetailLoadError, Throwable throwable) throws Exception {
        onTripDetailLoadError.accept(throwable.getMessage());
    }

    private static void emitTrips(Consumer onTripDataLoaded, List list) throws Exception {
        WheelPathReDesignBean wheelPathReDesignBean = new WheelPathReDesignBean();
        wheelPathReDesignBean.setList(list);
        onTripDataLoaded.accept(wheelPathReDesignBean);
    }

    /**
     * Loads a track through pathLoader with the progress ring shown. On success it redraws the map
     * from scratch, fits the camera to the points and then applies the user's map setting.
     */
    public void loadCloudTrack(WheelPathReDesignBean.ListBean listBean) {
        showCircleProgress();
        pathSegments.clear();
        pathLoader.loadTrack(listBean, new TripTrackLoader.TrackCallback() {
            @Override
            public void onError(String errorMsg) {
                Logger.e(TAG + "888", "onLoadFailure: 轨迹加载失败" + errorMsg);
                loaded = true;
                if (loadCallback != null) {
                    loadCallback.accept(false);
                }
                hideCircleProgress();
            }

            @Override
            public void onTrackReady(List<WheelPathPoint> allPoints, List<List<WheelPathPoint>> segments, String code, Float avgPace) {
                hideCircleProgress();
                Logger.e(TAG, "===> 加载云轨迹 成功" + allPoints.size());
                mapView.clear();
                avgSpeed = avgPace;
                pathPoints = allPoints;
                pathSegments.add(allPoints);
                mapView.drawPath(allPoints, false, R.color.colorAccent, code);
                mapView.fitBounds(allPoints);
                // The distance is divided by 1000 before display; for example, 2500 is shown as
                // 2.5.
                mapView.showDistance(listBean.getDistance() / 1000.0);

                applyMapSetting();
                if (loadCallback != null) {
                    loadCallback.accept(true);
                }
                loaded = true;
            }
        });
    }

    /**
     * Bridges parseGpsFile's callback into an Observable so that parsing and drawing go through
     * ThreadUtils.applySchedulers. The bean's file path must already be set, as both callers do
     * before calling.
     */
    public void loadLocalTrack(WheelPathReDesignBean.ListBean listBean) {
        pathSegments.clear();
        activity.showLoading();
        addDisposable(
                Observable.create(new ObservableOnSubscribe<Pair<Float, List<WheelPathPoint>>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Pair<Float, List<WheelPathPoint>>> e) throws Exception {
                        pathLoader.parseGpsFile(listBean.getFilePath(), new TripTrackLoader.TrackCallback() {
                            @Override
                            public void onError(String errorMsg) {
                                e.onError(new Exception(errorMsg));
                            }

                            @Override
                            public void onTrackReady(List<WheelPathPoint> allPoints, List<List<WheelPathPoint>> segments, String code, Float avgPace) {
                                // Only the average pace and the full point list are passed on; the
                                // segments from the callback are dropped.
                                e.onNext(Pair.create(avgPace, allPoints));
                                e.onComplete();
                            }
                        });
                    }
                })
                        .compose(ThreadUtils.applySchedulers())
                        .subscribe(r -> onLocalTrackLoaded(listBean, r), e -> onLocalTrackFailed(e)));
    }

    /**
     * Draws the same way as the cloud load but with the fixed code "gps", and it does not apply
     * the map setting.
     */
    private void onLocalTrackLoaded(WheelPathReDesignBean.ListBean listBean, Pair<Float, List<WheelPathPoint>> r) throws Exception {
        activity.hideLoading();
        mapView.clear();
        avgSpeed = r.first;
        pathPoints = r.second;
        pathSegments.add(r.second);
        mapView.drawPath(r.second, false, R.color.colorAccent, "gps");
        mapView.fitBounds(r.second);
        mapView.showDistance(listBean.getDistance() / 1000.0);

        loaded = true;
        if (loadCallback != null) loadCallback.accept(true);
    }

    /**
     * Failure hides the loading indicator and reports false; the error itself is not shown.
     */
    private void onLocalTrackFailed(Throwable e) throws Exception {
        activity.hideLoading();
        loaded = true;
        if (loadCallback != null) loadCallback.accept(false);
    }

    /**
     * Map types 0, 1 and 2 are passed through, and any other value leaves the map type unchanged.
     * The second argument is the inverse of the traffic flag.
     */
    public void applyMapSetting() {
        MapSetting setting = MapSettingManager.getInstance().getMapSetting();
        if (setting.getMapType() == 1) {
            mapView.setMapType(1, !setting.isTrafficEnabled());
        } else if (setting.getMapType() == 0) {
            mapView.setMapType(0, !setting.isTrafficEnabled());
        } else if (setting.getMapType() == 2) {
            mapView.setMapType(2, !setting.isTrafficEnabled());
        }
    }

    protected abstract int getLayoutId();

    protected void initListeners() {
    }

    protected void initData() {

    }

    protected abstract void initViews(View root);

    public void setLoadCallback(Consumer<Boolean> callback) {
        this.loadCallback = callback;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot true, inflate returns the container rather than the new layout, so
        // initViews searches the container. If the container is null, it gets the inflated layout
        // instead.
        View root = inflater.inflate(getLayoutId(), container, true);
        initViews(root);

        initData();

        initListeners();
    }

    // Creates each nested directory under the app's files dir as needed
    private File ensureDir(String... dirs) {
        File file = getContext().getFilesDir();
        for (int i = 0; i < dirs.length; i++) {
            // Each name is nested in the previous one; for example, ("pathDownload", "42", "d1")
            // gives filesDir/pathDownload/42/d1. The result of mkdir is not checked.
            file = new File(file, dirs[i]);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        return file;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (TravelActivity) context;
        // Each attach creates a new loader; onDestroyView cancels it.
        pathLoader = new TripTrackLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pathLoader != null) {
            pathLoader.cancel();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        visible = false;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        visible = true;
    }
}
