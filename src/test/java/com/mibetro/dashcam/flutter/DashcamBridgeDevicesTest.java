/*
 * Exercises DashcamBridgePlugin's non-BLE calls through a MethodChannel, with FakeDart as the
 * Flutter side. The calls cover checking and adding devices, opening native pages, reading the
 * phone's WiFi and location, saving media, backend calls, closing Flutter containers, and joining
 * and cutting MP4 files. Setup signs in user 42, stores camera SN9 of type 95 and module 95003,
 * and keeps that kind's DashCam model. The model decides some expected screens and extras. Most
 * checks go through call(), which waits and fails on any error code; calls expected to fail or to
 * stay pending invoke FakeDart directly.
 */
package com.mibetro.dashcam.flutter;

import static com.mibetro.dashcam.flutter.DashcamBridgeTest.app;
import static com.mibetro.dashcam.flutter.DashcamBridgeTest.args;
import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.MyFlutterBoostFragmentActivity;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.manager.CamManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.ui.activity.WifiConnectActivity;
import com.mibetro.dashcam.ui.activity.bind.BindActivity;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.midrive.app.flutter.FakeDart;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendStandIn;
import bridgechannel.MethodChannelWrapper;
import bridgechannel.MethodResultWrapper;
import channel.BridgeCall;
import dashcamdevice.DashcamDeviceStandIn;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import time.CloudTime;

/** The dashcam bridge's calls that add devices, use the phone's WiFi, the gallery, the backend and the camera. */
@RunWith(RobolectricTestRunner.class)
public class DashcamBridgeDevicesTest {
    @Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    private static final String CHANNEL = DashcamBridgeTest.CHANNEL;
    private FakeDart dart;
    private DashCam model;

    @Before
    public void bindAndStoreACamera() {
        DartExecutor messenger = new DartExecutor();
        DashcamBridgePlugin plugin = new DashcamBridgePlugin(app());
        MethodChannel channel = new MethodChannel(messenger, CHANNEL);
        // Each test gets its own plugin and channel, so nothing pending in one test's plugin
        // reaches the next.
        channel.setMethodCallHandler((call, result) -> plugin.onMethodCall(new BridgeCall(call.method, call.arguments), new MethodResultWrapper(result)));
        plugin.attach(new MethodChannelWrapper(channel));
        dart = new FakeDart(messenger);

        com.mibetro.midrive.app.AppStatics.signIn(42L);
        DBDevice device = new DBDevice();
        device.setDeviceId("SN9");
        device.setType(95);
        device.setModule(95003);
        device.setChannel(95003001L);
        // This SSID is what basedOnWiFiJumpNativePage matches and what getDeviceDB later reports.
        device.setSsid("CAM_SN9");
        device.setBtMac(DashcamDeviceStandIn.BT_MAC);
        DeviceDatabase.getInstance(app()).saveDevice(device);
        // The model for the stored kind; it decides whether the add flow is the BLE one and which
        // plugin extra the bind screen gets.
        model = CamManager.getInstance(app()).getDashCam(95, 95003);
    }

    /**
     * Returns the value only after asserting there is no error code, so a failing bridge call
     * fails the test with the method's name.
     */
    private Object call(String method, Object arguments) throws InterruptedException {
        FakeDart.Reply reply = dart.invoke(CHANNEL, method, arguments);
        await(() -> reply.answered ? reply : null);
        assertNull(method + " error", reply.errorCode);
        return reply.value;
    }

