/*
 * Stand-in for com.mapbox.maps.MapView of the Mapbox Maps SDK (not served): a plain FrameLayout that
 * holds the MapboxMap and the plugins named in its init options, and draws itself for a snapshot.
 * Nothing renders map tiles.
 */
package com.mapbox.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mapbox.maps.plugin.Plugin;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.attribution.AttributionPlugin;
import com.mapbox.maps.plugin.compass.CompassPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.logo.LogoPlugin;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap;
    private final Map<String, Object> plugins = new HashMap<>();

    public MapView(Context context, MapInitOptions mapInitOptions) {
        super(context);
        mapboxMap = new MapboxMap(this, mapInitOptions.getCameraOptions());
        if (mapInitOptions.getPlugins() != null) {
            for (Plugin plugin : mapInitOptions.getPlugins()) {
                Object instance = createPlugin(plugin.getId());
                if (instance != null) {
                    plugins.put(plugin.getId(), instance);
                }
            }
        }
        mapboxMap.loadStyleUri(mapInitOptions.getStyleUri());
    }

    private static Object createPlugin(String id) {
        switch (id) {
            case "MAPBOX_LOGO_PLUGIN_ID":
                return new LogoPlugin();
            case "MAPBOX_COMPASS_PLUGIN_ID":
                return new CompassPlugin();
            case "MAPBOX_GESTURES_PLUGIN_ID":
                return new GesturesPlugin();
            case "MAPBOX_ATTRIBUTION_PLUGIN_ID":
                return new AttributionPlugin();
            case "MAPBOX_SCALEBAR_PLUGIN_ID":
                return new ScaleBarPlugin();
            case "MAPBOX_ANNOTATION_PLUGIN_ID":
                return new AnnotationPlugin();
            default:
                return null;
        }
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /** The plugin registered under id, or null when the init options did not name it. */
    @SuppressWarnings("unchecked")
    public <T> T getPlugin(String id) {
        return (T) plugins.get(id);
    }

    /** Hands over, on the main looper, a bitmap of the view as drawn (at least 1 x 1 pixel). */
    public void snapshot(OnSnapshotReady listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            listener.onSnapshotReady(bitmap);
        });
    }

    public interface OnSnapshotReady {
        void onSnapshotReady(Bitmap bitmap);
    }
}
