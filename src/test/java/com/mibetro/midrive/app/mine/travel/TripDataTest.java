/*
 * Tests of trip data handling. TripTrackLoader parses local .gps files in the plain and "$V2" line
 * formats into points, segments, a peak speed and running distances, and it loads a cloud trip's
 * points from the backend over several requests. TripFilterHelper groups trips by device. The
 * Track callback records what the loader hands over, so the tests can assert on it after a parse,
 * or, for the cloud load, once await sees a result or an error.
 */
package com.mibetro.midrive.app.mine.travel;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mibetro.midrive.app.mine.travel.helper.TripTrackLoader;
import com.mibetro.midrive.app.mine.travel.tripFilterHelp.TripFilterHelper;
import com.mibetro.midrive.app.mine.travel.tripFilterHelp.TripFilterKey;
import com.mibetro.midrive.app.model.WheelPathReDesignBean.ListBean;
import com.mibetro.midrive.app.retrofit.MaiApi;
import com.mibetro.midrive.base.map.model.WheelPathPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class TripDataTest {
    @org.junit.Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    /** What a TrackCallback was given. */
    static final class Track implements TripTrackLoader.TrackCallback {
        List<WheelPathPoint> points;
        List<List<WheelPathPoint>> segments;
        Float maxSpeed;
        String error;

        public void onTrackReady(List<WheelPathPoint> points, List<List<WheelPathPoint>> segments, String type, Float maxSpeed) {
            this.points = points;
            this.segments = segments;
            this.maxSpeed = maxSpeed;
        }

        public void onError(String errorMsg) {
            error = errorMsg;
        }
    }

    static File gpsFile(String name, String... lines) throws Exception {
        // The file goes to the app's files directory and replaces any file of that name; lines are
        // joined with "\n" and the last has no trailing newline.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), String.join("\n", lines).getBytes());
        return file;
    }

    @Test
    public void gpsFilesOfBothFormatsAreParsedIntoSegments() throws Exception {
        List<String> lines = new ArrayList<>();
        // Lines marked V carry no position, and the test expects them skipped. The run of ten V
        // lines below, about two minutes long, splits the track, while the unparseable "garbage"
        // line does not.
        lines.add("2024-05-01 08:00:00,1,V,0km/h,0,0");
        lines.add("2024-05-01 08:00:01,1,A,40km/h,31.000,121.0");
        lines.add("2024-05-01 08:00:02,1,A,55.5km/h,31.001,121.0");
        lines.add("2024-05-01 08:00:03,1,A,50km/h,31.002,121.0");
        for (int i = 0; i < 10; i++) {
            lines.add("2024-05-01 08:01:0" + i + ",1,V,0km/h,0,0");
        }
        lines.add("2024-05-01 08:02:00,1,A,30km/h,31.003,121.0");
        lines.add("garbage");
        lines.add("2024-05-01 08:02:01,1,A,20km/h,31.004,121.0");
        Track plain = new Track();
        new TripTrackLoader().parseGpsFile(gpsFile("plain.gps", lines.toArray(new String[0])).getPath(), plain);
        // Five A fixes give five points, three before the long V run and two after it; the peak of
        // 55.5 comes from the second fix.
        assertEquals(5, plain.points.size());
        assertEquals(2, plain.segments.size());
        assertEquals(3, plain.segments.get(0).size());
        assertEquals(2, plain.segments.get(1).size());
        assertEquals(55.5f, plain.maxSpeed, 1e-4);
        // Distance keeps adding up across the split: the fifth point is four steps of 0.001°
        // north, 4 * 111.2 = 444.8 m.
        assertEquals(4 * 111.2, plain.points.get(4).getDistance(), 1.0);

        Track v2 = new Track();
        // In the "$V2" format, the test expects a last field of 1000 to read as 36 and 2000 as 72,
        // a factor of 0.036. A single V line two seconds long must not start a new segment.
        new TripTrackLoader().parseGpsFile(gpsFile("v2.gps", "$V2",
                "1714550400000,A,31.0,121.000,0,1000",
                "1714550401000,V,0,0,0,0",
                "1714550402000,A,31.0,121.001,0,2000").getPath(), v2);
        assertEquals(2, v2.points.size());
        assertEquals(1, v2.segments.size());
        assertEquals(72f, v2.maxSpeed, 1e-3);
        assertEquals(36f, v2.points.get(0).getSpeed(), 1e-3);
        assertEquals(1714550402000L, v2.points.get(1).getTimestamp());
        // The step is 0.001° of longitude at latitude 31, shorter than a step of latitude: about
        // 111.2 * cos 31° ≈ 95.3 m.
        assertEquals(95.3, v2.points.get(1).getDistance(), 0.5);
    }

    @Test
    public void cloudTrackPointsComeOverAllWindowsAndPages() throws Exception {
        // Waits until MaiApi's static instance exists before the loader makes its requests.
        await(() -> ReflectionHelpers.getStaticField(MaiApi.class, "instance"));
        long start = 1714550400000L;
        List<List<Number>> points = new ArrayList<>();
        // 52 points seven minutes apart span 0 to 357 minutes, with speed falling from 80 to 29.
        for (int k = 0; k < 52; k++) {
            points.add(List.of(121.0, 31.0 + k * 0.001, start + k * 7 * 60_000L, 80 - k));
        }
        Map<String, Object> trip = new HashMap<>(Map.of("id", "t1", "deviceId", "devA", "startTs", start,
                "endTs", start + 6 * 3_600_000L, "points", points));
        BackendStandIn backend = BackendStandIn.start();
        backend.state.put("trips", new ArrayList<>(List.of(trip)));
        // With 4 points per page, the 43 points of the first window (0 to 294 minutes) need 11
        // page requests and the 9 of the second need 3, hence at least 14 calls.
        backend.state.put("pointsPageSize", 4);

        ListBean bean = new ListBean();
        bean.setId("t1");
        bean.setDeviceId("devA");
        bean.setStartTs(start);
        bean.setEndTs(start + 6 * 3_600_000L);
        bean.setStorageConfigType("GAODE_LEIYIN");
        Track cloud = new Track();
        new TripTrackLoader().loadTrack(bean, cloud);
        // The lambda ends the wait on either callback; after an error the points stay null and the
        // size check fails.
        List<WheelPathPoint> loaded = await(() -> cloud.points != null || cloud.error != null ? cloud.points : null);
        assertEquals(52, loaded.size());
        for (int k = 0; k < 52; k++) {
            // Points must arrive in time order, with none lost or repeated across page and window
            // boundaries.
            assertEquals(start + k * 7 * 60_000L, loaded.get(k).getTimestamp());
        }
        // The first window (0-5 h) peaks at 80; the second (5-6 h) only at 37.
        assertEquals(80f, cloud.maxSpeed, 1e-3);
        // Distances run from the first point, so the last is 51 steps of about 111.2 m.
        assertEquals(51 * 111.2, loaded.get(51).getDistance(), 5.0);
        assertTrue(backend.calls.stream().filter(c -> c.path.equals("/wheelPathApi/getTripPoints")).count() >= 14);
    }

    @Test
    public void tripsAreGroupedByDeviceNewestFirst() {
        Context app = RuntimeEnvironment.getApplication();
        // a1 and a2 share devA, so three trips make two groups; the devA group, led by its newest
        // trip a2 at 3000, must come before devB's at 2000.
        ListBean a1 = trip("devA", 1, 1000L);
        ListBean b = trip("devB", 0, 2000L);
        ListBean a2 = trip("devA", 1, 3000L);
        List<TripFilterHelper.TripFilterItem> groups = TripFilterHelper.groupTrips(app, List.of(a1, b, a2));
        assertEquals(2, groups.size());
        assertEquals(TripFilterKey.from(a2), groups.get(0).key);
        assertEquals("Dash cam", groups.get(0).name);
        assertEquals("devB", groups.get(1).name);
    }

    /**
     * Every trip gets the same device type and module and lasts 600 ms; only device, category and
     * start vary.
     */
    static ListBean trip(String deviceId, int category, long startTs) {
        ListBean trip = new ListBean();
        trip.setDeviceId(deviceId);
        trip.setDeviceType(9);
        trip.setDeviceModule(9001);
        trip.setDeviceCategory(category);
        trip.setStartTs(startTs);
        trip.setEndTs(startTs + 600);
        return trip;
    }
}
