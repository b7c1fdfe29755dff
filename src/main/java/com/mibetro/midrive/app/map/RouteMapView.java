/*
 * Wraps a Mapbox MapView that shows a route as a polyline with start and end markers, plus named
 * point markers that can later be moved, rotated and restyled. The constructor builds the map with
 * a fixed style, looks up its plugins, switches off several default controls and subscribes to the
 * map-loaded event. The annotation managers and the style field are set only in run, after the map
 * has loaded. Until then drawTrack and addLocationMarker return early, and the marker update
 * methods do nothing. Markers are found again by name through markerIds, which maps each
 * caller-given name to the id getId() gives for its annotation.
 */
package com.mibetro.midrive.app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.mibetro.midrive.app.map.utils.ViewUtils;
import com.mibetro.midrive.base.map.model.LatLng;
import com.mibetro.midrive.base.utils.Logger;
import com.mapbox.common.Cancelable;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapInitOptions;
import com.mapbox.maps.MapLoaded;
import com.mapbox.maps.MapLoadedCallback;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;
import com.mapbox.maps.plugin.annotation.AnnotationConfig;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.AnnotationType;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;
import com.mapbox.maps.plugin.attribution.AttributionPlugin;
import com.mapbox.maps.plugin.compass.CompassPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.logo.LogoPlugin;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.RouteCallback;

public class RouteMapView implements MapLoadedCallback {
    private static final String TAG = "RouteMapView";
    private static final String ROUTE_SOURCE_ID = "ROUTE_SOURCE_ID";
    private static final String ROUTE_ICON_ID = "ROUTE_ICON_ID";


    private final MapView mapView;
    private final MapboxMap mapboxMap;
    private Style style;
    private AttributionPlugin attributionPlugin;
    private CompassPlugin compassPlugin;
    private GesturesPlugin gesturesPlugin;
    private LogoPlugin logoPlugin;
    private ScaleBarPlugin scaleBarPlugin;
    private AnnotationPlugin annotationPlugin;
    private PolylineAnnotationManager polylineAnnotationManager;
    private PointAnnotationManager pointAnnotationManager;
    private Cancelable mapLoadedCancelable;
    /**
     * Filled only by addMarker with a non-empty name. A repeated name overwrites the earlier
     * entry, so the update methods reach only the newest marker with that name.
     */
    private final Map<String, String> markerIds = new HashMap<>();
    private static final String MARK_LAYER_ID = "mark_layer";
    private static final String TRACK_LAYER_ID = "track_layer";
    private static final String TRACK_SOURCE_ID = "track_source";
    private static final String MARK_SOURCE_ID = "mark_source";
    private static final String START_MARK_ID = "start_mark";
    private static final String END_MARK_ID = "end_mark";
    private static final String START_VIEW_ID = "start_view";
    private static final String END_VIEW_ID = "end_view";
    private RouteCallback callback;

    public RouteMapView(Context context) {
        MapInitOptions.Companion companion = MapInitOptions.Companion;
        // Builds the map with the default map options and plugin list and a fixed light base
        // style.
        MapInitOptions mapInitOptions = new MapInitOptions(context,
                companion.getDefaultMapOptions(context),
                companion.getDefaultPluginList(),
                null, false,
                "mapbox://styles/mapbox/light-v11",
                null, 1, "travel");
        mapView = new MapView(context, mapInitOptions);
        mapboxMap = mapView.getMapboxMap();
        // Plugins must be looked up before hideDefaultControls, which acts only on the fields that
        // initPlugins sets.
        initPlugins();
        hideDefaultControls();
        // Registers run as the map-loaded callback; the annotation managers are created there.
        mapLoadedCancelable = mapboxMap.subscribeMapLoaded(this);
    }

    /**
     * Each plugin is null-checked, so a lookup that yielded nothing is skipped instead of
     * throwing.
     */
    private void hideDefaultControls() {
        if (attributionPlugin != null) {
            attributionPlugin.setEnabled(false);
        }
        if (compassPlugin != null) {
            compassPlugin.setEnabled(false);
        }
        if (scaleBarPlugin != null) {
            scaleBarPlugin.setEnabled(false);
        }
        if (gesturesPlugin != null) {
            gesturesPlugin.setRotateEnabled(false);
            gesturesPlugin.setPitchEnabled(false);
            gesturesPlugin.setScrollEnabled(false);
            gesturesPlugin.setPinchToZoomEnabled(false);
        }
    }

