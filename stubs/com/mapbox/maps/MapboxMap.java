/*
 * Stand-in for com.mapbox.maps.MapboxMap of the Mapbox Maps SDK (not served). It keeps the camera
 * (centre, zoom within the bounds, bearing) and the loaded style in memory. Loading a style, and
 * each camera change, is reported to the subscribers on the main looper as the renderer does:
 * map loaded, camera changed, then map idle. Nothing is drawn.
 */
package com.mapbox.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.bindgen.Value;
import com.mapbox.common.Cancelable;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

import app.map.style.MapStyleContract;
import kotlin.Pair;

public class MapboxMap {
    private static final double TILE_SIZE = 512.0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MapView mapView;
    private final List<MapLoadedCallback> mapLoadedCallbacks = new ArrayList<>();
    private final List<MapIdleCallback> mapIdleCallbacks = new ArrayList<>();
    private final List<CameraChangedCallback> cameraChangedCallbacks = new ArrayList<>();
    private Style style;
    private Point center = Point.fromLngLat(0.0, 0.0);
    private double zoom;
    private double bearing;
    private double minZoom = 0.0;
    private double maxZoom = 25.0;

    MapboxMap(MapView mapView, CameraOptions initialCamera) {
        this.mapView = mapView;
        if (initialCamera != null) {
            apply(initialCamera);
        }
    }

    public Cancelable subscribeMapLoaded(MapLoadedCallback callback) {
        mapLoadedCallbacks.add(callback);
        return () -> mapLoadedCallbacks.remove(callback);
    }

    public Cancelable subscribeMapIdle(MapIdleCallback callback) {
        mapIdleCallbacks.add(callback);
        return () -> mapIdleCallbacks.remove(callback);
    }

    public Cancelable subscribeCameraChanged(CameraChangedCallback callback) {
        cameraChangedCallbacks.add(callback);
        return () -> cameraChangedCallbacks.remove(callback);
    }

    /** Null until the first style has loaded. */
    public Style getStyle() {
        return style;
    }

    void loadStyleUri(String styleUri) {
        if (styleUri != null) {
            load(styleUri, new ArrayList<>());
        }
    }

    /** Loads the spec's style and binds its positioned layers into it. */
    public void loadStyle(MapStyleContract.StyleSpec styleSpec) {
        load(styleSpec.getStyleUri(), styleSpec.getLayerPositions());
    }

    private void load(String styleUri, List<Pair<MapStyleContract.StyleBinder, LayerPosition>> layerPositions) {
        style = null;
        mainHandler.post(() -> {
            Style loaded = new Style(styleUri);
            for (Pair<MapStyleContract.StyleBinder, LayerPosition> layer : layerPositions) {
                layer.getFirst().bindTo(loaded, layer.getSecond());
            }
            style = loaded;
            for (MapLoadedCallback callback : new ArrayList<>(mapLoadedCallbacks)) {
                callback.run(new MapLoaded());
            }
            notifyIdle();
        });
    }

    /** Applies to the loaded style's layer; does nothing while no style is loaded. */
    public void setStyleLayerProperty(String layerId, String property, Value value) {
        if (style != null) {
            style.setStyleLayerProperty(layerId, property, value);
        }
    }

    public void setBounds(CameraBoundsOptions options) {
        if (options.getMinZoom() != null) {
            minZoom = options.getMinZoom();
        }
        if (options.getMaxZoom() != null) {
            maxZoom = options.getMaxZoom();
        }
        zoom = clampZoom(zoom);
    }

    public CameraState getCameraState() {
        return new CameraState(center, bearing);
    }

    /** Moves the camera at once; parts the options leave null stay as they are. */
    public void setCamera(CameraOptions options) {
        apply(options);
        CameraState state = getCameraState();
        mainHandler.post(() -> {
            for (CameraChangedCallback callback : new ArrayList<>(cameraChangedCallbacks)) {
                callback.run(new CameraChanged(state));
            }
            notifyIdle();
        });
    }

    private void apply(CameraOptions options) {
        if (options.getCenter() != null) {
            center = options.getCenter();
        }
        if (options.getZoom() != null) {
            zoom = clampZoom(options.getZoom());
        }
        if (options.getBearing() != null) {
            bearing = options.getBearing();
        }
    }

    private double clampZoom(double value) {
        return Math.max(minZoom, Math.min(maxZoom, value));
    }

    private void notifyIdle() {
        for (MapIdleCallback callback : new ArrayList<>(mapIdleCallbacks)) {
            callback.run(new MapIdle());
        }
    }

    /**
     * The camera that shows all coordinates inside the view less the padding (Web Mercator, 512 px
     * tiles): centred on their bounding box, zoomed in no further than maxZoom, keeping the given
     * camera's bearing. The offset is not applied.
     */
    public CameraOptions cameraForCoordinates(List<Point> coordinates, CameraOptions camera, EdgeInsets padding,
                                              Double maxZoom, ScreenCoordinate offset) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point point : coordinates) {
            double x = mercatorX(point.longitude());
            double y = mercatorY(point.latitude());
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        CameraOptions.Builder builder = new CameraOptions.Builder().bearing(camera.getBearing());
        if (coordinates.isEmpty()) {
            return builder.build();
        }
        double width = Math.max(mapView.getWidth() - padding.getLeft() - padding.getRight(), 1.0);
        double height = Math.max(mapView.getHeight() - padding.getTop() - padding.getBottom(), 1.0);
        double fit = Math.min(width / Math.max((maxX - minX) * TILE_SIZE, 1e-9), height / Math.max((maxY - minY) * TILE_SIZE, 1e-9));
        double upper = maxZoom != null ? Math.min(maxZoom, this.maxZoom) : this.maxZoom;
        double fitZoom = Math.max(minZoom, Math.min(upper, Math.log(fit) / Math.log(2)));
        double centerY = (minY + maxY) / 2;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centerY))));
        return builder.center(Point.fromLngLat((minX + maxX) / 2 * 360.0 - 180.0, latitude)).zoom(fitZoom).build();
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
