package com.mibetro.midrive.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mapbox.maps.MapInitOptions;
import com.mapbox.maps.MapLoaded;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapLoadedTest {
    @org.junit.Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();


    @Test
    public void mapViewInAnActivityReportsMapLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapInitOptions.Companion defaults = MapInitOptions.Companion;
        MapView mapView = new MapView(activity, new MapInitOptions(activity, defaults.getDefaultMapOptions(activity),
                defaults.getDefaultPluginList(), null, false, "mapbox://styles/mapbox/light-v11", null, 1, "travel"));
        activity.setContentView(mapView);
        MapboxMap map = mapView.getMapboxMap();
        List<MapLoaded> loaded = new ArrayList<>();
        map.subscribeMapLoaded(loaded::add);
        assertNull(map.getStyle());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
        assertEquals("mapbox://styles/mapbox/light-v11", map.getStyle().getStyleURI());
    }
}