    /**
     * Each plugin is fetched by its registered id string and cast to the matching plugin type.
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
     * Renders view to a bitmap and adds it as a point annotation at result. A null anchor,
     * rotation or sortIndex falls back to IconAnchor.BOTTOM, 0 and 0.0. Needs pointAnnotationManager,
     * which exists only after run; a non-null annotationPlugin does not imply it.
     */
    public void addMarker(final String markerId, View view, Point result, IconAnchor anchor, Float rotation, Double sortIndex) {
        if (annotationPlugin == null) {
            return;
        }
        // MapBox marker: icon image
        Bitmap bitmap = ViewUtils.getBitmapFromView(view);
        if (anchor == null) {
            anchor = IconAnchor.BOTTOM;
        }
        if (sortIndex == null) {
            sortIndex = 0.0;
        }
        if (rotation == null) {
            rotation = 0F;
        }
        // Creates the 'PointAnnotationOptions', which can specify
        // different attributes to this PointAnnotation.
        PointAnnotationOptions options = new PointAnnotationOptions();
        // One-element holder for the created annotation.
        PointAnnotation[] addedAnnotation = {null};
        // Defines a geographic coordinate.
        PointAnnotationOptions pointAnnotationOptions = options
                .withPoint(result)
                // Adds the designated bitmap image.
                .withIconImage(bitmap)
                .withIconAnchor(anchor)
                .withIconRotate(rotation)
                .withSymbolSortKey(sortIndex);
        addedAnnotation[0] = pointAnnotationManager.create(pointAnnotationOptions);
        // Only named markers are recorded; drawTrack passes "", so its start and end markers can't
        // be reached by the update methods.
        if (!TextUtils.isEmpty(markerId)) {
            markerIds.put(markerId, addedAnnotation[0].getId());
        }
    }