    private static Intent next() {
        // Each call takes the next started Intent off the queue, so assertions must follow the
        // order in which the pages start.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void devicesAreAddedAndTheirPagesOpen() throws Exception {
        // true only for a stored device id; judgeNativeDevice likewise accepts only kinds the app
        // knows, such as 95/95003.
        assertEquals(true, call("judgeDeviceAddState", args("deviceId", "SN9")));
        assertEquals(false, call("judgeDeviceAddState", args("deviceId", "SN8")));
        assertEquals(true, call("judgeNativeDevice", args("type", 95, "module", 95003)));
        assertEquals(false, call("judgeNativeDevice", args("type", 7, "module", 1)));

        call("addNativeDevice", args("type", 95, "module", 95003));
        // The package is stripped, keeping just the class name, which depends on
        // model.supportBLE().
        assertEquals(model.supportBLE() ? "BleStepOneActivity" : "StepOneActivity", next().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(true, call("jumpNativeHomePage", args("deviceId", "SN9")));
        Intent home = next();
        assertEquals(MainActivity.class.getName(), screen(home));
        assertEquals("SN9", home.getStringExtra("deviceId"));
        // The ssid arrives in quotes, as Android reports SSIDs; it still matches the stored
        // CAM_SN9, while "HOME" matches nothing and returns false.
        assertEquals(true, call("basedOnWiFiJumpNativePage", args("ssid", "\"CAM_SN9\"")));
        assertEquals(MainActivity.class.getName(), screen(next()));
        assertEquals(false, call("basedOnWiFiJumpNativePage", args("ssid", "HOME")));

        call("connectWifi", args("bssid", "aa:bb", "did", "SN9", "type", 4, "ssid", "CAM_SN9"));
        assertEquals(WifiConnectActivity.class.getName(), screen(next()));
        call("addBleDeviceAgain", args("deviceId", "SN9"));
        Intent bind = next();
        assertEquals(BindActivity.class.getName(), screen(bind));
        assertEquals(model.getPlugin(), bind.getStringExtra("plugin"));

        assertEquals(true, call("addUpdateDeviceDB", args("deviceId", "SN9", "nickName", "Front")));
        String stored = (String) call("getDeviceDB", args("deviceId", "SN9"));
        assertTrue(stored, stored.contains("\"nickName\":\"Front\"") && stored.contains("\"ssid\":\"CAM_SN9\""));
        // Without a deviceId the call fails, and its error code is the method's own name.
        assertEquals("addUpdateDeviceDB", dart.invoke(CHANNEL, "addUpdateDeviceDB", args("nickName", "x")).errorCode);

        // This method takes the number as a bare string argument, not a map; the started Intent's
        // data is a tel: URI.
        call("startPhoneDial", "4000000000");
        assertEquals("tel:4000000000", next().getDataString());
        call("openVpnPage", null);
        assertEquals(Settings.ACTION_VPN_SETTINGS, next().getAction());
    }

    @Test
    public void thePhonesWifiAndLocation() throws Exception {
        // Returns null while no WiFi connection is reported.
        assertNull(call("getCurrentWifiInfo", null));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CAM_SN9");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("{\"ssid\":\"CAM_SN9\",\"bssid\":\"aa:bb:cc:dd:ee:ff\"}", call("getCurrentWifiInfo", null));

        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.3);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The location answer needs the network provider enabled, a simulated fix and the fine
        // location permission, and is returned as JSON with the fix's coordinates.
        assertEquals("{\"latitude\":39.9,\"longitude\":116.3}", call("getPhoneLocation", null));

        // joining a camera's WiFi from a screen, then giving up: the pending join answers false
        MyFlutterBoostFragmentActivity.open(app(), new FlutterBoostRouteOptions.Builder().pageName("device.add").build());
        Robolectric.buildActivity(MyFlutterBoostFragmentActivity.class, next()).setup();
        // With a Flutter container on screen, the join stays pending rather than answering at
        // once.
        FakeDart.Reply joining = dart.invoke(CHANNEL, "connectDeviceWifi", args("did", "SN9", "ssid", "CAM_SN9", "password", "12345678"));
        assertFalse(joining.answered);
        assertEquals(true, call("cancelConnectDeviceWifi", args("did", "SN9")));
        await(() -> joining.answered ? joining : null);
        assertEquals(false, joining.value);
        // A call without ssid or password answers false.
        assertEquals(false, call("connectDeviceWifi", args("did", "SN9")));
    }

    @Test
    public void mediaGoesToTheLocalGallery() throws Exception {
        File photo = new File(app().getFilesDir(), "2024_0101_120000_F.JPG");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Five bytes are written, matching fileSize 5 in the item below.
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        String item = "{\"fileName\":\"2024_0101_120000_F.JPG\",\"fileSize\":5,\"mediaType\":1,\"fileTime\":1704110400000}";
        // Nothing is found before the file has been saved.
        assertNull(call("queryLocalGallery", args("mediaFileItem", item, "did", "SN9")));
        assertEquals(true, call("saveAsLocalMedia", args("mediaFileItem", item, "file", photo.getPath(), "did", "SN9",
                "type", 95, "module", 95003, "channel", 1)));
        // Saving finishes asynchronously, so the query is repeated until it returns a match.
        String found = await(() -> (String) dart.invoke(CHANNEL, "queryLocalGallery", args("mediaFileItem", item, "did", "SN9")).value);
        assertTrue(found, found.contains("\"deviceId\":\"SN9\"") && found.contains("\"name\":\"2024_0101_120000_F.JPG\""));
    }

