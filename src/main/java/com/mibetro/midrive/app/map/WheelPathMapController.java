/*
 * Plays back a recorded wheel path on a Mapbox map view. loadPath turns the track points into map
 * points inside an RxJava observable. drawWheelPath then grows an orange polyline over a fixed
 * duration, adds begin, end and distance markers, and reports distance and speed to a
 * PathAnimListener. The line and all markers live in three annotation managers that run(MapLoaded)
 * creates once, so drawing, clearing or animating must wait until the map has loaded. zoomToSpan
 * fits the camera once and keeps that fit; the camera callbacks and onPause use it to put the view
 * back after the user moves the map.
 */
package com.mibetro.midrive.app.map;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.mibetro.dashcam.ListUtils;
import com.mibetro.midrive.app.map.utils.TrackUtils;
import com.mibetro.midrive.base.map.model.LatLng;
import com.mibetro.midrive.base.map.model.MapSetting;
import com.mibetro.midrive.base.map.model.WheelPathPoint;
import com.mibetro.midrive.base.utils.DistanceUnit;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.MapSettingManager;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.mapbox.bindgen.Value;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraBoundsOptions;
import com.mapbox.maps.CameraChanged;
import com.mapbox.maps.CameraChangedCallback;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.EdgeInsets;
import com.mapbox.maps.LayerPosition;
import com.mapbox.maps.MapIdle;
import com.mapbox.maps.MapIdleCallback;
import com.mapbox.maps.MapInitOptions;
import com.mapbox.maps.MapLoaded;
import com.mapbox.maps.MapLoadedCallback;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.extension.style.StyleExtensionImpl;
import com.mapbox.maps.extension.style.layers.generated.BackgroundLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.extension.style.utils.ColorUtils;
import com.mapbox.maps.plugin.annotation.AnnotationConfig;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.AnnotationType;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions;
import com.mapbox.maps.plugin.attribution.AttributionPlugin;
import com.mapbox.maps.plugin.compass.CompassPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.logo.LogoPlugin;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.map.style.MapStyleContract;


import v2.PathAnimListener;

/**
 * One instance owns one MapView, created in the constructor; getView hands it to the caller for
 * layout, and the instance registers itself as the listener for map-loaded, map-idle and
 * camera-changed events.
 */
public class WheelPathMapController implements MapLoadedCallback, MapIdleCallback, CameraChangedCallback {
    public static final String TAG = WheelPathMapController.class.getSimpleName();
    /**
     * The what-value of the delayed message that restores the fitted camera; run(MapIdle) posts it
     * and ResetHandler is the only place that acts on it.
     */
    private static final int MSG_RESET = 19;

    /**
     * Bound to the main looper, so the delayed camera reset and the reset listener run on the UI
     * thread.
     */
    private final Handler resetHandler = new ResetHandler();
    private static final float LINE_WIDTH = 6.0f;
    private static final String PROPERTY_NAME = "name";
    private static final String BACKGROUND_LAYER_ID = "background_layer";
    private static final String DOT_SOURCE_ID = "dot-source-id";
    private static final String LINE_SOURCE_ID = "line-source-id";
    private static final String LINE_BEGIN_MARKER_ID = "line_marker_begin";
    private static final String LINE_END_MARKER_ID = "line_marker_end";
    private static final String MARKER_LAYER_ID = "marker_layer";
    private static final String KM_MARKER_LAYER_ID = "km_marker_layer";
    private static final String KM_SOURCE_ID = "km-source-id";
    private static final String LINE_LAYER_ID = "line-layer";
    private static final String KM_MARKER_PREFIX = "line_km_marker_";
    private static final double MIN_ZOOM = 5.0d;
    private static final double MAX_ZOOM = 25d;
    private static final int LINE_COLOR = Color.parseColor("#FF631B");
    private final Context context;
    private final MapboxMap mapboxMap;
    private final MapView mapView;

    private LogoPlugin logoPlugin;
    private CompassPlugin compassPlugin;
    private GesturesPlugin gesturesPlugin;
    private AttributionPlugin attributionPlugin;
    private ScaleBarPlugin scaleBarPlugin;

    private AnnotationPlugin annotationPlugin;
    private PolylineAnnotationManager polylineAnnotationManager;
    private PointAnnotationManager pointAnnotationManager;

