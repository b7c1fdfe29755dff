/*
 * Robolectric tests of the travel screens inside TravelActivity: the latest-trip sheet, trip
 * details and deletion, the full list with its device filter, settings, the replay animation,
 * screen recording of the replay, cloud trips, uploads and the share sheet. Most tests sign in
 * USER and store trips on the phone with storeTrip, which writes a "$V2" .gps file and inserts a
 * DBGpsInfo through TripService. They then open TravelActivity and wait with top for the expected
 * fragment. They act through clicks on real views and check the shown text, the polyline drawn on
 * the page's map, the trip store or the state kept by BackendStandIn. Tests that install a
 * TestScheduler step it by hand, and resetRx removes it afterwards.
 */
package com.mibetro.midrive.app.mine.travel;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.map.MapboxTrackMapView;
import com.mibetro.midrive.app.mine.travel.upload.UploadListFragment;
import com.mibetro.midrive.app.model.DBGpsInfo;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.retrofit.MaiApi;
import com.mibetro.midrive.app.service.ScreenRecordService;
import com.mibetro.midrive.app.service.TripService;
import com.mibetro.midrive.base.map.model.MapSetting;
import com.mibetro.midrive.base.utils.MapSettingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class TripScreensTest {
    @org.junit.Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    /**
     * Clears the scheduler handlers set by the animation and recording tests, so later tests get
     * the defaults.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * login signs this id in, and storeTrip stores every trip under it.
     */
    static final long USER = 42L;
    static final long DAY1 = 1714550400000L;
    /**
     * DAY2 is exactly one day, 86,400,000 ms, after DAY1, so trips on the two days fall under
     * different dates.
     */
    static final long DAY2 = DAY1 + 86_400_000L;

    static void login() {
        com.mibetro.midrive.app.AppStatics.signIn(USER);
    }

    /** A trip of points northwards from lat0, stored on the phone with its .gps file. */
    static DBGpsInfo storeTrip(String deviceId, long start, int points) throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add("$V2");
        for (int i = 0; i < points; i++) {
            // Fixes are one second and 0.001° of latitude apart, and the last field grows by 100
            // per point; with the 0.036 factor for this field, a 12-point trip peaks at 2100 *
            // 0.036 = 75.6.
            lines.add((start + i * 1000L) + ",A," + (31.0 + i * 0.001) + ",121.0,0," + (1000 + 100 * i));
        }
        // The file name joins device id and start time, so each stored trip has its own file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), deviceId + start + ".gps");
        Files.write(file.toPath(), String.join("\n", lines).getBytes());
        // The trip lasts ten minutes (600,000 ms), and its distance is (points - 1) * 111.2 m:
        // 1223.2 m for 12 points, 2112.8 m for 20 and 444.8 m for 5.
        DBGpsInfo info = new DBGpsInfo(start, 0, 0, start + 600_000L, USER, "", (points - 1) * 111.2, file.getPath(),
                deviceId, 1001001L, 1001, 1, false, "");
        TripService.getInstance(RuntimeEnvironment.getApplication()).insertTrip(info);
        return info;
    }

    static <T> T top(TravelActivity activity, Class<T> type) throws InterruptedException {
        // Polls until the activity's top fragment is of the requested type, then returns it cast.
        return await(() -> type.isInstance(activity.getTopFragment()) ? type.cast(activity.getTopFragment()) : null);
    }

    static PolylineAnnotationManager lines(TripTrackFragment page) {
        // The track pages keep their map behind mapView's private controller, so two reflective
        // reads reach the polyline manager.
        Object controller = ReflectionHelpers.getField(page.mapView, "controller");
        return ReflectionHelpers.getField(controller, "polylineAnnotationManager");
    }

    @Test
    public void travelScreenShowsTheLatestTripOnTheMapOrTheNoTripsPage() throws Exception {
        login();
        TravelActivity empty = Robolectric.buildActivity(TravelActivity.class).setup().get();
        // With no trips stored yet, the activity opens the no-trips page.
        NoTripsFragment none = top(empty, NoTripsFragment.class);
        TextView message = none.getView().findViewById(R.id.tvNoTrip);
        await(() -> "No trips yet".contentEquals(message.getText()) ? true : null);

        storeTrip("devA", DAY1, 12);
        storeTrip("devB", DAY2, 20);
        // A new activity reads the store after both inserts; its sheet shows the latest trip,
        // devB's 20-point one, with 2112.8 m shown as "2.1".
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TripListFragment2 list = top(activity, TripListFragment2.class);
        TextView mileage = list.getView().findViewById(R.id.tv_mileage);
        await(() -> "2.1".contentEquals(mileage.getText()) ? true : null);
        // loaded turns true once the page has drawn its track; until then the lambda returns null
        // and await keeps polling.
        PolylineAnnotationManager drawn = await(() -> list.loaded ? lines(list) : null);
        assertEquals(20, drawn.getAnnotations().get(0).getPoints().size());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.ivVideo).getVisibility());
    }

    /** Lays the list out so its rows exist, and returns the row at position. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        return await(() -> {
            // A width of exactly 1080 and a height of at most 4000 give the rows room; measuring
            // and laying out again on each poll picks up adapter updates until the holder for the
            // position exists.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void tripDetailsShowTheTrackAndADeletedTripLeavesTheListAndTheStore() throws Exception {
        login();
        storeTrip("devA", DAY1, 12);
        storeTrip("devB", DAY2, 20);
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TripListFragment2 list = top(activity, TripListFragment2.class);
        await(() -> list.loaded ? true : null);
        // Row 1 opens the older devA trip, the one with 12 points.
        row(list.getView().findViewById(R.id.recycleView), 1).performClick();

        TripDetailsFragment details = top(activity, TripDetailsFragment.class);
        PolylineAnnotationManager drawn = await(() -> details.loaded ? lines(details) : null);
        assertEquals(12, drawn.getAnnotations().get(0).getPoints().size());
        // 1223.2 m shows as "1.2", the 2100 peak value as "75" and the ten-minute span as
        // "0:10:00".
        assertEquals("1.2", text(details, R.id.tvMileage));
        assertEquals("75", text(details, R.id.tv_high_speed));
        assertEquals("0:10:00", text(details, R.id.tvTotalDistance));
        assertTrue(text(details, R.id.tvDateTime).startsWith("2024-05-01"));

        // Deleting takes three clicks: the menu button, the delete item of the popup it opens, and
        // the dialog's right button, which is read by reflection.
        details.getView().findViewById(R.id.ivMenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvDelete).performClick();
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "rightButton").performClick();
        TripListFragment2 again = top(activity, TripListFragment2.class);
        // Only devB's trip is left in the store; the sheet, back on top, still shows its "2.1" and
        // hides rlTrip.
        assertEquals(1, TripService.getInstance(activity).queryAllTrips(USER).size());
        await(() -> again.getView().findViewById(R.id.rlTrip).getVisibility() == View.GONE ? true : null);
        assertEquals("2.1", text(again, R.id.tv_mileage));
    }

    @Test
    public void allTripsListBothDevicesAndTheDeviceFilterLeavesOne() throws Exception {
        login();
        storeTrip("devA", DAY1, 12);
        storeTrip("devB", DAY2, 20);
        // A second devB trip one hour later on the same day, 444.8 m long, becomes the newest.
        storeTrip("devB", DAY2 + 3_600_000L, 5);
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TripListFragment2 sheet = top(activity, TripListFragment2.class);
        await(() -> sheet.loaded ? true : null);
        sheet.getView().findViewById(R.id.rlTrip).performClick();

        TripListFragment all = top(activity, TripListFragment.class);
        RecyclerView list = all.getView().findViewById(R.id.recycleView);
        // Five rows: the three trips plus one date header for each of the two days.
        await(() -> list.getAdapter().getItemCount() == 5 ? true : null);
        // Row 0 is the newer day's header, and row 1 is that day's newest trip, the 5-point one
        // shown as "0.4".
        assertEquals("2024-05-02", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("0.4", ((TextView) row(list, 1).findViewById(R.id.tvKm)).getText().toString());

        // The filter view's first child holds three children, and clicking the third leaves only
        // devA's trip.
        LinearLayout filters = (LinearLayout) ((ViewGroup) all.getView().findViewById(R.id.tripFilterView)).getChildAt(0);
        assertEquals(3, filters.getChildCount());
        filters.getChildAt(2).performClick();
        assertEquals("an active filter hides the date headers", 1, list.getAdapter().getItemCount());
        assertEquals("1.2", ((TextView) row(list, 0).findViewById(R.id.tvKm)).getText().toString());

        // Opening the filtered row shows that trip's details, with 1223.2 m as "1.2".
        row(list, 0).performClick();
        TripDetailsFragment details = top(activity, TripDetailsFragment.class);
        await(() -> details.loaded ? true : null);
        assertEquals("1.2", text(details, R.id.tvMileage));
    }

    @Test
    public void tripSettingsAreSavedAndReadBack() throws Exception {
        login();
        storeTrip("devA", DAY1, 12);
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TripListFragment2 sheet = top(activity, TripListFragment2.class);
        await(() -> sheet.loaded ? true : null);
        sheet.getView().findViewById(R.id.rlMenu).performClick();

        TripSettingFragment settings = top(activity, TripSettingFragment.class);
        // Three settings are changed on the page before ivBack returns to the sheet.
        settings.getView().findViewById(R.id.tvHidden).performClick();
        ((CompoundButton) settings.getView().findViewById(R.id.sw_switch)).setChecked(false);
        ((ViewGroup) settings.getView().findViewById(R.id.videoDurationView)).getChildAt(2).performClick();
        settings.getView().findViewById(R.id.ivBack).performClick();
        top(activity, TripListFragment2.class);

        // Clearing the cached instance makes getInstance build a new MapSettingManager, so the
        // checked values come from what was saved, not from the object the page changed.
        ReflectionHelpers.setStaticField(MapSettingManager.class, "instance", null);
        MapSetting saved = MapSettingManager.getInstance().getMapSetting();
        assertEquals(0, saved.getMapType());
        assertTrue(saved.isKmMarkerHidden());
        assertEquals(20, saved.getAnimDuration());
    }

    @Test
    public void tripAnimationPlaysAndHidesTheDetailsWhilePlaying() throws Exception {
        TestScheduler clock = new TestScheduler();
        // With the test clock installed, the replay only moves when the poll below advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        login();
        storeTrip("devA", DAY1, 12);
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TripListFragment2 sheet = top(activity, TripListFragment2.class);
        await(() -> sheet.loaded ? true : null);
        sheet.getView().findViewById(R.id.ivVideo).performClick();

        TripAnimationFragment animation = top(activity, TripAnimationFragment.class);
        View details = animation.getView().findViewById(R.id.clDetails);
        // While the replay runs, the details panel is hidden and the animation group is shown.
        await(() -> details.getVisibility() == View.GONE ? true : null);
        assertEquals(View.VISIBLE, animation.getView().findViewById(R.id.groupAnimation).getVisibility());
        // The clock moves one second per poll until the replay ends and the details panel returns.
        await(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return details.getVisibility() == View.VISIBLE ? true : null;
        });
        assertEquals(View.VISIBLE, animation.getView().findViewById(R.id.ivReplay).getVisibility());
        // The counter ends on the trip's full 1223.2 m, shown as "1.22".
        assertEquals("1.22", text(animation, R.id.tvChangeKm));
    }

    /** What the system's consent screen hands back: a grant of the screen projection. */
    static Intent projectionGrant() {
        Binder binder = new Binder();
        // A dynamic proxy implements IMediaProjection: asBinder returns the binder, boolean
        // methods return true, int methods return 0 and anything else returns null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return method.getName().equals("asBinder") ? binder : type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        // Attaching the proxy under the interface descriptor makes queryLocalInterface on this
        // binder return the proxy, so code reading the extra gets it back in process.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    @Test
    public void recordingTheReplayAsksForCaptureConsentAndTheServiceRecordsItsLength() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        // StatFs queries on the files directory now report 100,000 total, free and available
        // blocks.
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        // A created service instance is registered so that binding to ScreenRecordService connects
        // to it.
        ScreenRecordService bound = Robolectric.buildService(ScreenRecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class), bound.onBind(null));
        login();
        storeTrip("devA", DAY1, 12);
        storeTrip("devB", DAY2, 20);
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TripListFragment2 sheet = top(activity, TripListFragment2.class);
        await(() -> sheet.loaded ? true : null);
        // The older devA trip in row 1 is opened and shared from its details page.
        row(sheet.getView().findViewById(R.id.recycleView), 1).performClick();
        TripDetailsFragment details = top(activity, TripDetailsFragment.class);
        await(() -> details.loaded ? true : null);
        details.getView().findViewById(R.id.tvShare).performClick();

        TripAnimationFragment animation = top(activity, TripAnimationFragment.class);
        // The main looper idles 100 ms per poll until the page starts an activity for a result;
        // its component must match the platform's screen-capture consent intent.
        ShadowActivity.IntentForResult consent = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).getNextStartedActivityForResult();
        });
        MediaProjectionManager projections = app.getSystemService(MediaProjectionManager.class);
        assertEquals(projections.createScreenCaptureIntent().getComponent(), consent.intent.getComponent());

        // Returning RESULT_OK with the grant makes the page start the recording service; earlier
        // service starts without a "code" extra are skipped until the one carrying the grant.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, projectionGrant());
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.hasExtra("code")) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(ScreenRecordService.class.getName(), start.getComponent().getClassName());
        // The started intent goes to a fresh service instance through create and startCommand,
        // which must begin recording.
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class, start).create().startCommand(0, 1).get();
        assertTrue(service.isRecording());
        View panel = animation.getView().findViewById(R.id.clDetails);
        await(() -> panel.getVisibility() == View.GONE ? true : null);

        // Idling for the configured record duration lets the service stop itself and the page
        // report the saved video in a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MapSettingManager.getInstance().getMapSetting().getRecordDuration()));
        assertFalse(service.isRecording());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("The trip video is saved", ((TextView) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "messageView")).getText().toString());
    }

    @Test
    public void cloudTripsAreListedAndTheirTrackFileAndPointsComeFromTheBackend() throws Exception {
        await(() -> ReflectionHelpers.getStaticField(MaiApi.class, "instance"));
        List<String> file = new ArrayList<>(List.of("$V2"));
        List<List<Number>> points = new ArrayList<>();
        // The cloud trip starts two hours into DAY2 and has 15 points one second and 0.001° apart:
        // 14 * 111.2 = 1556.8 m, the distance given to the backend.
        long start = DAY2 + 7_200_000L;
        for (int i = 0; i < 15; i++) {
            file.add((start + i * 1000L) + ",A," + (30.0 + i * 0.001) + ",120.0,0,1000");
            points.add(List.of(120.0, 30.0 + i * 0.001, start + i * 1000L, 36));
        }
        // This map holds the points list itself, not a copy, so adding to the list later changes
        // what the backend serves.
        Map<String, Object> cloud = new HashMap<>(Map.of("id", "c1", "deviceId", "devC", "deviceCategory", 1, "startTs", start,
                "endTs", start + 14_000L, "distance", 1556.8, "points", points, "file", String.join("\n", file)));
        BackendStandIn.start().state.put("trips", new ArrayList<>(List.of(cloud)));
        login();
        storeTrip("devA", DAY1, 12);
        storeTrip("devB", DAY2, 20);
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TripListFragment2 sheet = top(activity, TripListFragment2.class);
        await(() -> sheet.loaded ? true : null);
        sheet.getView().findViewById(R.id.rlTrip).performClick();
        TripListFragment all = top(activity, TripListFragment.class);
        RecyclerView list = all.getView().findViewById(R.id.recycleView);
        // Four rows: the two phone trips, each under its own date header.
        await(() -> list.getAdapter().getItemCount() == 4 ? true : null);

        // Loading page 1 with page size 10 and empty filters leaves the cloud trip and its header;
        // 1556.8 m shows as "1.6".
        all.getPresenter().loadTrips(new ArrayList<>(), null, null, null, 1, 10, false);
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        assertEquals("1.6", ((TextView) row(list, 1).findViewById(R.id.tvKm)).getText().toString());

        WheelPathReDesignBean.ListBean trip = new WheelPathReDesignBean.ListBean();
        trip.setId("c1");
        trip.setDeviceId("devC");
        trip.setStartTs(start);
        trip.setEndTs(start + 14_000L);
        trip.setDistance(1556.8);
        trip.setStorageConfigType("GAODE_LEIYIN");
        // After this presenter call with the cloud trip, the details page must draw its 15 points.
        // The trip must also be stored on the phone, marked uploaded, with a file identical to the
        // backend's.
        all.getPresenter().deleteTrip(trip);
        TripDetailsFragment details = top(activity, TripDetailsFragment.class);
        PolylineAnnotationManager drawn = await(() -> details.loaded ? lines(details) : null);
        assertEquals(15, drawn.getAnnotations().get(0).getPoints().size());
        DBGpsInfo downloaded = TripService.getInstance(activity).queryTrip(USER, "devC", start);
        assertTrue(downloaded.isUpload());
        assertEquals(String.join("\n", file), new String(Files.readAllBytes(new File(downloaded.getPath()).toPath())));

        // Resetting loaded makes the next wait see the reload, and the 16th point reaches the
        // backend through the shared list.
        details.loaded = false;
        points.add(List.of(120.0, 30.1, start + 14_000L, 50));
        details.loadCloudTrack(trip);
        await(() -> details.loaded ? true : null);
        assertEquals(16, lines(details).getAnnotations().get(0).getPoints().size());
    }

    @Test
    public void theUploadListShowsTripsOnlyOnThePhoneAndUploadsOne() throws Exception {
        await(() -> ReflectionHelpers.getStaticField(MaiApi.class, "instance"));
        login();
        storeTrip("devA", DAY1, 12);
        storeTrip("devB", DAY2, 20);
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TripListFragment2 sheet = top(activity, TripListFragment2.class);
        await(() -> sheet.loaded ? true : null);
        sheet.getView().findViewById(R.id.rlTripUpload).performClick();

        UploadListFragment upload = top(activity, UploadListFragment.class);
        RecyclerView list = upload.getView().findViewById(R.id.recycleView);
        // Four rows for the two phone-only trips; row 3 is devA's, and after its upload two rows
        // are left.
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 3).findViewById(R.id.tvUpload).performClick();
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        assertTrue(TripService.getInstance(activity).queryTrip(USER, "devA", DAY1).isUpload());
        // The backend's first trip is the one just sent, with devA's id and the "$V2" file
        // content.
        Map<String, Object> sent = ((List<Map<String, Object>>) BackendStandIn.start().state.get("trips")).get(0);
        assertEquals("devA", sent.get("deviceId"));
        assertTrue(((String) sent.get("file")).startsWith("$V2"));
    }

    @Test
    public void theShareSheetOffersSixAppsAndClosesOnAChoice() throws Exception {
        login();
        storeTrip("devA", DAY1, 12);
        TravelActivity activity = Robolectric.buildActivity(TravelActivity.class).setup().get();
        TripListFragment2 sheet = top(activity, TripListFragment2.class);
        await(() -> sheet.loaded ? true : null);
        // One 90 x 160 bitmap is passed as both pictures.
        Bitmap picture = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        // The share page is started straight from the sheet, without a replay or recording.
        sheet.extraTransaction().start(new ShareVideoFragment(picture, picture, "trip"));

        ShareVideoFragment share = top(activity, ShareVideoFragment.class);
        RecyclerView targets = share.getView().findViewById(R.id.recycleView);
        // Six share targets are offered, and choosing the second closes the page and returns to
        // the trip list.
        assertEquals(6, targets.getAdapter().getItemCount());
        row(targets, 1).findViewById(R.id.iv).performClick();
        top(activity, TripListFragment2.class);
    }
}