    @Test
    public void theBackendAndTheCameraAnswer() throws Exception {
        // The app's start syncs the server time first; then the app's offset is what the bridge gives.
        await(() -> (Long) SpUtils.get(app(), "saved.cloud.time.delta", Long.MIN_VALUE) != Long.MIN_VALUE ? true : null);
        // Set only after the start's sync has stored its own delta, so getAppServiceTsInterval
        // returns this value.
        CloudTime.delta = 1234L;
        assertEquals(1234L, call("getAppServiceTsInterval", null));
        String answer = (String) call("offlineDeviceChallengeAuth", args("deviceId", "SN9", "btMac", DashcamDeviceStandIn.BT_MAC,
                "wifiMac", "aa:bb", "ssid", "CAM_SN9", "challengeBody", "nonce-1"));
        assertTrue(answer, answer.contains("\"responseBody\":\""));
        // The backend records the call, and its JSON body carries the same challengeBody the
        // bridge received.
        assertTrue(BackendStandIn.start().calls.stream().anyMatch(c -> c.path.endsWith("/challengeAuth")
                && "nonce-1".equals(c.json().getString("challengeBody"))));

        // the wheel path sync asks the camera for its GPS files from the camera's screen
        DashcamDeviceStandIn camera = DashcamDeviceStandIn.start();
        camera.reset();
        // The stored address points the app's camera requests at this camera.
        SpUtils.put(app(), ApiUrls.KEY_DEVICE_ADDRESS, camera.address());
        Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("deviceId", "SN9")).setup();
        assertNull(call("doSyncWheelPath", "SN9"));
        // The sync is asynchronous: the call answers null, then the camera eventually records
        // command "1".
        await(() -> camera.syncCommands.contains("1") ? true : null);
    }

    @Test
    public void flutterContainersClose() throws Exception {
        MyFlutterBoostFragmentActivity.open(app(), new FlutterBoostRouteOptions.Builder().pageName("device.album").build());
        MyFlutterBoostFragmentActivity page = Robolectric.buildActivity(MyFlutterBoostFragmentActivity.class, next()).setup().get();
        // A list naming no open container closes nothing, answers false, and leaves the page
        // running.
        assertEquals(false, call("removeContainerList", args("uniqueIdsJson", "[\"device.other\"]")));
        assertFalse(page.isFinishing());
        // The page was opened with pageName "device.album", and removeContainer accepts that name
        // as its uniqueId and finishes the page.
        assertEquals(true, call("removeContainer", args("uniqueId", "device.album")));
        assertTrue(page.isFinishing());
    }

    private static File textMovie(String name, int seconds) throws Exception {
        TextTrackImpl text = new TextTrackImpl();
        for (int i = 0; i < seconds; i++) {
            text.getSubs().add(new TextTrackImpl.Line(i * 1000L, (i + 1) * 1000L, "s" + i));
        }
        Movie movie = new Movie();
        movie.addTrack(text);
        Container container = new DefaultMp4Builder().build(movie);
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            container.writeContainer(out.getChannel());
        }
        return file;
    }

    private static double seconds(String path) throws Exception {
        Track track = MovieCreator.build(path).getTracks().get(0);
        // Track duration divided by its timescale gives seconds; for example, 5000 units at a 1000
        // timescale is 5.0.
        return track.getDuration() / (double) track.getTrackMetaData().getTimescale();
    }

    @Test
    public void videosAreJoinedAndCut() throws Exception {
        String a = textMovie("a.mp4", 3).getPath();
        String b = textMovie("b.mp4", 2).getPath();
        String joined = new File(app().getCacheDir(), "joined.mp4").getPath();
        assertEquals(joined, call("mergeVideo", args("videos", List.of(a, b), "desPath", joined)));
        // Joining the 3-second and 2-second movies gives 5 seconds.
        assertEquals(5.0, seconds(joined), 0.01);
        String cut = new File(app().getCacheDir(), "cut.mp4").getPath();
        // Cutting from second 1 for 2 seconds leaves a 2-second file.
        assertEquals(cut, call("cutVideo", args("video", joined, "cutStart", "1", "cutTime", "2", "outVideo", cut)));
        assertEquals(2.0, seconds(cut), 0.01);
        // filterVideo answers true for an existing playable file and false for a path with no
        // file.
        assertEquals(true, call("filterVideo", cut));
        assertEquals(false, call("filterVideo", new File(app().getCacheDir(), "none.mp4").getPath()));
        // Without a videos list, merging fails with an empty error code.
        assertEquals("", dart.invoke(CHANNEL, "mergeVideo", args("desPath", joined)).errorCode);
    }
}