    private GeoJsonSource dotSource;
    private PathAnimListener pathListener;
    private v2.ResetListener resetListener;
    private v2.MapLoadListener mapLoadListener;
    private Disposable pathDisposable;
    private GeoJsonSource kmSource;
    private PointAnnotationManager kmMarkerManager;
    /**
     * Annotation ids of the begin and end markers, keyed by LINE_BEGIN_MARKER_ID and
     * LINE_END_MARKER_ID; a second marker under the same key overwrites the stored id.
     */
    private final Map<String, String> markerIds = new HashMap<>();
    /**
     * Ids of distance markers, keyed by KM_MARKER_PREFIX followed by the converted distance at
     * which each was placed.
     */
    private final Map<String, String> kmMarkerIds = new HashMap<>();
    private final Map<String, String> pendingMarkerIds = new HashMap<>();
    private HashMap<String, Bitmap> kmBitmaps = new HashMap<>();
    private MapSetting mapSetting;
    private List<Feature> features = new ArrayList<>();
    /**
     * Animators reused by name, so repeated fades do not create new objects; only the "background"
     * key is used.
     */
    private HashMap<String, ValueAnimator> animators = new HashMap<>();
    /**
     * Mode passed to the last switchStyle call; it starts at 0, so a first later call with mode 0
     * does not fade.
     */
    private int lastMode;
    private final List<Feature> kmFeatures = new ArrayList<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Spacing between distance markers in converted units; it stays 5 until updateKmStep sets 20,
     * 200 or 500.
     */
    private int kmStep = 5;
    /**
     * The unfiltered track given to zoomToSpan; addMarker and switchStyle rebuild static distance
     * markers from it.
     */
    private List<WheelPathPoint> wheelPathPoints;
    /**
     * The camera fitted to the track by the first zoomToSpan call; while null, map-idle resets and
     * the camera restore in onPause are skipped.
     */
    private CameraOptions cameraOptions;
    private List<LatLng> latLngPath;
    /**
     * Points drawn so far during playback; each animation tick appends to it and pushes the whole
     * list to the polyline.
     */
    private List<Point> pathPoints = new ArrayList<>();
    /**
     * Index of the next multiple of kmStep to mark during playback; clearMarkers sets it to 1
     * before a run starts.
     */
    private int kmMarkerCount;
    /**
     * Guards creation of the annotation managers so a later style load does not create a second
     * set.
     */
    private boolean styleLoaded = false;
    /**
     * Set by drawPolyLine; loadPath only simplifies the track when this is "gps", so the order of
     * these two calls matters.
     */
    private String trackType;
    private Point lastCameraCenter;
    /**
     * Set when the camera center changes and consumed by run(MapIdle), which turns one finished
     * move into one scheduled reset.
     */
    private boolean cameraMoved;
    /**
     * Non-null after the first switchStyle call, which marks the style as built; later calls only
     * fade the background.
     */
    private MapStyleContract.StyleSpec mapStyle;

    /**
     * deleteAll removes every polyline in the manager, including a static line drawn by
     * drawPolyLine.
     */
    private void clearPathPoints() {
        pathPoints.clear();
        polylineAnnotationManager.deleteAll();
    }

    /**
     * Besides the two endpoint ids, every point annotation in this manager is deleted.
     */
    private void clearLineMarkers() {
        markerIds.remove(LINE_BEGIN_MARKER_ID);
        markerIds.remove(LINE_END_MARKER_ID);
        pointAnnotationManager.deleteAll();
    }

    /**
     * Point-by-point playback: each tick adds one point to the line. wheelPoints and linePoints
     * must be index-aligned and of equal length, as loadPath builds them.
     */
    private void animateMarkerAlongPath(final Pair<List<WheelPathPoint>, ArrayList<Point>> pathData, long duration) {
        final List<WheelPathPoint> wheelPoints = pathData.first;
        final ArrayList<Point> linePoints = pathData.second;
        // drawWheelPath passes a non-empty list. For example, 10000 ms over 500 points gives one
        // point every 20 ms.
        long timePeriod = duration / linePoints.size();
        Logger.e(TAG, "startMoveMarker: period:::" + timePeriod);

        // intervalRange emits 0 to size-1, the first value at once and the rest timePeriod apart,
        // so the whole run lasts about duration.
        Observable.intervalRange(0, linePoints.size(), 0, timePeriod, TimeUnit.MILLISECONDS)
                .compose(ThreadUtils.applySchedulers())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stops a playback that is still running, so two runs never draw into the
                        // same line.
                        if (pathDisposable != null && !pathDisposable.isDisposed()) {
                            pathDisposable.dispose();
                        }
                        pathDisposable = d;
                        resetAll();
                        pathPoints = new ArrayList<>();
                        // With the line manager emptied by resetAll, this empty update creates the
                        // single polyline that every later tick updates.
                        updatePolyline(pathPoints, LINE_COLOR);
                        if (pathListener != null) {
                            pathListener.onStart();
                        }
                        Point aimPoint = linePoints.get(0);

                        addBeginMarker(new LatLng(aimPoint.latitude(), aimPoint.longitude()));
                    }

