/* Stand-in for com.mapbox.maps.MapInitOptions of the Mapbox Maps SDK (not served): how a MapView starts. */
package com.mapbox.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.mapbox.maps.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds how a MapView starts, and MapView reads only the plugins, the camera and the style URI
 * from it; MapView builds one plugin for each of the six default ids, which are listed in
 * getDefaultPluginList.
 */
public final class MapInitOptions {
    public static final Companion Companion = new Companion();

    private final Context context;
    private final MapOptions mapOptions;
    private final List<Plugin> plugins;
    private final CameraOptions cameraOptions;
    private final boolean textureView;
    private final String styleUri;
    private final AttributeSet attrs;
    private final int antialiasingSampleCount;
    private final String mapName;

    public MapInitOptions(Context context, MapOptions mapOptions, List<Plugin> plugins, CameraOptions cameraOptions,
                          boolean textureView, String styleUri, AttributeSet attrs, int antialiasingSampleCount,
                          String mapName) {
        this.context = context;
        this.mapOptions = mapOptions;
        this.plugins = plugins;
        this.cameraOptions = cameraOptions;
        this.textureView = textureView;
        this.styleUri = styleUri;
        this.attrs = attrs;
        this.antialiasingSampleCount = antialiasingSampleCount;
        this.mapName = mapName;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public CameraOptions getCameraOptions() {
        return cameraOptions;
    }

    public String getStyleUri() {
        return styleUri;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * This stub ignores the context, unlike Mapbox, which derives options such as the pixel
         * ratio from it.
         */
        public MapOptions getDefaultMapOptions(Context context) {
            return new MapOptions();
        }

        public List<Plugin> getDefaultPluginList() {
            List<Plugin> plugins = new ArrayList<>();
            for (String id : new String[]{"MAPBOX_LOGO_PLUGIN_ID", "MAPBOX_COMPASS_PLUGIN_ID", "MAPBOX_GESTURES_PLUGIN_ID",
                    "MAPBOX_ATTRIBUTION_PLUGIN_ID", "MAPBOX_SCALEBAR_PLUGIN_ID", "MAPBOX_ANNOTATION_PLUGIN_ID"}) {
                plugins.add(new Plugin(id));
            }
            return plugins;
        }
    }
}
