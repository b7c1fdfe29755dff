/*
 * Tests the plugin's method-call handling by binding a DashcamBridgePlugin to a MethodChannel on a
 * fresh DartExecutor before each test, then driving it through FakeDart, which invokes methods by
 * name over the same messenger. Each test checks the reply's value, error code or not-implemented
 * flag, then compares it with app state: Robolectric shadows for permissions, Bluetooth, started
 * activities, StatFs and toasts, plus DeviceDatabase rows, SpUtils keys, local broadcasts and
 * logged analytics events. Successful calls go through call, which fails the test on a missing
 * answer or any error code. Bad-argument cases go through error, which returns the code alone.
 */
package com.mibetro.dashcam.flutter;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.MyFlutterBoostFragmentActivity;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.flutter.FakeDart;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bridgechannel.MethodChannelWrapper;
import bridgechannel.MethodResultWrapper;
import channel.BridgeCall;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/** The Dart side's plain calls on "dashcam/bridge", answered from the app's state. */
@RunWith(RobolectricTestRunner.class)
public class DashcamBridgeTest {
    /**
     * AppStatics wraps every test as a JUnit rule, and the token test also uses its static signIn
     * to sign a user in.
     */
    @Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    /**
     * The channel name comes from FlutterRoutes, so the handler and FakeDart use the same name the
     * plugin declares.
     */
    static final String CHANNEL = FlutterRoutes.CHANNEL;
    private FakeDart dart;

    static MiDrive app() {
        return (MiDrive) RuntimeEnvironment.getApplication();
    }

    @Before
    public void bind() {
        // A new messenger is built for every test, so no handler or pending reply carries over
        // from an earlier test.
        DartExecutor messenger = new DartExecutor();
        DashcamBridgePlugin plugin = new DashcamBridgePlugin(app());
        MethodChannel channel = new MethodChannel(messenger, CHANNEL);
        // Each incoming MethodCall is wrapped into a BridgeCall, and its Result into a
        // MethodResultWrapper, before it reaches onMethodCall.
        channel.setMethodCallHandler((call, result) -> plugin.onMethodCall(new BridgeCall(call.method, call.arguments), new MethodResultWrapper(result)));
        plugin.attach(new MethodChannelWrapper(channel));
        // FakeDart must use the same messenger as the channel, or its invokes would reach no
        // handler.
        dart = new FakeDart(messenger);
    }

    /**
     * Fails unless the plugin answered without an error code. Methods that reply with no value
     * return null here, which tests check with assertNull.
     */
    private Object call(String method, Object arguments) {
        FakeDart.Reply reply = dart.invoke(CHANNEL, method, arguments);
        assertTrue(method + " answered", reply.answered);
        assertNull(method + " error", reply.errorCode);
        return reply.value;
    }

    /**
     * Returns only the error code and does not check that an answer came. Tests expect it to equal
     * the method name when arguments are wrong.
     */
    private String error(String method, Object arguments) {
        return dart.invoke(CHANNEL, method, arguments).errorCode;
    }

    /**
     * Arguments alternate key then value, and a later duplicate key overwrites the earlier one.
     * For example, args("did", "D1", "type", 1) gives {did=D1, type=1}. An odd count throws at
     * keysAndValues[i + 1], and a non-String key fails the cast.
     */
    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String nextActivityAction() {
        // getNextStartedActivity removes the launch from the shadow's queue, so successive calls
        // check launches in order. This throws if no activity was started.
        return shadowOf(app()).getNextStartedActivity().getAction();
    }

