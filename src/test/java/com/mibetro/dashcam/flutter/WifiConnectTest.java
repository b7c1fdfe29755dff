/*
 * Tests the connect flow that the plugin's connectWifi starts, using a DashcamDeviceStandIn camera
 * whose address is saved under ApiUrls.KEY_DEVICE_ADDRESS before each test. Each test stores a
 * known camera in DeviceDatabase and sets the phone's WiFi, connectivity and Bluetooth through
 * Robolectric shadows. It then opens WifiConnectActivity, either through connectWifi or directly
 * with a deviceId extra, and checks which screen starts next, what the camera received over HTTP
 * or BLE, and whether the connect screen finishes. Delayed checks and polls are fired by advancing
 * main-looper time with idleFor, and await polls conditions that become true later.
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

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.manager.MediaSourceManager;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.MediaSourcesNode;
import com.mibetro.dashcam.ui.activity.BrowserActivity;
import com.mibetro.dashcam.ui.activity.DeviceAlbumActivity;
import com.mibetro.dashcam.ui.activity.WifiConnectActivity;
import com.mibetro.dashcam.ui.activity.WifiHelperActivity;
import com.mibetro.dashcam.ui.activity.bind.StepOneActivity;
import com.mibetro.dashcam.ui.activity.ble.DeviceBleSettingActivity;
import com.mibetro.dashcam.ui.activity.tirepressure.TirePressureMainActivity;
import com.mibetro.dashcam.ui.fragment.GuideFragment;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dashcamdevice.DashcamDeviceStandIn;

/** The connect screen reaching a camera over its WiFi (and BLE), as the Flutter side opens it. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectTest {
    @Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    /**
     * The same MAC is the scan result's BSSID and the saved device's WiFi MAC, so the scanned
     * network matches the known camera.
     */
    private static final String MAC = "aa:bb:cc:00:00:42";
    private DashcamDeviceStandIn camera;

    @Before
    public void camera() {
        // The camera is started and reset before every test. Tests then set wifiOn and files, and
        // read requests and blePackets, on this one instance.
        camera = DashcamDeviceStandIn.start();
        camera.reset();
        SpUtils.put(app(), ApiUrls.KEY_DEVICE_ADDRESS, camera.address());
        // the camera's WiFi is in range; the phone is not on it
        shadowOf(wifi()).setScanResults(List.of(ShadowScanResult.newInstance("CAM_42", MAC, "[WPA2-PSK]", -40, 2412)));
        // BLE is declared as a system feature, which the BLE switch-on and BLE settings tests rely
        // on.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    private static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** A camera the app knows (type/module: a model with BLE), with the WiFi it was bound on. */
    private static void knownCamera(String id, int type, int module) {
        // Two rows are saved: the device row with type, module, MACs and connect key, and the info
        // row with the same SSID and the password 12345678.
        DBDevice device = new DBDevice();
        device.setDeviceId(id);
        device.setType(type);
        device.setModule(module);
        device.setWifiMac(MAC);
        device.setSsid("CAM_" + id);
        device.setBtMac(DashcamDeviceStandIn.BT_MAC);
        device.setConnectKey("key");
        DeviceDatabase.getInstance(app()).saveDevice(device);
        DBDeviceInfo info = new DBDeviceInfo();
        info.setDeviceId(id);
        info.setSsid("CAM_" + id);
        info.setWifiPwd("12345678");
        DeviceDatabase.getInstance(app()).saveDeviceInfo(info);
    }

    private static void phoneOnWifi(String ssid) {
        // The connection is set on both WifiManager and ConnectivityManager, so checks through
        // either service see the phone on this SSID.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi()).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The Flutter side's "connectWifi" for the camera; the connect screen it opens. */
    private static ActivityController<WifiConnectActivity> connectWifi(String id, int type) {
        // connectWifi is called on a new plugin with no channel attached. It only needs to start
        // the connect screen.
        new DashcamBridgePlugin(app()).connectWifi(args("bssid", MAC, "did", id, "type", type, "ssid", "CAM_" + id));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(WifiConnectActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen begins its checks as soon as it is
        // built.
        return Robolectric.buildActivity(WifiConnectActivity.class, intent).setup();
    }

    /**
     * Consumes the next launch. When nothing was started, the comparison fails on null rather than
     * throwing.
     */
    private static Intent next(Class<?> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void onTheCamerasWifiTheConnectScreenOpensTheTirePressurePage() throws Exception {
        // The known camera has type 42 and module 42001, but connectWifi is called with type 2.
        // With the phone already on CAM_42, the screen opens the tire pressure page and finishes.
        knownCamera("42", 42, 42001);
        phoneOnWifi("CAM_42");
        WifiConnectActivity screen = connectWifi("42", 2).get();
        next(TirePressureMainActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offTheCamerasWifiTheGuideShowsAndTheCheckRepeatsUntilThePhoneJoins() throws Exception {
        knownCamera("42", 42, 42001);
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // Callbacks present before the screen opens are copied, so the one that appears afterwards
        // is the screen's own network request.
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        WifiConnectActivity screen = connectWifi("42", 2).get();
        ConnectivityManager.NetworkCallback request = await(() -> {
            Set<ConnectivityManager.NetworkCallback> now = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
            now.removeAll(before);
            return now.isEmpty() ? null : now.iterator().next();
        });
        request.onUnavailable(); // the system could not join the camera's WiFi in time
        await(() -> screen.getTopFragment() instanceof GuideFragment ? true : null);
        // While the guide shows, message 1 stays queued. Each 3-second idle reruns the check
        // without leaving the guide, and once the phone joins CAM_42 the next 3 seconds lead to
        // the tire pressure page.
        for (int i = 0; i < 2; i++) {
            assertTrue(screen.handler.hasMessages(1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(screen.getTopFragment() instanceof GuideFragment);
            assertFalse(screen.isFinishing());
        }
        phoneOnWifi("CAM_42");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(TirePressureMainActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCamerasWifiIsSwitchedOnOverBle() throws Exception {
        knownCamera("42", 42, 42001);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The camera's WiFi starts off. With Bluetooth on and BLUETOOTH_CONNECT granted,
        // connecting must switch it on over BLE, and the last packet sent has type 4.
        camera.wifiOn = false;
        connectWifi("42", 2);
        await(() -> camera.wifiOn ? true : null);
        assertEquals(4, camera.blePackets.get(camera.blePackets.size() - 1).type);
    }

    @Test
    public void theAlbumOpensThroughTheConnectionAndListsTheCardBySource() throws Exception {
        knownCamera("42", 42, 42001);
        // Two files sit under Normal and one under Event. The album should count them per source.
        camera.files.put("/Normal/al_0001.MP4", new byte[10]);
        camera.files.put("/Normal/al_0002.MP4", new byte[20]);
        camera.files.put("/Event/al_0003.MP4", new byte[30]);
        phoneOnWifi("CAM_42");
        // Type 5 with the phone on the camera's WiFi leads to the album rather than the tire
        // pressure page.
        WifiConnectActivity screen = connectWifi("42", 5).get();
        // peek waits for the launch without consuming it, and next then consumes it and checks its
        // class.
        Intent album = await(() -> shadowOf(app()).peekNextStartedActivity());
        next(DeviceAlbumActivity.class);
        assertEquals("42", album.getStringExtra("deviceId"));
        await(() -> camera.requests.stream().anyMatch(r -> r.contains("heartbeat.cgi")) ? true : null); // the heartbeat, sent as the album opens
        assertTrue(screen.isFinishing());

        // "Event 1, Normal 2" matches the files placed above, with Event listed first.
        assertEquals("Event 1, Normal 2", listedBySource(Robolectric.buildActivity(DeviceAlbumActivity.class, album).setup().get()));
    }

    /** The album's media sources, each with the number of its files listed, once both lists are filled. */
    public static String listedBySource(BrowserActivity page) throws InterruptedException {
        // The 300 ms idle lets posted main-thread work run before the sources are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<MediaSourcesNode> sources = MediaSourceManager.getInstance(app()).getSources();
        // sources is read once, so this wait only ends if getSources returned the list the manager
        // goes on filling.
        await(() -> sources.size() == 2 && page.getFragment(sources.get(1)).getAdapter().getItemCount() > 0 ? true : null);
        return sources.stream().map(s -> s.getName() + " " + page.getFragment(s).getAdapter().getItemCount())
                .collect(java.util.stream.Collectors.joining(", "));
    }

    @Test
    public void resettingTheCameraOpensTheBindGuide() throws Exception {
        knownCamera("42", 42, 42001);
        WifiConnectActivity screen = Robolectric.buildActivity(WifiConnectActivity.class,
                new Intent().putExtra("deviceId", "42")).setup().get();
        // The reset button opens StepOneActivity with the plugin name and the device id in its
        // WifiConnectParam, and clears the stored WiFi password.
        screen.findViewById(R.id.guide_reset_device).performClick();
        Intent guide = next(StepOneActivity.class);
        assertEquals("Mai1500HisiDashCam", guide.getStringExtra("plugin"));
        assertEquals("42", guide.<com.mibetro.dashcam.model.WifiConnectParam>getParcelableExtra("wifi_connect_param").getDeviceId());
        assertNull(DeviceDatabase.getInstance(app()).getDeviceInfo("42").getWifiPwd());
    }

    @Test
    public void theConnectScreenOfAModelWithoutPluginShowsTheGuide() throws Exception {
        // Type 7 with module 1 has no plugin, so the screen shows the guide right after setup.
        knownCamera("7", 7, 1); // a model no plugin handles
        WifiConnectActivity screen = Robolectric.buildActivity(WifiConnectActivity.class,
                new Intent().putExtra("deviceId", "7")).setup().get();
        assertTrue(screen.getTopFragment() instanceof GuideFragment);
    }

    @Test
    public void theWifiHelpShowsTheModelsPictures() throws Exception {
        knownCamera("16", 16, 16001);
        WifiConnectActivity screen = Robolectric.buildActivity(WifiConnectActivity.class,
                new Intent().putExtra("deviceId", "16")).setup().get();
        // For type 16, the help page's second WiFi picture is dc_ic_hisi_device_wifi_2.
        screen.findViewById(R.id.guide_wifi_help).performClick();
        WifiHelperActivity help = Robolectric.buildActivity(WifiHelperActivity.class, next(WifiHelperActivity.class)).setup().get();
        ImageView picture = help.findViewById(R.id.device_wifi_2);
        assertEquals(R.mipmap.dc_ic_hisi_device_wifi_2, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theBleSettingsPageReadsTheMenuAndPollsItWhileOpen() throws Exception {
        knownCamera("42", 42, 42001);
        BluetoothAdapter.getDefaultAdapter().enable();
        ActivityController<DeviceBleSettingActivity> page = Robolectric.buildActivity(DeviceBleSettingActivity.class,
                new Intent().putExtra("deviceId", "42")).setup();
        // The menu packet's type comes from buildSettingMenuPacketId3, so only menu reads are
        // counted.
        int menu = com.mibetro.dashcam.utils.DashCamUtils.buildSettingMenuPacketId3().type;
        // There is one read on opening and a second after 4 seconds. After destroy, 8 more seconds
        // add none, so polling stops with the page.
        await(() -> camera.blePackets.stream().filter(p -> p.type == menu).count() == 1 ? true : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> camera.blePackets.stream().filter(p -> p.type == menu).count() == 2 ? true : null);
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, camera.blePackets.stream().filter(p -> p.type == menu).count());
    }
}
