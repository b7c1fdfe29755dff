/*
 * Builds a trip's track of WheelPathPoint objects either from a paged server API or from a local
 * GPS text file, and hands it to a TrackCallback. For the server path, loadTrack splits the trip
 * into windows of at most five hours. loadTrackPages, parseTripDetails and onPageLoaded then fetch
 * each window page by page into the shared points list. When every window is done,
 * computeDistancesAsync fills cumulative distances and saveTrack delivers the result. parseGpsFile
 * instead reads the file through parseFileLine, accumulates distance itself, and cuts the valid
 * points into segments at runs of invalid ones. Both paths reset and write the shared maxSpeed
 * field.
 */
package com.mibetro.midrive.app.mine.travel.helper;

import android.text.TextUtils;

import com.mibetro.midrive.app.model.TripDetailsBean;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.retrofit.OtaApi;
import com.mibetro.midrive.base.map.model.WheelPathPoint;
import com.mibetro.midrive.base.model.MaiCommonResult;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.ThreadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripTrackLoader {
    private static final String logTag = "f";

    /**
     * Mark of a fix that parseFileLine turns into a full point; any other non-empty mark yields an
     * empty point carrying MARK_INVALID.
     */
    public static final String MARK_VALID = "A";
    public static final String MARK_INVALID = "V";
    // 每段请求覆盖的时长（5小时）
    private static final long SPLIT_DURATION_MS = 18000000L;
    /**
     * Number of windows for the current trip, set by loadTrack and read by loadTrackPages to pick
     * the next window or finish.
     */
    private int splitCount;
    /**
     * How many points the windows before the current one gave.
     */
    private int windowStart;
    /**
     * Highest speed of the current load: on the server path the largest page maxSpeed, on the file
     * path the largest valid point speed.
     */
    private float maxSpeed = 0.0f;
    /**
     * Points of the server load, appended across all windows and pages in request order, then
     * possibly reversed and given distances before delivery.
     */
    private final List<WheelPathPoint> points = new ArrayList<>();
    private TrackCallback mCallback;
    /**
     * Holds every page request and the distance job so that cancel stops them together.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Results of parseGpsFile: every valid point, and the same points split into segments.
     */
    private final List<WheelPathPoint> allPoints = new ArrayList<>();
    private final List<List<WheelPathPoint>> segments = new ArrayList<>();

    /**
     * Disposing the composite also disposes anything added to it later, so requests started on
     * this instance after cancel are dropped at once.
     */
    public void cancel() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void loadTrack(WheelPathReDesignBean.ListBean bean, TrackCallback callback) {
        mCallback = callback;
        points.clear();
        maxSpeed = 0.0f;
        long duration = bean.getEndTs() - bean.getStartTs();
        long countPer = SPLIT_DURATION_MS;

        // Example: an 11-hour trip lasts 39,600,000 ms, and dividing by 18,000,000 gives 2 with a
        // remainder, so splitCount is 3 and the first window ends at start plus five hours. A trip
        // of five hours or less gets one window ending at endTs.
        if (duration <= countPer) {
            splitCount = 1;
        } else {
            boolean remainder = duration % countPer > 0;
            splitCount = (int) (duration / countPer + (remainder ? 1 : 0));
        }

        long startTs = bean.getStartTs();
        long endTs = splitCount == 1 ? bean.getEndTs() : bean.getStartTs() + countPer;
        loadTrackPages(bean, 1, points, false, 1, startTs, endTs);
    }

    /**
     * Works on the points field rather than on a parameter. Unless the storage type equals the
     * literal checked below, the list is reversed in place first, so distances count from the
     * point received last. Each point then gets the running sum from the first point, so the first
     * point gets 0.
     */
    private Observable<Boolean> computeDistancesAsync(WheelPathReDesignBean.ListBean bean) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                WheelPathPoint lastPoint = null;
                double distance = 0;

                if (!"GAODE_LEIYIN".equals(bean.getStorageConfigType())) {
                    Collections.reverse(points);
                }
                for (WheelPathPoint point : points) {
                    if (lastPoint != null) {
                        distance += geo.DistanceUtils.distance(lastPoint.getWgLon(), lastPoint.getWgLat(), point.getWgLon(), point.getWgLat());
                    }
                    point.setDistance(distance);
                    lastPoint = point;
                }
                emitter.onNext(true);  // 通知完成
                emitter.onComplete();
            }
        }).compose(ThreadUtils.schedulers());
    }

    /**
     * Called with isLastDaySplit false, it requests one page of the window from startTs to endTs.
     * onPageLoaded calls back with page+1 while the window has more points. Once the window is
     * full it calls back with isLastDaySplit true, which moves to window index+1 or finishes.
     */
    private void loadTrackPages(WheelPathReDesignBean.ListBean bean, int index,
                                List<WheelPathPoint> points, boolean isLastDaySplit,
                                int page, long startTs, long endTs) {
        if (isLastDaySplit) {
            if (points == null) {
                mCallback.onError("数据加载失败");
                return;
            }

            // Trace for splitCount 3: after window 1, 2 is below 3, so window 2 spans start+5h to
            // start+10h. After window 2, 3 equals 3, so window 3 runs to endTs. After window 3, 4
            // exceeds 3 and distances are computed.
            if (index + 1 > splitCount) {
                // 所有数据加载完成，计算距离
                disposables.add(computeDistancesAsync(bean)
                        .flatMap(ignored -> saveTrack(bean, ignored))
                        .subscribe());

            } else if (index + 1 == splitCount) {
                // 最后一段以行程结束时间为止
                loadTrackPages(bean, index + 1, points, false, 1, bean.getStartTs() + index * SPLIT_DURATION_MS, bean.getEndTs());
            } else {
                loadTrackPages(bean, index + 1, points, false, 1, bean.getStartTs() + index * SPLIT_DURATION_MS, bean.getStartTs() + (index + 1) * SPLIT_DURATION_MS);
            }
        } else {
            // Recording the list size at a window's first page lets onPageLoaded count only this
            // window's points against total.
            if (page == 1) {
                windowStart = points.size();
            }
            // Any request or parsing error ends the load through onLoadError, and no further pages
            // or windows are requested.
            disposables.add(OtaApi.getTripPoints(bean.getDeviceId(), bean.getId(), startTs, endTs, page)
                    .map(this::parseTripDetails)
                    .subscribe(
                            details -> onPageLoaded(points, bean, index, startTs, endTs, page, details),
                            error -> onLoadError(error)
                    ));
        }
    }

    /**
     * Delivers the points field with null segments, and returns an empty source so the flatMap
     * chain completes without emitting.
     */
    private ObservableSource saveTrack(WheelPathReDesignBean.ListBean bean, Boolean aBoolean) throws Exception {
        if (mCallback != null) {
            mCallback.onTrackReady(this.points, null, bean.getStorageConfigType(), maxSpeed);
        }
        return Observable.empty();
    }


    /**
     * A failed result or empty body gives an empty TripDetailsBean instead of an error.
     */
    private TripDetailsBean parseTripDetails(MaiCommonResult result) throws Exception {
        if (result.isSuccess() && !TextUtils.isEmpty((CharSequence) result.resultBodyObject)) {
            return parseTripJson((String) result.resultBodyObject);
        }
        return new TripDetailsBean();
    }

    /**
     * Example: with total 250 and pages of 100, 100 and 50 points, only 100 points count after
     * page 1, so page 2 is requested. The count reaches 250 after page 3, which closes the window.
     */
    private void onPageLoaded(List<WheelPathPoint> points,
                              WheelPathReDesignBean.ListBean bean,
                              int index, long startTs, long endTs, int page,
                              TripDetailsBean details) throws Exception {
        List<TripDetailsBean.TrackPoint> rawPoints = details.getPoints();
        // 解析最大速度
        String maxSpeedText = details.getMaxSpeed();
        if (!TextUtils.isEmpty(maxSpeedText)) {
            // Text that is not a number throws here; the subscriber then routes it to onLoadError.
            maxSpeed = Math.max(maxSpeed, Float.parseFloat(maxSpeedText));
        }
        // 处理当前页点位
        if (rawPoints != null && rawPoints.size() > 0) {
            for (TripDetailsBean.TrackPoint rawPoint : rawPoints) {
                float speed = rawPoint.getSpeed().floatValue();
                // The builder takes latitude first, while the server arrays list longitude first.
                WheelPathPoint point = new WheelPathPoint.Builder(rawPoint.getLat().doubleValue(), rawPoint.getLon().doubleValue())
                        .speed(speed)
                        .timestamp(rawPoint.getTs().longValue())
                        .build();
                points.add(point);
            }
        }

        // 判断是否需要继续分页: total counts the points of this window only
        if (details.getTotal() <= points.size() - windowStart) {
            // 当前时间段已加载完成
            Logger.e(logTag, "getTotalList: =====> this split data load success");
            loadTrackPages(bean, index, points, true, 1, startTs, endTs);
        } else {
            // 继续加载下一页
            Logger.e(logTag, "getTotalList: =====> this page data load success");
            loadTrackPages(bean, index, points, false, page + 1, startTs, endTs);
        }
    }

    /**
     * Only the message is passed on, and that can be null for an exception without one.
     */
    private void onLoadError(Throwable error) throws Exception {
        if (mCallback != null) {
            mCallback.onError(error.getMessage());
        }
    }

    /**
     * Each element of points must be a four-item array read as longitude, latitude, timestamp,
     * speed; arrays of any other length are skipped. A missing total, size or points array throws,
     * and the throw is caught here. The partly filled bean is then returned.
     */
    private TripDetailsBean parseTripJson(String json) {
        TripDetailsBean bean = null;
        try {
            bean = new TripDetailsBean();
            JSONObject object = new JSONObject(json);
            bean.setTotal(object.getInt("total"));
            bean.setSize(object.getInt("size"));
            if (object.has("storageConfigType")) {
                bean.setStorageConfigType(object.getString("storageConfigType"));
            }
            if (object.has("maxSpeed")) {
                bean.setMaxSpeed(object.getString("maxSpeed"));
            }

            JSONArray array = object.optJSONArray("points");
            List<TripDetailsBean.TrackPoint> points = new ArrayList<>();

            for (int i = 0; i < Objects.requireNonNull(array).length(); i++) {
                JSONArray pointArray = array.getJSONArray(i);
                if (pointArray.length() == 4) {
                    TripDetailsBean.TrackPoint point = new TripDetailsBean.TrackPoint();
                    point.setLon(pointArray.getDouble(0));
                    point.setLat(pointArray.getDouble(1));
                    point.setTs(pointArray.getLong(2));
                    point.setSpeed((float) pointArray.getDouble(3));
                    points.add(point);
                }
            }
            bean.setPoints(points);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    // 时间:GPS定位时间
    private static DateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * The finally block always calls onTrackReady with allPoints, segments, "gps" and maxSpeed.
     * After a read error, onError is therefore followed by delivery of whatever was parsed before
     * the error.
     */
    public void parseGpsFile(String filePath, TrackCallback callback) {
        segments.clear();
        allPoints.clear();
        maxSpeed = 0.0f;

        ArrayList<WheelPathPoint> currentSegment = null;
        BufferedReader reader = null;

        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            currentSegment = new ArrayList<>();
            String line;
            List<WheelPathPoint> segment = currentSegment;
            reader = new BufferedReader(new InputStreamReader(fis));
            // Starts true, so invalid points before the first valid one, or right after a segment
            // is cut, are dropped without being counted.
            boolean isInvalidSegment = true;
            int invalidPointCount = 0;

            // 当前距离
            double distance = 0;
            // 上一个点
            WheelPathPoint lastPoint = null;

            // Stays null until a "$V" line sets it; it selects the column layout that
            // parseFileLine uses for every later line.
            Integer platform = null;
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                String[] split = line.split(",");
                if (split[0].contains("$V")) {
                    // Takes the text after the first two characters of the first field, so a first
                    // field of "$V2" gives platform 2.
                    platform = Integer.parseInt(split[0].substring(2));
                } else {
                    WheelPathPoint point = parseFileLine(line, platform);
                    // Lines that parseFileLine cannot read are skipped and leave the invalid
                    // counter unchanged.
                    if (point == null) {
                        continue;
                    }
                    if (MARK_VALID.equals(point.getMark())) {
                        // 常规轨迹点计算增量距离
                        if (lastPoint != null && lastPoint.getWgLat() != 0 && lastPoint.getWgLon() != 0) {
                            distance += geo.DistanceUtils.distance(lastPoint.getWgLon(), lastPoint.getWgLat(), point.getWgLon(), point.getWgLat());
                            point.setDistance(distance);
                        }
                        maxSpeed = Math.max(maxSpeed, point.getSpeed());
                        allPoints.add(point);
                        segment.add(point);
                        isInvalidSegment = false;
                        invalidPointCount = 0;
                        lastPoint = point;
                    } else {
                        // 异常轨迹点
                        if (isInvalidSegment) {
                            continue;
                        }
                        // 连续10个无效点视为新的轨迹段，遇到有效点则重新计数
                        if (invalidPointCount < 9) {
                            invalidPointCount++;
                            continue;
                        }

                        if (segment.size() == 0) {
                            continue;
                        }
                        // 创建新的轨迹段
                        segments.add(segment);
                        currentSegment = new ArrayList<>();
                        segment = currentSegment;
                        isInvalidSegment = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("sss", "readFile: 解析文件失败");
            if (callback != null)
                callback.onError(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            // The segment still open at end of file, or at an error, is added only if it has
            // points.
            if (currentSegment != null && currentSegment.size() != 0) {
                // 文件读取后收尾
                segments.add(currentSegment);
            }
            callback.onTrackReady(allPoints, segments, "gps", maxSpeed);
        }
    }

    /**
     * Without a platform, field 0 is date text, 2 the mark, 3 the speed ending in km/h, 4 latitude
     * and 5 longitude. Platform 2 uses 0 timestamp, 1 mark, 2 latitude, 3 longitude and 5 speed.
     * Returns null for an empty mark, any other platform or any parse failure.
     */
    private WheelPathPoint parseFileLine(String line, Integer platform) {
        try {
            String[] split = line.split(",");
            String valid = null;
            if (platform == null) {
                valid = split[2];
            } else {
                if (platform == 2) {
                    valid = split[1];
                }
            }
            if (TextUtils.isEmpty(valid)) {
                return null;
            }
            WheelPathPoint point;
            if (MARK_VALID.equals(valid)) {
                // 拆分格式
                double latitude;
                double longitude;
                long millisecTime;
                float speed;
                if (platform == null) {
                    latitude = Double.parseDouble(split[4]);
                    longitude = Double.parseDouble(split[5]);
                    String sp = split[3];
                    speed = Float.parseFloat(sp.substring(0, sp.lastIndexOf("km/h")));
                    // The parsed date is divided by 1000, so this value is in seconds since the
                    // epoch.
                    millisecTime = TIME_FORMAT.parse(split[0]).getTime() / 1000;
                } else {
                    latitude = Double.parseDouble(split[2]);
                    longitude = Double.parseDouble(split[3]);
                    // Example: a field of "250" gives 250 / 100 = 2.5, and 2.5 times 3.6 gives
                    // 9.0.
                    speed = Float.parseFloat(split[5]) / 100 * 3.6f;
                    millisecTime = Long.parseLong(split[0]);
                }
                point = new WheelPathPoint.Builder(latitude, longitude)
                        .speed(speed)
                        .timestamp(millisecTime)
                        .mark(valid)
                        .build();
            } else {
                point = new WheelPathPoint();
                point.setMark(MARK_INVALID);
            }
            return point;
        } catch (Exception e) {
            Logger.e("sss", "parseFileLine: " + e.getMessage());
        }
        return null;
    }

    /**
     * Receives the finished track or an error message; parseGpsFile can call both for one parse.
     */
    public interface TrackCallback {
        void onTrackReady(List<WheelPathPoint> points, List<List<WheelPathPoint>> segments, String storageConfigType, Float maxSpeed);

        void onError(String errorMsg);
    }
}