    /**
     * Adds a marker at latLng, using markerId as the sort index and bearing as the rotation.
     * Calling it again with the same name adds a second marker and points the name at the new one.
     */
    public void addLocationMarker(String name, boolean update, LatLng latLng, View view, int markerId, float bearing, float anchorU, float anchorV) {
        if (annotationPlugin == null || style == null) {
            return;
        }
        IconAnchor anchor = null;
        // Only the exact pair 0.5, 0.5 selects IconAnchor.CENTER; any other pair passes null, and
        // addMarker falls back to its default anchor.
        if (anchorU == 0.5 && anchorV == 0.5) {
            anchor = IconAnchor.CENTER;
        }
        addMarker(name, view,
                Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), anchor, bearing, (double) markerId);
    }

    /**
     * Needs the loaded style and at least two points. It draws one polyline with width viewWidth
     * in px and the first entry of states, then puts startView at the first point and endView at
     * the last.
     */
    public void drawTrack(View startView, View endView, List<Pair<Double, Double>> latLngList, List<Integer> states, int viewWidth, int viewPadding, int minScale, int maxScale, int currentScale, String text, float totalDistance) {
        if (style == null || latLngList.size() < 2) {
            return;
        }
        if (annotationPlugin == null) {
            return;
        }
        List<Point> list = new ArrayList<>();
        for (int i = 0; i < latLngList.size(); i++) {
            // Pair.second is passed as longitude and Pair.first as latitude, because fromLngLat
            // takes longitude first.
            list.add(Point.fromLngLat(latLngList.get(i).second, latLngList.get(i).first));
        }
        // MapBox route line option:
        PolylineAnnotationOptions lineOption = new PolylineAnnotationOptions();
        PolylineAnnotation polylineAnnotation = polylineAnnotationManager.create(lineOption
                .withPoints(list)
                .withLineJoin(LineJoin.ROUND)
                // 宽度 px
                .withLineWidth((double) viewWidth)
                .withLineColor(states.get(0)));
        // MapBox line: start image
        addMarker("", startView, list.get(0), null, null, 2.0);
        // MapBox line: end image
        addMarker("", endView, list.get(list.size() - 1), null, null, 2.0);
    }

    public MapView getMapView() {
        return mapView;
    }

    // 生命周期
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Centres on the point at a fixed zoom of 14.5 with the given bearing; setCamera applies this
     * at once, without animation.
     */
    public void moveCamera(double latitude, double longitude, float bearing) {
        CameraOptions cameraPosition = new CameraOptions.Builder()
                .center(Point.fromLngLat(longitude, latitude))
                .zoom(14.5)
                .bearing((double) bearing)
                .build();
        // 移动到目标位置
        mapboxMap.setCamera(cameraPosition);
    }

    /**
     * Replaces the named marker's icon with a bitmap of view when view is non-null. An unknown
     * name gives null from markerIds, nothing matches, and the call does nothing.
     */
    public void updateMarkerView(String name, View view, String align) {
        if (pointAnnotationManager == null) {
            return;
        }
        PointAnnotation currentAnno = null;
        for (PointAnnotation anno : pointAnnotationManager.getAnnotations()) {
            if (anno.getId().equals(markerIds.get(name))) {
                currentAnno = anno;
                break;
            }
        }
        if (currentAnno != null) {
            if (view != null) {
                // MapBox change marker icon:
                currentAnno.setIconImageBitmap(ViewUtils.getBitmapFromView(view));
            }
            pointAnnotationManager.update(currentAnno);
        }
    }

    /**
     * Moves the named marker to latlng; a null latlng or an unknown name leaves every marker as it
     * is.
     */
    public void updateMarkerPosition(String name, LatLng latlng) {
        if (pointAnnotationManager == null) {
            return;
        }
        PointAnnotation currentAnno = null;
        for (PointAnnotation anno : pointAnnotationManager.getAnnotations()) {
            if (anno.getId().equals(markerIds.get(name))) {
                currentAnno = anno;
                break;
            }
        }
        if (currentAnno != null && latlng != null) {
            // MapBox change marker position:
            currentAnno.setPoint(Point.fromLngLat(latlng.getLongitude(), latlng.getLatitude()));
            pointAnnotationManager.update(currentAnno);
        }
    }

    /**
     * Follows the same steps as updateMarkerPosition for the named marker.
     */
    public void updateMarkerPositionAndTitle(String name, LatLng latlng, String title) {
        if (pointAnnotationManager == null) {
            return;
        }
        PointAnnotation currentAnno = null;
        for (PointAnnotation anno : pointAnnotationManager.getAnnotations()) {
            if (anno.getId().equals(markerIds.get(name))) {
                currentAnno = anno;
                break;
            }
        }
        if (currentAnno != null && latlng != null) {
            // MapBox change marker position:
            currentAnno.setPoint(Point.fromLngLat(latlng.getLongitude(), latlng.getLatitude()));
            pointAnnotationManager.update(currentAnno);
        }
    }

    /**
     * Turns the named marker to counter the camera: its rotation becomes the negated sum of the
     * camera bearing and bearing. Markers whose getIconRotate() returns null are left unchanged.
     */
    public void rotateMarker(String name, float bearing) {
        if (pointAnnotationManager == null) {
            return;
        }
        PointAnnotation currentAnno = null;
        for (PointAnnotation anno : pointAnnotationManager.getAnnotations()) {
            if (anno.getId().equals(markerIds.get(name))) {
                currentAnno = anno;
                break;
            }
        }
        if (currentAnno != null) {
            if(currentAnno.getIconRotate() != null){
                // For example, a camera bearing of 30 and a bearing of 15 give 45, and both
                // rotation setters below receive -45.
                double bearingDouble = (mapboxMap.getCameraState().getBearing() + bearing);
                // MapBox change marker rotate:
                currentAnno.setIconRotate(bearingDouble * -1); // 直接修改point的icon的旋转角度
                currentAnno.setTextRotate(bearingDouble * -1);                 // 修改annotation的旋转角度
                pointAnnotationManager.update(currentAnno);
            }
        }
    }

    /**
     * The offset is passed as a two-element list [x, y] of doubles, and only when non-null. Text
     * is applied only when non-empty, while rotation is always applied.
     */
    public void updateMarker(String name, PointF offset, String text, float rotation) {
        if (pointAnnotationManager == null) {
            return;
        }
        PointAnnotation currentAnno = null;
        for (PointAnnotation anno : pointAnnotationManager.getAnnotations()) {
            if (anno.getId().equals(markerIds.get(name))) {
                currentAnno = anno;
                break;
            }
        }
        if (currentAnno != null){
            if(offset != null) currentAnno.setIconOffset(PairListBuilder.of((double) offset.x, (double) offset.y));
            if(!TextUtils.isEmpty(text)) currentAnno.setTextField(text);
            currentAnno.setIconRotate((double) rotation);

            pointAnnotationManager.update(currentAnno);
        }
    }


    /**
     * The callback is read only in run, so it must be set before the map finishes loading or
     * onMapLoaded is never delivered.
     */
    public void setCallback(RouteCallback callback) {
        this.callback = callback;

    }

    /**
     * Only bearing is set, so the camera keeps its current centre and zoom.
     */
    public void setBearing(float bearing) {
        CameraOptions cameraPosition = new CameraOptions.Builder()
                .bearing((double) bearing)
                .build();
        mapboxMap.setCamera(cameraPosition);

    }

    @Override
    public void run(@NonNull MapLoaded mapLoaded) {
        Logger.e(TAG, "mapLoaded  " + this);
        if (pointAnnotationManager == null) {
            // Managers are created on the first load only, guarded by pointAnnotationManager. The
            // polyline config names mark_layer as its below-layer id, so the track layer sits
            // under the layer that holds the markers.
            polylineAnnotationManager = (PolylineAnnotationManager) annotationPlugin.createAnnotationManager(AnnotationType.PolylineAnnotation, new AnnotationConfig(MARK_LAYER_ID, TRACK_LAYER_ID, TRACK_SOURCE_ID));
            pointAnnotationManager = (PointAnnotationManager) annotationPlugin.createAnnotationManager(AnnotationType.PointAnnotation, new AnnotationConfig("", MARK_LAYER_ID, MARK_SOURCE_ID));
        }
        // style is assigned before onMapLoaded, so drawTrack or addLocationMarker can be called
        // from inside that callback.
        style = mapboxMap.getStyle();
        if (callback != null) {
            callback.onMapLoaded();
        }
    }
}
