/*
 * Robolectric tests of the map layer: WheelPathMapController fitting the camera to a track and
 * playing it back, RouteMapView in CarRouteActivity placing, drawing and moving markers, and
 * MapBoxPoiManager parsing place-search replies and reporting a failed connection. Each test
 * drives the real map view or manager and waits with await on a lambda that returns null until the
 * expected state appears. Private annotation managers are read through ReflectionHelpers. Tests
 * that swap the RxJava computation scheduler for a TestScheduler advance it by hand, and resetRx
 * puts the default handlers back after each test.
 */
package com.mibetro.midrive.app.map;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.mapbox.geojson.Point;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.base.map.model.LatLng;
import com.mibetro.midrive.base.map.model.PoiEntity;
import com.mibetro.midrive.base.map.model.WheelPathPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import listener.PoiCallback;
import v2.PathAnimListener;

@RunWith(RobolectricTestRunner.class)
public class MapLayerTest {
    @org.junit.Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    /**
     * Without this reset, the TestScheduler installed by one test would keep serving computation
     * work in the next.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** A straight track north, one point every ~111 m, with distances from the start in metres. */
    static List<WheelPathPoint> track(int count) {
        List<WheelPathPoint> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each step of 0.001° of latitude is about 111.2 m, so point i lies i * 111.2 m from
            // the start, with speed 40 + i and timestamp i.
            WheelPathPoint point = new WheelPathPoint.Builder(31.0 + i * 0.001, 121.0).speed(40 + i).timestamp(i).mark("A").build();
            point.setDistance(i * 111.2);
            points.add(point);
        }
        return points;
    }

    @Test
    public void wheelPathIsFittedDrawnAndPlayedPointByPoint() throws Exception {
        // The computation scheduler becomes a TestScheduler, so the path animation only moves when
        // clock.advanceTimeBy is called below.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelPathMapController controller = new WheelPathMapController(activity);
        activity.setContentView(controller.getView());
        List<String> events = new ArrayList<>();
        controller.setMapLoadListener(() -> events.add("loaded"));
        // The map has to finish loading before zooming or drawing; the lambda returns null, which
        // keeps await polling, until the load listener has fired.
        await(() -> events.contains("loaded") ? true : null);

        List<WheelPathPoint> points = track(20);
        // The 20 points span latitudes 31.000 to 31.019, so fitting the camera to them centres it
        // on their midpoint, 31.0095.
        controller.zoomToSpan(points);
        Point center = ((com.mapbox.maps.MapView) controller.getView()).getMapboxMap().getCameraState().getCenter();
        assertEquals(31.0095, center.latitude(), 1e-6);

        List<Double> progress = new ArrayList<>();
        controller.setPathListener(new PathAnimListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(double km, float speed) { progress.add(km); }
            public void onFinish() { events.add("finish"); }
        });
        // The last argument is the whole track length, 19 * 111.2 = 2112.8 m, matching the
        // distance of the final point.
        controller.loadPath(points, null, false, 19 * 111.2);
        // Each poll moves the test clock one second, letting the animation step on until onFinish
        // is reported.
        await(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return events.contains("finish") ? true : null;
        });
        // The load event must come first, and start must come before finish, each exactly once.
        assertEquals(List.of("loaded", "start", "finish"), events);
        // One progress report per point is expected, and the last carries 2112.8 m as 2.1128 km.
        assertEquals(20, progress.size());
        assertEquals(2.1128, progress.get(19), 1e-4);
        // The drawn polyline holds all 20 points, and two point annotations are placed on the map.
        PolylineAnnotationManager lines = ReflectionHelpers.getField(controller, "polylineAnnotationManager");
        assertEquals(20, lines.getAnnotations().get(0).getPoints().size());
        PointAnnotationManager markers = ReflectionHelpers.getField(controller, "pointAnnotationManager");
        assertEquals(2, markers.getAnnotations().size());

        // a track without points plays nothing (and does not crash)
        controller.loadPath(Collections.emptyList(), null, false, 0);
        // Idling, sleeping briefly and idling again gives work posted from another thread a chance
        // to reach the main looper; still three events means no new start or finish.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
    }

    @Test
    public void carRouteShowsTheCarAndTheRouteMapDrawsAndMovesMarkers() throws Exception {
        // The activity gets the car position and address from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarRouteActivity.class)
                .putExtra("latitude", 31.2).putExtra("longitude", 121.5).putExtra("carAddress", "Parking P2");
        CarRouteActivity activity = Robolectric.buildActivity(CarRouteActivity.class, intent).setup().get();
        RouteMapView map = activity.routeMapView;
        // The annotation manager field stays null until the map is ready, so await polls for it
        // and returns it.
        PointAnnotationManager markers = await(() -> ReflectionHelpers.getField(map, "pointAnnotationManager"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the car marker exists at first, at the position from the intent, and the camera is
        // centred on it.
        assertEquals(1, markers.getAnnotations().size());
        assertEquals(31.2, markers.getAnnotations().get(0).getPoint().latitude(), 1e-9);
        assertEquals(121.5, map.getMapView().getMapboxMap().getCameraState().getCenter().longitude(), 1e-9);

        View start = new View(activity);
        View end = new View(activity);
        List<Pair<Double, Double>> route = List.of(Pair.create(31.20, 121.50), Pair.create(31.21, 121.51), Pair.create(31.22, 121.52));
        // Three route points give a polyline of three points, and the marker count goes from one
        // to three.
        map.drawTrack(start, end, route, List.of(0xFF00FF00), 6, 0, 3, 18, 14, "", 2.5f);
        PolylineAnnotationManager lines = ReflectionHelpers.getField(map, "polylineAnnotationManager");
        assertEquals(3, lines.getAnnotations().get(0).getPoints().size());
        assertEquals(3, markers.getAnnotations().size());

        // The car is the annotation added first, at index 0, and the test expects it moved in
        // place to the new position.
        map.updateMarkerPosition(CarRouteActivity.CAR_MARKER, new LatLng(31.3, 121.6));
        PointAnnotation car = markers.getAnnotations().get(0);
        assertEquals(31.3, car.getPoint().latitude(), 1e-9);
        assertEquals(121.6, car.getPoint().longitude(), 1e-9);
    }

    @Test
    public void placeSearchParsesTheServiceRepliesAndReportsNoNetwork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Object> replies = new ArrayList<>();
        PoiCallback callback = new PoiCallback() {
            public void onSuccess(String tag, List<PoiEntity> pois) { replies.add(pois); }
            public void onError(String tag, int code) { replies.add(tag + ":" + code); }
        };
        // A successful search reports a list of PoiEntity; the lambda returns the first reply once
        // one has arrived.
        MapBoxPoiManager.getInstance(app).search("park", callback);
        @SuppressWarnings("unchecked")
        List<PoiEntity> found = (List<PoiEntity>) await(() -> replies.isEmpty() ? null : replies.get(0));
        assertEquals(1, found.size());
        assertEquals("Riverside Park", found.get(0).getName());
        assertEquals("88 River Road", found.get(0).getAddress());
        assertEquals(31.2304, found.get(0).getLatitude(), 1e-9);

        replies.clear();
        // The reverse lookup at this position is expected to name the nearest place first.
        MapBoxPoiManager.getInstance(app).reverseGeocode(31.25, 121.455, callback);
        @SuppressWarnings("unchecked")
        List<PoiEntity> near = (List<PoiEntity>) await(() -> replies.isEmpty() ? null : replies.get(0));
        assertEquals("Central Station", near.get(0).getName());

        // Clearing the replies makes the next await wait for a new reply instead of seeing the old
        // one.
        replies.clear();
        // Built on the offline context, this manager's request cannot connect, so onError must
        // fire with the query as its tag, giving a reply of "park:" followed by the code.
        new MapBoxPoiManager(offline(app)).forwardGeocode("park", 10, 1, callback);
        String failure = (String) await(() -> replies.isEmpty() ? null : replies.get(0));
        assertTrue(failure, failure.startsWith("park:"));
    }

    /** The app with its place search pointed at a port where nothing listens. */
    @SuppressWarnings("deprecation")
    private static Context offline(Context app) {
        Resources base = app.getResources();
        // Only the geocode URL string is replaced; every other id is answered by the real
        // resources.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.mapbox_geocode_url ? "http://127.0.0.1:1/search/geocode/v6" : base.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
