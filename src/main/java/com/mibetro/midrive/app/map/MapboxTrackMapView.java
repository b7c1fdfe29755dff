/*
 * Adapts the TrackMapView page interface onto WheelPathMapController, which owns the Mapbox view
 * and does the drawing. The controller exists only from onCreateView on, so the drawing, camera
 * and style calls need the view to have been created first. Listener setters only store fields;
 * the callbacks wired to the controller read those fields each time an event fires, so a listener
 * set or replaced at any point takes effect at its next event, and a null one is skipped.
 */
package com.mibetro.midrive.app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mibetro.midrive.base.map.model.WheelPathPoint;

import java.util.List;

import animation.OnTrackAnimationListener;
import map.TrackMapView;
import v2.MapControlsListener;
import v2.MapLoadListener;
import v2.MapStateListener;
import v2.PathAnimListener;
import v2.ResetListener;

/**
 * The trip map on Mapbox: a page around a WheelPathMapController, made when the page's view is.
 * Listeners set before that are handed over then.
 */
public class MapboxTrackMapView extends TrackMapView {
    /**
     * Null until onCreateView runs; only onDestroy checks for that.
     */
    private WheelPathMapController controller;
    private MapLoadListener mapReadyListener;
    private OnTrackAnimationListener animationListener;
    private MapStateListener stateListener;
    private MapControlsListener controlsListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        controller = new WheelPathMapController(requireContext());
        // The controller's map-loaded event goes to whatever MapLoadListener is set at that
        // moment.
        controller.setMapLoadListener(() -> {
            if (mapReadyListener != null) {
                mapReadyListener.onMapLoaded();
            }
        });
        controller.setPathListener(new PathAnimListener() {
            @Override
            public void onStart() {
                if (animationListener != null) {
                    animationListener.onStart();
                }
            }

            @Override
            public void onProgress(double km, float speed) {
                if (animationListener != null) {
                    animationListener.onProgress(km, speed);
                }
            }

            // The controller's finish is reported to the track listener as onEnd.
            @Override
            public void onFinish() {
                if (animationListener != null) {
                    animationListener.onEnd();
                }
            }
        });
        // Camera events also drive the controls: a camera move hides them and reports move start,
        // a reset shows them and reports move end.
        controller.setResetListener(new ResetListener() {
            @Override
            public void onReset() {
                if (stateListener != null) {
                    stateListener.onMoveEnd();
                }
                if (controlsListener != null) {
                    controlsListener.onShowControls();
                }
            }

            @Override
            public void onCameraMoved() {
                if (stateListener != null) {
                    stateListener.onMoveStart();
                }
                if (controlsListener != null) {
                    controlsListener.onHideControls();
                }
            }
        });
        // This view is what the page shows, and setAnimationPlaying casts it to a Mapbox MapView.
        return controller.getView();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tolerates a page destroyed before its view was made.
        if (controller != null) {
            controller.onDestroy();
        }
    }

    @Override
    public void setOnMapReadyListener(MapLoadListener listener) {
        mapReadyListener = listener;
    }

    @Override
    public void setTrackAnimationListener(OnTrackAnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void setMapListener(MapStateListener listener) {
        stateListener = listener;
    }

    @Override
    public void setMapControlsListener(MapControlsListener listener) {
        controlsListener = listener;
    }

    /**
     * clear and clearMap both reset the controller; the page interface keeps them apart but here
     * they do the same.
     */
    @Override
    public void clear() {
        controller.reset();
    }

    @Override
    public void clearMap() {
        controller.reset();
    }

    @Override
    public void drawPath(List<WheelPathPoint> points, boolean tracked, int colorRes, String trackType) {
        controller.drawPolyLine(points, tracked, colorRes, trackType);
    }

    @Override
    public void showDistance(double km) {
        controller.addMarker(km);
    }

    /**
     * fitBounds, fitPath, zoomToPoints and setTrackPoints all just frame the points through
     * zoomToSpan; setTrackPoints draws nothing.
     */
    @Override
    public void fitBounds(List<WheelPathPoint> points) {
        controller.zoomToSpan(points);
    }

    @Override
    public void fitPath(List<WheelPathPoint> points) {
        controller.zoomToSpan(points);
    }

    @Override
    public void zoomToPoints(List<WheelPathPoint> points) {
        controller.zoomToSpan(points);
    }

    @Override
    public void setTrackPoints(List<WheelPathPoint> points) {
        controller.zoomToSpan(points);
    }

    @Override
    public void playTrackAnimation(List<WheelPathPoint> points, List<List<WheelPathPoint>> segments, boolean tracked, double distance) {
        controller.loadPath(points, segments, tracked, distance);
    }

    @Override
    public void setAnimationPlaying(boolean playing) {
        // Looked up on the MapView by the plugin's id string; if none is found the call does
        // nothing.
        GesturesPlugin gestures = ((MapView) controller.getView()).getPlugin("MAPBOX_GESTURES_PLUGIN_ID");
        if (gestures != null) {
            // Scroll, pinch-zoom and rotate stay disabled for as long as playing is true and are
            // enabled again when it is false.
            gestures.setScrollEnabled(!playing);
            gestures.setPinchToZoomEnabled(!playing);
            gestures.setRotateEnabled(!playing);
        }
    }

    @Override
    public void setMapType(int type, boolean reloadPath) {
        controller.switchStyle(type, reloadPath);
    }
}
