/*
 * Robolectric tests of what a dashcam device page does in the background, of pulling GPS track
 * logs from the camera into stored trips, and of downloading a camera video. Before each test
 * cameraAndDevice gets a freshly reset camera, signs in user 42 and stores device SN9. devicePage
 * then opens MainActivity for that device. The tests drive the singleton managers against the
 * camera and reach delayed or threaded steps by stepping Robolectric loopers or by polling with
 * await, whose lambdas return null to mean "not yet".
 */
package com.mibetro.dashcam;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibetro.dashcam.manager.BackgroundCheckManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.manager.GpsRecordManager;
import com.mibetro.dashcam.manager.VideoDownloader;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.MediaFileItem;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.service.MediaDatabase;
import com.mibetro.midrive.app.service.TripService;
import com.mibetro.midrive.base.ui.view.MessageDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import dashcamdevice.DashcamDeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DashcamBackgroundAndSyncTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    /**
     * Replaced before every test; tests both load it with files and read back the requests and
     * sync commands it received.
     */
    private DashcamDeviceStandIn camera;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void cameraAndDevice() {
        // The helper also points the app's device-address setting at this camera, so all camera
        // traffic in these tests reaches it.
        camera = DashcamDeviceTest.camera();
        // User 42 reappears in the GPS output path checked by gpsTracksAreSyncedIntoTrips,
        // allGpsDatas/42/SN9.
        AppStatics.signIn(42L);
        DBDevice device = new DBDevice();
        device.setDeviceId("SN9");
        device.setType(95);
        device.setModule(95003);
        device.setChannel(95003001L);
        // Stored up front so that MainActivity opened with deviceId SN9, and the GPS and download
        // code, have a device record to find.
        DeviceDatabase.getInstance(app()).saveDevice(device);
    }

    private static ActivityController<MainActivity> devicePage() {
        Intent intent = new Intent(app(), MainActivity.class).putExtra("deviceId", "SN9");
        // setup() takes the activity through create, start and resume, so the page is in the
        // foreground when a test begins.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void inTheBackgroundTheDevicePageGoesBackToMainThenToTheApp() {
        List<String> got = new ArrayList<>();
        // Keeps every received action in arrival order, so the assertions also check that main
        // comes before app and that each is sent once.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("com.midr.cardvr.backto.main");
        filter.addAction("com.midr.cardvr.backto.app");
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, filter);
        ActivityController<MainActivity> page = devicePage();
        // The check starts while the page is still resumed; pausing and stopping the page is what
        // puts the app in the background.
        BackgroundCheckManager.getInstance(app()).startCheck("SN9");
        page.pause().stop();
        // The manager's private handler is read by reflection so the test can advance the clock of
        // the looper it posts on, which is not assumed to be the main one.
        Handler handler = ReflectionHelpers.getField(BackgroundCheckManager.getInstance(app()), "handler");
        // Nine seconds after the stop nothing may have arrived; the main looper is idled because
        // LocalBroadcastManager delivers there, so a broadcast already sent would show up now.
        shadowOf(handler.getLooper()).idleFor(9, TimeUnit.SECONDS);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        // Two more seconds, 11 in total, must bring exactly the back-to-main broadcast, which puts
        // that delay between 9 and 11 seconds.
        shadowOf(handler.getLooper()).idleFor(2, TimeUnit.SECONDS);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("com.midr.cardvr.backto.main"), got);
        // A further ten minutes brings the back-to-app broadcast once, after the main one.
        shadowOf(handler.getLooper()).idleFor(10, TimeUnit.MINUTES);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("com.midr.cardvr.backto.main", "com.midr.cardvr.backto.app"), got);
        BackgroundCheckManager.getInstance(app()).stopCheck();
    }

    /** A v1 track log: one line a second from start, going north about 5.5 m a line at 20 km/h. */
    private static String trip(String start, double lat, int lines) throws Exception {
        // The same pattern parses the start and prints each line's time, so the wall-clock text
        // round-trips in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        long t = format.parse(start).getTime();
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            // Example, trip("2025-01-01 10:00:00", 39.9, 400): the first line is "2025-01-01
            // 10:00:00,0,A,20.0km/h,39.900000,116.300000,1,0" and the second is at 10:00:01 with
            // latitude 39.900050. The seventh field is 1 only on a trip's first line, and 400
            // lines span 399 seconds.
            log.append(format.format(t + i * 1000L)).append(",0,A,20.0km/h,")
                    .append(String.format(Locale.US, "%.6f", lat + i * 0.00005)).append(",116.300000,")
                    .append(i == 0 ? "1" : "0").append(",0\n");
        }
        return log.toString();
    }

    /** A sync listener that writes down what the sync reports. */
    private static GpsRecordManager.SyncListener recording(List<String> events) {
        // Each callback adds one word, so comparing the whole list checks which outcome was
        // reported and that it was reported only once.
        return new GpsRecordManager.SyncListener() {
            @Override
            public void onError() {
                events.add("error");
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onNoFiles() {
                events.add("none");
            }
        };
    }

    @Test
    public void gpsTracksAreSyncedIntoTrips() throws Exception {
        // Two files are listed in the same folder: a.txt carries two 400-line trips an hour apart,
        // and b.txt one 50-line trip at noon.
        camera.gpsFiles.add(new String[]{"/app/sd/gps/", "a.txt"});
        camera.gpsFiles.add(new String[]{"/app/sd/gps/", "b.txt"});
        camera.files.put("/app/sd/gps/a.txt", (trip("2025-01-01 10:00:00", 39.9, 400)
                + trip("2025-01-01 11:00:00", 40.1, 400)).getBytes(StandardCharsets.UTF_8));
        camera.files.put("/app/sd/gps/b.txt", trip("2025-01-01 12:00:00", 40.3, 50).getBytes(StandardCharsets.UTF_8));
        BaseDeviceActivity page = devicePage().get();
        List<String> events = new ArrayList<>();
        GpsRecordManager.getInstance().startSync(page, recording(events));
        // The test takes the second sync command as the end of the sync and checks the listener
        // right after it; the camera must get exactly command 1 followed by command 0.
        await(() -> camera.syncCommands.size() == 2 ? true : null);
        assertEquals(List.of("finished"), events);
        assertEquals(List.of("1", "0"), camera.syncCommands);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        List<Long> starts = new ArrayList<>();
        // Rows for SN9 come back in start-time order, and each row's path must name a file that
        // exists.
        try (Cursor c = TripService.getInstance(app()).getReadableDatabase()
                .rawQuery("SELECT start_time, path FROM gps_info WHERE device_id = ? ORDER BY start_time", new String[]{"SN9"})) {
            while (c.moveToNext()) {
                starts.add(c.getLong(0));
                assertTrue(new File(c.getString(1)).exists());
            }
        }
        // Expected starts are parsed with the same formatter as trip(), so they match in any
        // default time zone; the 12:00 trip of 50 lines, 49 seconds long, yields no row.
        assertEquals("the short third trip is left out", List.of(format.parse("2025-01-01 10:00:00").getTime(),
                format.parse("2025-01-01 11:00:00").getTime()), starts);
        // The segmented file is named after the second trip's start, 2025-01-01 11:00:00, under
        // the folders for user 42 and device SN9.
        assertTrue(new File(app().getFilesDir(), "allGpsDatas/42/SN9/segmentationGpsFiles/GpsInfo20250101110000.txt").exists());
    }

    @Test
    public void aCameraWithoutTracksEndsTheSync() throws Exception {
        List<String> events = new ArrayList<>();
        // No GPS files are listed, yet the camera still gets 1 then 0, and the listener hears
        // onNoFiles rather than finished or error.
        GpsRecordManager.getInstance().startSync(devicePage().get(), recording(events));
        await(() -> camera.syncCommands.size() == 2 ? true : null);
        assertEquals(List.of("1", "0"), camera.syncCommands);
        assertEquals(List.of("none"), events);
    }

    @Test
    public void cancellingTheSyncStopsIt() throws Exception {
        camera.gpsFiles.add(new String[]{"/app/sd/gps/", "a.txt"});
        camera.files.put("/app/sd/gps/a.txt", trip("2025-01-01 10:00:00", 39.9, 400).getBytes(StandardCharsets.UTF_8));
        List<String> events = new ArrayList<>();
        GpsRecordManager.getInstance().startSync(devicePage().get(), recording(events));
        // main-looper tasks one at a time, so the download that has just started is still running
        android.app.Dialog progress;
        // The ten-second limit fails the test if the progress dialog never appears; while the main
        // looper is empty, the short sleep gives the download thread time to post.
        long end = System.currentTimeMillis() + 10_000;
        while ((progress = ReflectionHelpers.getField(GpsRecordManager.getInstance(), "progressDialog")) == null) {
            assertTrue(System.currentTimeMillis() < end);
            if (!shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(2);
            }
        }
        // the close button asks first (the download stops at once); the user confirms
        ReflectionHelpers.<com.mibetro.midrive.base.ui.view.DownloadProgressDialog.OnCloseListener>getField(progress, "onCloseListener").onClose();
        // The confirm dialog is read from the manager after onClose, and its right button is
        // clicked to confirm.
        MessageDialog confirm = ReflectionHelpers.getField(GpsRecordManager.getInstance(), "confirmDialog");
        ReflectionHelpers.<View>getField(confirm, "rightButton").performClick();
        // Even after a cancel the camera must still get command 0 after command 1.
        await(() -> camera.syncCommands.size() == 2 ? true : null);
        // Idling one more second lets any late main-looper callback from the stopped download run
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(List.of("1", "0"), camera.syncCommands);
        // A confirmed cancel reports nothing to the listener, neither finished nor error; if it
        // fails, the list is printed.
        assertTrue(events.toString(), events.isEmpty());
        assertTrue(!progress.isShowing());
    }

    @Test
    public void aCameraVideoIsDownloadedSavedAndPrompted() throws Exception {
        camera.files.put("/app/sd/normal/clip.mp4", new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        camera.rsData.put("/app/sd/normal/clip.mp4", new byte[]{7, 7});
        // The storage permission is granted before requestPermissionAndStart asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseDeviceActivity page = devicePage().get();
        MediaFileItem item = new MediaFileItem();
        item.setFilePath("/app/sd/normal/");
        item.setFileName("clip.mp4");
        // With hasRS set, the test expects the camera to also receive a request for clip.mp4.rs,
        // which is checked at the end.
        item.setHasRS(true);
        // The URL is built from the camera's address and the same folder and name set on the item.
        new VideoDownloader(page, item, "http://" + camera.address() + "/app/sd/normal/clip.mp4", new View(page))
                .requestPermissionAndStart();
        // A local_media row for SN9 is taken as proof that the video was downloaded and saved.
        await(() -> {
            try (Cursor c = MediaDatabase.getInstance(app()).getReadableDatabase()
                    .rawQuery("SELECT device_id FROM local_media WHERE device_id = ?", new String[]{"SN9"})) {
                return c.moveToFirst() ? true : null;
            }
        });
        // the prompt follows half a second later
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(camera.requests.contains("/app/sd/normal/clip.mp4.rs"));
    }
}