    @Test
    public void permissionStatesAndTheirSettingsPages() {
        // With the adapter off, bluetooth reads bluetoothPoweredOff, and startAppDetails for
        // bluetooth opens the Bluetooth settings page. The request names "Bluetooth", "location"
        // and "camera", yet the expected reply has only bluetooth and location keys.
        BluetoothAdapter.getDefaultAdapter().disable();
        Map<String, Object> both = args("requestPermissions", "{\"types\":[\"Bluetooth\",\"location\",\"camera\"]}");
        assertEquals("{\"bluetooth\":\"bluetoothPoweredOff\",\"location\":\"locationDenied\"}", call("getAppPermissionsState", both));
        assertEquals(false, call("isBluetoothEnabled", null));
        call("startAppDetails", args("type", "bluetooth"));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextActivityAction());

        BluetoothAdapter.getDefaultAdapter().enable();
        // With only BLUETOOTH_SCAN granted, bluetooth reads bluetoothUnauthorized. Granting fine
        // location is enough for locationAlways.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        assertEquals("{\"bluetooth\":\"bluetoothUnauthorized\",\"location\":\"locationAlways\"}", call("getAppPermissionsState", both));
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals("{\"bluetooth\":\"bluetoothAlways\"}", call("getAppPermissionsState", args("requestPermissions", "{\"types\":[\"bluetooth\"]}")));
        assertEquals(true, call("requestConnectWifiPermission", null));
        // Once BLUETOOTH_CONNECT is also granted, the same startAppDetails call opens the app
        // details page instead of Bluetooth settings.
        call("startAppDetails", args("type", "bluetooth"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivityAction());
        call("openBleSwitch", null);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextActivityAction());
        call("startSystemWifiPage", null);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextActivityAction());
    }

    @Test
    public void leavingThePluginTellsTheDashcamScreens() {
        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.midr.cardvr.backto.main");
        filter.addAction("action.exit.devcice");
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        // exitPlugin is expected to broadcast backto.main and then exit.devcice, while
        // back2PluginMain sends backto.main alone. The asserted list pins both the count and the
        // order.
        assertNull(call("exitPlugin", null));
        assertNull(call("back2PluginMain", null));
        assertEquals(List.of("com.midr.cardvr.backto.main", "action.exit.devcice", "com.midr.cardvr.backto.main"), heard);
    }

    @Test
    public void downloadMarksAndTheDeviceRowFollowTheFlutterSide() throws Exception {
        String item = "{\"fileName\":\"/mnt/sd/2024_0101_120000_F.MP4\",\"mediaType\":1}";
        // A mark is keyed by did, type and item, so the same item with type 2 still reads false
        // after type 1 is marked.
        assertEquals(false, call("getDownloadMarker", args("did", "D1", "type", 1, "mediaFileItem", item)));
        assertNull(call("updateDownloadMarker", args("did", "D1", "type", 1, "mediaFileItem", item)));
        assertEquals(true, call("getDownloadMarker", args("did", "D1", "type", 1, "mediaFileItem", item)));
        assertEquals(false, call("getDownloadMarker", args("did", "D1", "type", 2, "mediaFileItem", item)));

        // One deviceJson fills both the device row (ssid) and the device info row (firmware
        // version).
        assertNull(call("updateDeviceDB", args("did", "D1", "deviceJson",
                "{\"deviceId\":\"D1\",\"type\":1,\"module\":1800,\"ssid\":\"CAM_D1\",\"fWversion\":\"2.0.1\"}")));
        DeviceDatabase db = DeviceDatabase.getInstance(app());
        assertEquals("CAM_D1", db.getDevice("D1").getSsid());
        assertEquals("2.0.1", db.getDeviceInfo("D1").getFWversion());
        // Unparsable JSON still answers without an error and leaves the stored row as it was.
        assertNull(call("updateDeviceDB", args("did", "D1", "deviceJson", "not json")));
        assertEquals("2.0.1", db.getDeviceInfo("D1").getFWversion());

        assertNull(call("resetWifiPwd", args("did", "D1", "pwd", "12345678")));
        // The password is stored later than the reply, so await polls until the info row shows it.
        await(() -> "12345678".equals(db.getDeviceInfo("D1").getWifiPwd()) ? true : null);
        SpUtils.put(app(), "com.mibetro.dashcam.browser.tipD1", true);
        // resetDevice takes the bare id, not a map. Reading back with default true and getting
        // false shows the tip flag was written as false, not removed.
        assertNull(call("resetDevice", "D1"));
        assertEquals(false, SpUtils.get(app(), "com.mibetro.dashcam.browser.tipD1", true));
    }

    @Test
    public void settingsAndKeysAreKept() {
        // The auto-sync setting reads false before anything has been saved.
        assertEquals(false, call("getLocalAutoSyncWheelPath", null));
        assertNull(call("setLocalAutoSyncWheelPath", args("open", true)));
        assertEquals(true, call("getLocalAutoSyncWheelPath", null));
        assertNull(call("updateConnectKey", "K-77"));
        assertEquals("K-77", MainActivity.connectKey);
        // The channel index 6 is stored as the string "6" under one global key, with no device id
        // in it.
        assertNull(call("saveWifiChannel", args("did", "D1", "channelIndex", 6, "channelLabel", "5 GHz")));
        assertEquals("6", SpUtils.get(app(), "com.mibetro.dashcam.wifi.channel", ""));
        // Without channelIndex and channelLabel, the call replies with an error instead of saving.
        assertEquals("saveWifiChannel", error("saveWifiChannel", args("did", "D1")));

        // With no signed-in user the token is an empty string. After signIn the reply is JSON that
        // contains the token field.
        assertEquals("", call("getUserToken", null));
        String token = com.mibetro.midrive.app.AppStatics.signIn(7L).getToken();
        assertTrue(((String) call("getUserToken", null)).contains("\"token\":\"" + token + "\""));
    }

    @Test
    public void theAppsConfigComesFromItsConfigProvider() throws Exception {
        // await waits until the app configs are loaded before it reads the host to compare.
        String host = await(() -> AppContext.getInstance().getAppConfigs() != null ? AppContext.getInstance().getHost() : null);
        assertEquals(host, call("getServerHost", null));
        assertEquals("{}", call("getUserInfo", null));
        // The beta list is null until saved.app.beta.list holds a value, and then the reply
        // carries that JSON.
        assertNull(call("getBetaDeviceModuleList", null));
        SpUtils.put(app(), "saved.app.beta.list", "[{\"deviceType\":1,\"deviceModule\":1800}]");
        assertTrue(((String) call("getBetaDeviceModuleList", null)).contains("\"deviceModule\":1800"));
    }

    @Test
    public void analyticsReachTheAnalyticsAgent() {
        call("dataAnalyticsEvent", args("eventId", "Event_a"));
        call("dataAnalyticsEventWithKey", args("eventId", "Event_b", "key", "mode", "value", "night"));
        call("dataAnalyticsEventWithMap", args("eventId", "Event_c", "arguments", args("n", 3)));
        call("dataAnalyticsEventWithDurations", args("eventId", "Event_d", "millisecond", 1500));
        call("umBeginLogPageView", args("page", "album"));
        call("umEndLogPageView", args("page", "album"));
        // A call with no eventId must still answer without error. The containsAll check below
        // ignores anything it logs.
        call("dataAnalyticsEvent", args("other", 1));
        List<String> logged = new ArrayList<>();
        for (android.util.Pair<String, Bundle> event : FirebaseAnalytics.getInstance(app()).getLoggedEvents()) {
            Bundle params = event.second;
            // Only the first parameter key of each event is kept, or "" when there are no
            // parameters. For example, Event_b becomes "Event_b:mode=night".
            String key = params == null ? "" : params.keySet().iterator().hasNext() ? params.keySet().iterator().next() : "";
            logged.add(event.first + ":" + (key.isEmpty() ? "" : key + "=" + params.get(key)));
        }
        // The duration is logged under the key value, the map's entries become event parameters,
        // and page begin and end are logged as Event_inpage and Event_outpage with the page under
        // key.
        assertTrue(logged.toString(), logged.containsAll(List.of("Event_a:", "Event_b:mode=night", "Event_c:n=3",
                "Event_d:value=1500", "Event_inpage:key=album", "Event_outpage:key=album")));
    }

    @Test
    public void factsOfThePhoneAndTheApp() throws Exception {
        assertEquals(app().getString(app().getApplicationInfo().labelRes), call("getAppName", null));
        // registerStats sets 100 total, 50 free and 40 available blocks. The expected size, 40
        // times BLOCK_SIZE, shows that available blocks are used, not free ones.
        ShadowStatFs.registerStats(app().getFilesDir(), 100, 50, 40);
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, call("getStorageAvailableSize", app().getFilesDir().getPath()));
        assertEquals(true, call("isWifiEnabled", null));
        assertEquals(false, call("isVPNConnected", null));
        assertEquals(false, call("supportFeature", args("feature", "")));
        assertEquals(true, call("mobileSupportH265", null));
        // With a map argument the OTA comparison answers true. A bare string id gets an error code
        // instead.
        assertEquals(true, call("compareDeviceOTAStatus", args("did", "D1", "channel", 1, "paramsJson", "{}")));
        assertEquals("compareDeviceOTAStatus", error("compareDeviceOTAStatus", "D1"));
        assertEquals("bindProcessToNet", error("bindProcessToNet", "wifi"));
        assertNull(call("unbindProcessFromNet", null));
        assertNull(call("switchHomeSelectDeviceItem", null));
        assertNull(call("offlineDeviceAddUpdateDevice", null));
        // An unknown method name is answered as not implemented rather than with an error.
        assertTrue(dart.invoke(CHANNEL, "noSuchMethod", null).notImplemented);

        // the album's cached thumbnails, by camera
        File dir = new File(app().getCacheDir(), "thumb/1_1800_D1");
        // The cache folder is named type_module_deviceId, which is 1_1800_D1 for the album map
        // below.
        dir.mkdirs();
        File thumb = new File(dir, "2024_0101_120000_F.jpg");
        thumb.createNewFile();
        Map<String, Object> album = args("deviceId", "D1", "type", 1, "module", 1800);
        // Each cached file name maps to its absolute path in a JSON object. After clearing, the
        // reply is "{}".
        assertEquals("{\"2024_0101_120000_F.jpg\":\"" + thumb.getAbsolutePath() + "\"}", call("getCachedAlbumThumbPaths", album));
        assertNull(call("clearCachedAlbumThumbPaths", album));
        assertEquals("{}", call("getCachedAlbumThumbPaths", album));
        // A bare string argument answers "{}" rather than an error, but clearing without type and
        // module is an error.
        assertEquals("{}", call("getCachedAlbumThumbPaths", "D1"));
        assertEquals("clearCachedAlbumThumbPaths", error("clearCachedAlbumThumbPaths", args("deviceId", "D1")));
    }

    @Test
    public void theTopScreenStaysOnAndShowsToasts() {
        MyFlutterBoostFragmentActivity.open(app(), new FlutterBoostRouteOptions.Builder().pageName("dashcam.home").build());
        // The page is built from the intent that open started, so there is a resumed Flutter
        // activity for setKeepScreenOn and showToast to act on.
        MyFlutterBoostFragmentActivity page = Robolectric.buildActivity(MyFlutterBoostFragmentActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        assertNull(call("setKeepScreenOn", true));
        assertTrue(page.getWindow().getDecorView().getKeepScreenOn());
        assertNull(call("showToast", "Saved"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertNull(call("androidConsolePrint", "hello"));
    }

    @Test
    public void containerRemovalWithoutIdsAnswersOnce() {
        // Without container ids, both removal methods still answer, each with false, and call
        // checks that an answer came.
        assertEquals(false, call("removeContainerList", args("disConnectWifi", true)));
        assertEquals(false, call("removeContainer", args()));
    }
}