                    @Override
                    public void onNext(@NonNull Long num) {
                        Point point = linePoints.get(num.intValue());
                        WheelPathPoint wheelPathPoint = wheelPoints.get(num.intValue());
                        pathPoints.add(point);
                        Logger.e("ccc", " onNext " + num + " ma " + pathPoints.size());
                        updatePolyline(pathPoints, LINE_COLOR);
                        // Distance markers are only added while the setting does not hide them;
                        // hiding them later goes through switchStyle.
                        if (!mapSetting.isKmMarkerHidden()) {
                            addKmMarkerIfDue(point, wheelPathPoint);
                        }

                        float speed = wheelPathPoint.getSpeed();
                        // Converted for the listener, e.g. a distance of 2500 becomes 2.5.
                        double distanceKm = wheelPathPoint.getDistance() / 1000.0;
                        if (pathListener != null) {
                            pathListener.onProgress(distanceKm, speed);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger.e(TAG, "===> " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // The listener learns of the end before the end marker is placed at the
                        // last point.
                        if (pathListener != null) {
                            pathListener.onFinish();
                        }
                        addEndMarker(new LatLng(linePoints.get(linePoints.size() - 1).latitude(), linePoints.get(linePoints.size() - 1).longitude()));
                    }
                });
    }

    /**
     * Places all distance markers at once for a finished track, as opposed to addKmMarkerIfDue
     * which adds them during playback; kmFeatures is rebuilt from scratch on each call.
     */
    private void addKmMarkers(List<WheelPathPoint> pathPoints) {
        kmFeatures.clear();
        if (pathPoints == null || pathPoints.isEmpty()) return;

        // Index of the next multiple of kmStep still to be marked; 1 means the first marker goes
        // at kmStep.
        int nextMarkerTarget = 1;

        for (int i = 0; i < pathPoints.size(); i++) {
            WheelPathPoint point = pathPoints.get(i);
            int currentKm = (int) DistanceUnit.Companion.convert((double) point.getDistance() / 1000);

            // For a non-negative currentKm the remainder lies in 0 to kmStep-1, so the whole test
            // is false; only points whose converted distance is negative are skipped.
            if (currentKm % kmStep != 0 && (currentKm % kmStep <= 0 || currentKm % kmStep >= kmStep)) {
                continue;
            }

            // One marker per point at most: with kmStep 20, the first point reaching 20 gets
            // marker "20" and the target becomes 2. If the track jumps from 19 to 45, the point at
            // 45 gets "20" and the next point, still at 40 or more, gets "40".
            if (currentKm / kmStep >= nextMarkerTarget) {
                Feature feature = Feature.fromGeometry(Point.fromLngLat(point.getWgLon(), point.getWgLat()));
                // The label is the multiple being marked (kmStep times target), not the actual
                // distance at this point.
                Bitmap kmBitmap = com.mibetro.midrive.app.map.utils.MarkerBitmapUtils.createTextMarker(context, String.valueOf(kmStep * nextMarkerTarget), 20, 20);
                feature.addStringProperty(PROPERTY_NAME, String.valueOf(currentKm));
                kmBitmaps.put(String.valueOf(currentKm), kmBitmap);

                PointAnnotationOptions kmOptions = buildMarkerOptions(kmBitmap, Point.fromLngLat(point.getWgLon(), point.getWgLat()));
                PointAnnotation kmAnnotation = (PointAnnotation) kmMarkerManager.create(kmOptions);
                kmMarkerIds.put(KM_MARKER_PREFIX + currentKm, kmAnnotation.getId());
                kmFeatures.add(feature);

                nextMarkerTarget++;
            }
        }
    }

    /**
     * Shared look of every point marker: full-size icon, offset by -12 on the y axis, which moves
     * the icon upward from its point.
     */
    private PointAnnotationOptions buildMarkerOptions(Bitmap bitmap, Point point) {
        return new PointAnnotationOptions()
                .withPoint(point)
                .withIconImage(bitmap)
                .withIconSize(1.0)
                .withIconOffset(ListUtils.listOf(0.0, -12.0));
    }

    /**
     * Uses the system display metrics rather than the view's context; e.g. 38 dp at density 2.0
     * gives 76 px.
     */
    public static float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }


    /**
     * Builds the map view with the light base style, then clamps zoom, wires listeners and
     * plugins, and subscribes the three map callbacks last.
     */
    public WheelPathMapController(Context context) {
        this.context = context;
        MapInitOptions mapInitOptions = new MapInitOptions(
                context,
                MapInitOptions.Companion.getDefaultMapOptions(context),
                MapInitOptions.Companion.getDefaultPluginList(),
                null,
                false,
                "mapbox://styles/mapbox/light-v11",
                null,
                1,
                "travel");
        mapView = new MapView(context, mapInitOptions);
        mapboxMap = mapView.getMapboxMap();
        // Camera zoom is held between MIN_ZOOM and MAX_ZOOM for every later camera change,
        // including fitted ones.
        mapboxMap.setBounds((new CameraBoundsOptions.Builder()).minZoom(MIN_ZOOM)
                .maxZoom(MAX_ZOOM)
                .build());

        // A context that implements MapLoadListener is registered automatically;
        // setMapLoadListener can still replace it.
        if (context instanceof v2.MapLoadListener) {
            setMapLoadListener((v2.MapLoadListener) context);
        }

        initPlugins();

        hideControls();

        mapboxMap.subscribeMapLoaded(this);
        mapboxMap.subscribeMapIdle(this);
        mapboxMap.subscribeCameraChanged(this);
    }


    /**
     * Plugins are looked up by their Mapbox ids; annotationPlugin is needed later to create the
     * line and marker managers.
     */
    private void initPlugins() {
        logoPlugin = (LogoPlugin) mapView.getPlugin("MAPBOX_LOGO_PLUGIN_ID");
        compassPlugin = (CompassPlugin) mapView.getPlugin("MAPBOX_COMPASS_PLUGIN_ID");
        gesturesPlugin = (GesturesPlugin) mapView.getPlugin("MAPBOX_GESTURES_PLUGIN_ID");
        attributionPlugin = (AttributionPlugin) mapView.getPlugin("MAPBOX_ATTRIBUTION_PLUGIN_ID");
        scaleBarPlugin = (ScaleBarPlugin) mapView.getPlugin("MAPBOX_SCALEBAR_PLUGIN_ID");
        annotationPlugin = (AnnotationPlugin) mapView.getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID");
    }


    /**
     * The display refresh rate, truncated toward zero, e.g. 59.94 Hz becomes 59; drawWheelPath
     * uses it as frames per second.
     */
    private int getRefreshRate2() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // 获取WindowManager（窗口管理器）
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取显示屏属性，保存到displayMetrics对象中
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        return (int) wm.getDefaultDisplay().getRefreshRate();
    }

    /**
     * Chunked playback for long tracks: each tick appends step points, so the tick count stays
     * near the frame budget instead of one tick per point.
     */
    private void animateInChunks(final Pair<List<WheelPathPoint>, ArrayList<Point>> pathData, final int step, long duration) {
        final List<WheelPathPoint> wheelPoints = pathData.first;
        final ArrayList<Point> linePoints = pathData.second;
        // For example, 1900 points with step 3 give 633 ticks; over 10000 ms that is one tick
        // every 15 ms.
        final int timesLength = linePoints.size() / step;
        long timePeriod = duration / timesLength;
        Observable.intervalRange(0, timesLength, 0, timePeriod, TimeUnit.MILLISECONDS)
                .compose(ThreadUtils.applySchedulers())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (pathDisposable != null && !pathDisposable.isDisposed()) {
                            pathDisposable.dispose();
                        }
                        pathDisposable = d;
                        resetAll();
                        pathPoints = new ArrayList<>();
                        if (pathListener != null) {
                            pathListener.onStart();
                        }
                        Point aimPoint = linePoints.get(0);
                        addBeginMarker(new LatLng(aimPoint.latitude(), aimPoint.longitude()));
                    }

                    @Override
                    public void onNext(Long num) {
                        int beginIndex = step * num.intValue();
                        // The last tick runs to the end of the list, so the remainder after
                        // integer division is drawn too (here 1900 - 3 * 633 = 1 point).
                        int endIndex = num.longValue() == timesLength - 1 ? linePoints.size() : beginIndex + step;
                        List<Point> list = linePoints.subList(beginIndex, endIndex);
                        WheelPathMapController.this.pathPoints.addAll(list);
                        updatePolyline(WheelPathMapController.this.pathPoints, LINE_COLOR);
                        // Progress and distance markers use the point just after the added chunk;
                        // on the last tick that index would be out of range, so the final point is
                        // used.
                        WheelPathPoint wheelPathPoint = num.longValue() == timesLength - 1 ? wheelPoints.get(endIndex - 1) : wheelPoints.get(endIndex);
                        Point aimPoint = num.longValue() == timesLength - 1 ? linePoints.get(endIndex - 1) : linePoints.get(endIndex);
                        if (!mapSetting.isKmMarkerHidden()) {
                            addKmMarkerIfDue(aimPoint, wheelPathPoint);
                        }

                        float speed = wheelPathPoint.getSpeed();
                        double distanceKm = (double) wheelPathPoint.getDistance() / 1000;
                        if (pathListener != null) {
                            pathListener.onProgress(distanceKm, speed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (pathListener != null) {
                            pathListener.onFinish();
                        }
                        addEndMarker(new LatLng(linePoints.get(linePoints.size() - 1).latitude(), linePoints.get(linePoints.size() - 1).longitude()));
                    }
                });
    }


    /**
     * Chooses point-by-point or chunked playback from the track size and the frame budget;
     * pathPoints here is the pair from loadPath, not the field of the same name.
     */
    private void drawWheelPath(Pair<List<WheelPathPoint>, ArrayList<Point>> pathPoints) {
        Logger.e(TAG, "start WheelPathPoint：：" + pathPoints.first.size() + "  Point::" + pathPoints.second.size());
        // A track without points has nothing to play.
        if (pathPoints.second.isEmpty()) {
            return;
        }
        // Loaded lazily so playback works even if switchStyle has not run yet.
        if (mapSetting == null) {
            mapSetting = MapSettingManager.getInstance().getMapSetting();
        }
        final long maxDuration = mapSetting.getAnimDuration() * 1000L;
        // Frames available for the animation, e.g. 60 Hz times 10 s gives 600; a track of 1900
        // points then gives step 3 and chunked playback.
        long times = (long) getRefreshRate2() * mapSetting.getAnimDuration();
        // Few points for the frame budget: animate point by point, otherwise in chunks
        int step = (int) (pathPoints.first.size() / times);
        if (step != 0) {
            Logger.e(TAG, "===> start  step！= 0");
            animateInChunks(pathPoints, step, maxDuration);
        } else {
            Logger.e(TAG, "===> start  step == 0");
            animateMarkerAlongPath(pathPoints, maxDuration);
        }

    }


    /**
     * Adds at most one distance marker per tick, labelled with the next due multiple of kmStep;
     * kmMarkerCount carries progress between ticks.
     */
    private void addKmMarkerIfDue(Point point, WheelPathPoint wheelPathPoint) {
        double distanceKm = (double) wheelPathPoint.getDistance() / 1000;
        int currentKm = (int) DistanceUnit.Companion.convert(distanceKm);
        // True for every non-negative currentKm, since the remainder is then 0 or between 0 and
        // kmStep; negative values are skipped.
        if (currentKm % kmStep == 0 || (currentKm % kmStep > 0 && currentKm % kmStep < kmStep)) {
            // With kmStep 20 and kmMarkerCount 1, the first tick at 20 or more adds "20" and moves
            // the count to 2, so a tick at 39 adds nothing.
            if ((currentKm / kmStep) >= kmMarkerCount) {

                Bitmap bitmap = com.mibetro.midrive.app.map.utils.MarkerBitmapUtils.createTextMarker(context, String.valueOf(kmStep * kmMarkerCount), 20, 20);
                PointAnnotationOptions options = buildMarkerOptions(bitmap, point);

                PointAnnotation annotation = (PointAnnotation) kmMarkerManager.create(options);
                kmMarkerIds.put(KM_MARKER_PREFIX + currentKm, annotation.getId());
                kmMarkerCount++;
            }
        }
    }

    /**
     * The end marker goes through addPointMarker, so its id is recorded under LINE_END_MARKER_ID.
     */
    private void addEndMarker(LatLng lngLat) {
        Bitmap e = com.mibetro.midrive.app.map.utils.MarkerBitmapUtils.createEndpointMarker(context, false);
        addPointMarker(LINE_END_MARKER_ID, Point.fromLngLat(lngLat.getLongitude(), lngLat.getLatitude()), e);
    }

    private void addBeginMarker(LatLng lngLat) {
        Bitmap e = com.mibetro.midrive.app.map.utils.MarkerBitmapUtils.createEndpointMarker(context, true);
        addPointMarker(LINE_BEGIN_MARKER_ID, Point.fromLngLat(lngLat.getLongitude(), lngLat.getLatitude()), e);
    }


    /**
     * Tweens the background layer's opacity over 500 ms, 0 to 1 to fade in or 1 to 0 to fade out,
     * reusing one stored animator.
     */
    private void fadeBackground(boolean isFadeIn) {
        ValueAnimator animator = animators.get("background");
        if (animator == null) animator = new ValueAnimator();

        if (isFadeIn) {
            animator.setFloatValues(0f, 1f);
        } else {
            animator.setFloatValues(1f, 0f);
        }

        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The animator is reused, so old listeners are dropped first; otherwise each fade would
        // add another listener writing opacity.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float floatValue = (float) animation.getAnimatedValue();
                mapboxMap.setStyleLayerProperty(BACKGROUND_LAYER_ID, "background-opacity", Value.valueOf(floatValue));
            }
        });
        animators.put("background", animator);

        animator.start();
    }


    /**
     * Only attribution, compass and scale bar are turned off; logo and gestures are left as they
     * are.
     */
    private void hideControls() {
        if (attributionPlugin != null) {
            attributionPlugin.setEnabled(false);
        }
        if (compassPlugin != null) {
            compassPlugin.setEnabled(false);
        }
        if (scaleBarPlugin != null) {
            scaleBarPlugin.setEnabled(false);
        }
    }

    /**
     * Picks the marker spacing from the converted total: e.g. 150 gives 20, 600 gives 200 and 1500
     * gives 500.
     */
    private void updateKmStep(double total) {
        double totalKm = DistanceUnit.Companion.convert(total);

        if (totalKm < 200) {
            kmStep = 20;
        } else if (totalKm >= 200 && totalKm < 1000) {
            kmStep = 200;
        } else {
            kmStep = 500;
        }
    }

    /**
     * Carries out the delayed camera reset: it tells the reset listener, then puts the camera back
     * to the fitted cameraOptions.
     */
    private class ResetHandler extends Handler {
        public ResetHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_RESET) {
                Logger.e(TAG, "===> handleMessage RESET");
                if (resetListener != null) {
                    resetListener.onReset();
                }
                if (cameraOptions != null && mapboxMap != null) {
                    mapboxMap.setCamera(cameraOptions);

                }
            }
        }
    }

    /**
     * Clears the endpoint markers, the line and the distance markers; it dereferences all three
     * annotation managers, so it must run after the map has loaded.
     */
    private void resetAll() {
        latLngPath = null;
        clearLineMarkers();
        clearPathPoints();
        clearMarkers();
    }

    /**
     * Setting kmMarkerCount to 1 makes the next animated marker the first multiple of kmStep.
     */
    private void clearMarkers() {
        kmFeatures.clear();
        kmMarkerManager.deleteAll();
        kmMarkerIds.clear();
        kmMarkerCount = 1;
    }


    public void onDestroy() {
        Logger.e(TAG, "===> map onDestroy");
    }

    /**
     * Draws the whole track as one static line without animation. Lists of more than two points
     * from a "gps" track are simplified first; isTracked and mode do not affect the result.
     */
    public void drawPolyLine(List<WheelPathPoint> wgs84List, boolean isTracked, int mode, String trackType) {
        this.trackType = trackType;
        if (wgs84List == null || wgs84List.size() <= 2) {
        } else if ("gps".equals(trackType)) {
            wgs84List = TrackUtils.simplify(wgs84List);
        }
        if (wgs84List == null) {
            return;
        }
        Logger.e(TAG, "===> drawPolyLine 抽吸后  " + wgs84List.size());
        //实际的轨迹显示
        List<Point> newPoints = new ArrayList<>();
        for (int i = 0; i < wgs84List.size(); i++) {
            WheelPathPoint wheelPathPoint = wgs84List.get(i);
            newPoints.add(Point.fromLngLat(wheelPathPoint.getWgLon(), wheelPathPoint.getWgLat()));
        }

        // The color is given as an RGBA string here, while updatePolyline passes the int directly.
        PolylineAnnotationOptions polylineAnnotationOptions = (new PolylineAnnotationOptions()).withPoints(newPoints).withLineWidth((double) LINE_WIDTH).withLineJoin(LineJoin.ROUND).withLineColor(ColorUtils.INSTANCE.colorToRgbaString(LINE_COLOR));

        polylineAnnotationManager.create(polylineAnnotationOptions);

    }


    public View getView() {
        return mapView;
    }

    public void onCreate(Bundle savedInstanceState) {
    }


    /**
     * Stops any playback and, once a fitted camera exists, restores it at once instead of waiting
     * for the delayed reset.
     */
    public void onPause() {
        if (pathDisposable != null && !pathDisposable.isDisposed()) {
            pathDisposable.dispose();
        }

        if (cameraOptions != null) {
            if (resetListener != null) {
                resetListener.onReset();
                // Pending reset messages are only cleared when a reset listener is set.
                resetHandler.removeCallbacksAndMessages(null);
            }
            mapboxMap.setCamera(cameraOptions);
        }
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * Centers at a fixed zoom of 14.5; note the longitude-then-latitude order Point.fromLngLat
     * needs.
     */
    public void moveCamera(double lat, double lng) {
        CameraOptions build = new CameraOptions.Builder().center(Point.fromLngLat(lng, lat)).zoom(14.5).build();
        mapboxMap.setCamera(build);
    }


    /**
     * Mode 0 shows the opaque background layer and mode 1 hides it. The first call loads the style
     * with that layer; later calls fade only when the mode changes. It then syncs the distance
     * markers with the hidden setting.
     */
    public void switchStyle(final int mapStype, boolean reloadPath) {
        if (mapboxMap == null) return;
        mapSetting = MapSettingManager.getInstance().getMapSetting();
        if (mapStyle == null) {
            BackgroundLayer layer = new BackgroundLayer(BACKGROUND_LAYER_ID);
            layer.backgroundOpacity(mapStype == 0 ? 1.0 : 0.0);
            StyleExtensionImpl.Builder builder = new StyleExtensionImpl.Builder("mapbox://styles/mapbox/light-v11");
            // The background layer is inserted below the line layer, so it covers the base map
            // while the track stays on top.
            builder.addLayerAtPosition(new kotlin.Pair<>(layer, new LayerPosition(null, LINE_LAYER_ID, null)));

            mapStyle = builder.build();
            mapboxMap.loadStyle(builder.build());
        } else {
            if (mapStype == 0) {
                if (this.lastMode != mapStype) fadeBackground(true);
            } else if (mapStype == 1) {
                if (this.lastMode != mapStype) {
                    fadeBackground(false);
                }
            }
        }
        this.lastMode = mapStype;

        // Static markers are rebuilt only when the manager is empty, so repeated calls do not
        // stack duplicates.
        if (mapSetting.isKmMarkerHidden()) {
            clearMarkers();
        } else {
            if (kmMarkerManager != null && kmMarkerManager.getAnnotations().isEmpty()) {
                addKmMarkers(wheelPathPoints);
            }
        }

    }

    public void setPathListener(PathAnimListener pathListener) {
        this.pathListener = pathListener;
    }

    public void setResetListener(v2.ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    public void setMapLoadListener(v2.MapLoadListener mapLoadListener) {
        this.mapLoadListener = mapLoadListener;
    }


    public void setMapEventListener(v2.MapEventListener mapEventListener) {

    }

    /**
     * Creates the line, endpoint and distance annotation managers once. Each AnnotationConfig
     * names the layer to sit below, then its own layer and source, which sets their drawing order.
     */
    @Override
    public void run(@NonNull MapLoaded mapLoaded) {
        if (!styleLoaded) {
            polylineAnnotationManager = (PolylineAnnotationManager) annotationPlugin.createAnnotationManager(AnnotationType.PolylineAnnotation, new AnnotationConfig(MARKER_LAYER_ID, LINE_LAYER_ID, LINE_SOURCE_ID));
            pointAnnotationManager = (PointAnnotationManager) annotationPlugin.createAnnotationManager(AnnotationType.PointAnnotation, new AnnotationConfig(BACKGROUND_LAYER_ID, MARKER_LAYER_ID, DOT_SOURCE_ID));
            kmMarkerManager = (PointAnnotationManager) annotationPlugin.createAnnotationManager(AnnotationType.PointAnnotation, new AnnotationConfig(MARKER_LAYER_ID, KM_MARKER_LAYER_ID, KM_SOURCE_ID));
            if (mapLoadListener != null) {
                mapLoadListener.onMapLoaded();
            }
        }

        // Later map-loaded events, such as after a style reload, only log.
        styleLoaded = true;
        Logger.e(TAG, " mapLoaded ");

    }

    /**
     * Public entry to resetAll; the same map-loaded precondition applies.
     */
    public void reset() {
        resetAll();
    }

    /**
     * Records the resting camera center and, if the user moved the map, schedules a return to the
     * fitted camera 3000 ms later.
     */
    @Override
    public void run(final @NonNull MapIdle mapIdle) {
        lastCameraCenter = mapboxMap.getCameraState().getCenter();

        if (resetListener != null && cameraOptions != null) {
            if (cameraMoved) {
                resetHandler.sendEmptyMessageDelayed(MSG_RESET, 3000);
                cameraMoved = false;
            }
        }
    }

    /**
     * Any center change marks a move and cancels a pending reset, so the 3 s countdown restarts
     * only after the map is idle again.
     */
    @Override
    public void run(final @NonNull CameraChanged cameraChanged) {
        Point centerPoint = cameraChanged.getCameraState().getCenter();
        if (lastCameraCenter == null || !lastCameraCenter.equals(centerPoint)) {
            cameraMoved = true;
            if (resetListener != null) {
                resetListener.onCameraMoved();
                if (resetHandler.hasMessages(MSG_RESET)) {
                    resetHandler.removeCallbacksAndMessages(null);
                }
            }
        }

    }

    /**
     * Passes the snapshot bitmap through unchanged; it may be null, and a null callback is
     * ignored.
     */
    public void takeSnapshot(final v2.SnapshotListener callback) {
        mapView.snapshot(new MapView.OnSnapshotReady() {
            @Override
            public void onSnapshotReady(@Nullable Bitmap bitmap) {
                if (callback != null) {
                    callback.onSnapshotReady(bitmap);
                }
            }
        });
    }

    /**
     * Prepares playback: the marker spacing is set first, then points are converted in an
     * observable whose result goes to drawWheelPath.
     */
    @SuppressLint("CheckResult")
    public void loadPath(final List<WheelPathPoint> wgs84List, List<List<WheelPathPoint>> gcjList, boolean isTracked, double total) {

        // total is divided by 1000 before conversion, e.g. 150000 becomes 150 and yields a spacing
        // of 20.
        updateKmStep(total / 1000);
        Observable.create(new ObservableOnSubscribe<Pair<List<WheelPathPoint>, ArrayList<Point>>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Pair<List<WheelPathPoint>, ArrayList<Point>>> emitter) throws Exception {
                        ArrayList<Point> newPoints = new ArrayList<>();

                        List<WheelPathPoint> tempList = wgs84List;
                        // The simplified list replaces the original, so the animated track and its
                        // progress values follow the reduced points.
                        if ("gps".equals(trackType)) {
                            tempList = TrackUtils.simplify(wgs84List);
                        }
                        for (int i = 0; i < tempList.size(); i++) {
                            WheelPathPoint wheelPathPoint = tempList.get(i);
                            newPoints.add(Point.fromLngLat(wheelPathPoint.getWgLon(), wheelPathPoint.getWgLat()));
                        }
                        emitter.onNext(Pair.create(tempList, newPoints));
                        emitter.onComplete();
                    }
                }).compose(ThreadUtils.applySchedulers())
                .subscribe(result -> {
                    WheelPathMapController.this.drawWheelPath(result);
                });
    }

    /**
     * Reuses the first polyline in the manager and replaces all its points; color only applies
     * when no line exists yet.
     */
    public void updatePolyline(List<Point> newPoints, int color) {
        List<PolylineAnnotation> circles = polylineAnnotationManager.getAnnotations();

        if (!circles.isEmpty()) {
            PolylineAnnotation circle = circles.get(0);
            circle.setPoints(newPoints);
            polylineAnnotationManager.update(circle);
        } else {
            PolylineAnnotationOptions polylineAnnotationOptions = (new PolylineAnnotationOptions()).withPoints(newPoints).withLineWidth((double) LINE_WIDTH).withLineJoin(LineJoin.ROUND).withLineColor(color);
            PolylineAnnotation dot = polylineAnnotationManager.create(polylineAnnotationOptions);
        }

    }

    /**
     * Fits the camera to the track's valid points, with room at top and bottom for overlays. The
     * fit is computed only on the first call, and later calls reuse it.
     */
    public void zoomToSpan(List<WheelPathPoint> wgs84List) {
            List<Point> points = new ArrayList<>();
            List<LatLng> latLngList = new ArrayList<>();

            for (int i = 0; i < wgs84List.size(); i++) {
                WheelPathPoint wheelPathPoint = wgs84List.get(i);
                // Points with a latitude outside (-90, 90] are logged and left out of the fit and
                // endpoint list.
                if (wheelPathPoint.getWgLat() <= -90 || wheelPathPoint.getWgLat() > 90) {
                    Logger.log(TAG, "zoomToSpan err  " + JsonUtils.toJson(wheelPathPoint));
                } else {
                    LatLng latLng = new LatLng(wheelPathPoint.getWgLat(), wheelPathPoint.getWgLon());
                    latLngList.add(latLng);
                    points.add(Point.fromLngLat(wheelPathPoint.getWgLon(), wheelPathPoint.getWgLat()));
                }
            }
            // The unfiltered list is kept for distance markers, while latLngPath keeps only valid
            // points for the endpoints.
            wheelPathPoints = wgs84List;
            latLngPath = latLngList;
            CameraOptions initialCameraOptions = (new CameraOptions.Builder()).build();
            double leftMask = dpToPx(38);
            double topMask = dpToPx(110);
            double bottomMask = dpToPx(380);
            double rightMask = dpToPx(38);
            // EdgeInsets takes top, left, bottom, right: 110 dp on top and 380 dp at the bottom
            // keep the track clear of overlays.
            EdgeInsets padding = new EdgeInsets(topMask, leftMask, bottomMask, rightMask);
            if (cameraOptions == null) {
                // The fit is capped at zoom 15, so a very short track is not shown closer than
                // that.
                cameraOptions = mapboxMap.cameraForCoordinates(points, initialCameraOptions, padding, 15.0, new ScreenCoordinate(0.0, 0.0));
            }
        mapboxMap.setCamera(cameraOptions);
    }


    /**
     * Adds a point marker through the endpoint manager and records its id when markerId is
     * non-empty; a reused markerId keeps only the newest id.
     */
    public void addPointMarker(String markerId, Point point, Bitmap bitmap) {
        if (annotationPlugin == null) {
            return;
        }
        PointAnnotationOptions annotation = buildMarkerOptions(bitmap, point);
        final PointAnnotationManager finalPointAnnotationManager = pointAnnotationManager;
        String id = ((PointAnnotation) finalPointAnnotationManager.create(annotation)).getId();
        if (!TextUtils.isEmpty(markerId)) {
            markerIds.put(markerId, id);
        }
    }


    /**
     * Draws the static markers for a finished track: spacing from totalKm, distance markers from
     * the stored track, then begin and end markers.
     */
    public void addMarker(Double totalKm) {
        Logger.e(TAG, "===> addMarker");
        updateKmStep(totalKm);

        addKmMarkers(wheelPathPoints);

        // Endpoints are only drawn for tracks with more than two valid points.
        if (latLngPath != null && latLngPath.size() > 2) {
            LatLng latLng = latLngPath.get(0);
            Bitmap e = com.mibetro.midrive.app.map.utils.MarkerBitmapUtils.createEndpointMarker(context, true);
            addPointMarker(LINE_BEGIN_MARKER_ID, Point.fromLngLat(latLng.longitude, latLng.latitude), e);

            latLng = latLngPath.get(latLngPath.size() - 1);
            e = com.mibetro.midrive.app.map.utils.MarkerBitmapUtils.createEndpointMarker(context, false);
            addPointMarker(LINE_END_MARKER_ID, Point.fromLngLat(latLng.longitude, latLng.latitude), e);
        }

    }

}
