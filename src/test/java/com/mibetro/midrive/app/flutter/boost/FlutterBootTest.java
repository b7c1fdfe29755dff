/*
 * Checks, under Robolectric, the Flutter engine that FlutterBoost holds once the app has started,
 * by playing its Dart side through FakeDart. Each test takes that engine's DartExecutor, invokes
 * methods on the app-bridge, dash cam and old-device-view channels as Dart would, and reads the
 * replies, or records the calls the native side sends to Dart. Helpers save a device to the local
 * database, send local broadcasts and drain the main looper, and put a Flutter page on top with
 * permissions granted. Started screens are read from the application's shadow queue, one intent
 * per check, in the order they were started.
 */
package com.mibetro.midrive.app.flutter.boost;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.MyFlutterBoostFragmentActivity;
import com.mibetro.dashcam.flutter.FlutterDashCamSettingActivity;
import com.mibetro.dashcam.flutter.FlutterRoutes;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.ui.activity.DeviceUpgradeActivity;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.ui.activity.WifiConnectActivity;
import com.mibetro.dashcam.ui.activity.firstguide.DeviceGuideActivity;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.flutter.FakeDart;
import com.mibetro.midrive.app.flutter.FlutterChannelNames;
import com.mibetro.midrive.base.ui.route.IDashCamBridgeProvide;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.dashcam.ui.activity.tirepressure.TirePressureMainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/** The Flutter engine the app sets up at its start, its three channels and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class FlutterBootTest {
    @Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    /**
     * Taken from FlutterRoutes.CHANNEL, so the tests follow the channel name the production routes
     * use.
     */
    private static final String DASHCAM = FlutterRoutes.CHANNEL;
    private DartExecutor engine;
    private FakeDart dart;

    private static MiDrive app() {
        return (MiDrive) RuntimeEnvironment.getApplication();
    }

    @Before
    public void engine() {
        // The engine comes from FlutterBoost.instance(), so every test here reaches the handlers
        // the app registered on it, not ones built by the test.
        engine = FlutterBoost.instance().getEngine().getDartExecutor();
        dart = new FakeDart(engine);
    }

    /**
     * Pairs alternate key then value, e.g. args("deviceId", "D1") gives {deviceId=D1}; a repeated
     * key keeps its last value, a non-String key fails the cast, and an odd count throws on
     * keysAndValues[i + 1].
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Takes the next started intent off the queue; null when nothing was started, and the intent's
     * own text when it names no component, so a failed assertion shows what was started instead of
     * throwing.
     */
    private static String started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName();
    }

    /**
     * The SSID is built from the id from index 12 on, e.g. "AA:BB:CC:DD:EE:01" gives "CAM_EE:01";
     * an id shorter than 12 characters throws.
     */
    private static void store(String id) {
        DBDevice device = new DBDevice();
        device.setDeviceId(id);
        device.setType(95);
        device.setModule(95003);
        device.setChannel(95_001_001L);
        device.setSsid("CAM_" + id.substring(12));
        DeviceDatabase.getInstance(app()).saveDevice(device);
    }

    private static void broadcast(Intent intent) {
        // LocalBroadcastManager delivers through a main-thread handler, so idling the looper here
        // makes the receivers run before the caller's next assertion.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A Flutter page on top, resumed, as when the Dart side asks for a native page; location and Bluetooth
     * allowed, Bluetooth off.
     */
    private static void flutterPageShown() {
        broadcast(new Intent(FlutterChannelNames.OPEN_PAGE_ACTION).putExtra("page", "home"));
        // Builds the container from the very intent the "home" broadcast started, which also takes
        // it off the queue, so later started() calls see only what the test itself opens.
        Robolectric.buildActivity(MyFlutterBoostFragmentActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    @Test
    public void theEngineGetsTheThreeChannelsAndTheEntrypointArguments() {
        // Only the type is checked, since the region text follows the device's locale.
        FakeDart.Reply region = dart.invoke(FlutterChannelNames.APP_BRIDGE_CHANNEL, "getAppLanguageRegion", null);
        assertTrue(region.value instanceof String);
        assertEquals(app().getString(app().getApplicationInfo().labelRes), dart.invoke(DASHCAM, "getAppName", null).value);
        // A plain success: answered, neither notImplemented nor an error.
        FakeDart.Reply refresh = dart.invoke(FlutterChannelNames.DEVICE_OLD_VIEW_CHANNEL, "refresh", args("deviceId", "D1"));
        assertTrue(refresh.answered && !refresh.notImplemented && refresh.errorCode == null);

        // Entrypoint arguments are "-name value" strings: one is matched whole, the locale list
        // only by the start of its JSON text.
        List<String> main = engine.getEntrypointArgs();
        assertTrue(main.toString(), main.contains("-appVersionName 4.1.0"));
        assertTrue(main.toString(), main.stream().anyMatch(a -> a.startsWith("-supportedLocales [{\"language\":")));
        assertTrue(Arrays.asList(FlutterBoost.instance().getEngine().getDartVmArgs()).contains("--enable-impeller=false"));
    }

    @Test
    public void theOpenPageBroadcastOpensTheSettingScreenOrTheFlutterContainer() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("device", "{}");
        // The data map is a Serializable HashMap, so it rides in the intent as an extra.
        broadcast(new Intent(FlutterChannelNames.OPEN_PAGE_ACTION)
                .putExtra("page", FlutterRoutes.SETTING_COMMON_REDESIGN_PAGE).putExtra("data", data));
        Intent setting = shadowOf(app()).getNextStartedActivity();
        // The setting page opens its own activity with the page name in "param.page.name", while
        // the gallery route below opens the generic Flutter container.
        assertEquals(FlutterDashCamSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(FlutterRoutes.SETTING_COMMON_REDESIGN_PAGE, setting.getStringExtra("param.page.name"));

        broadcast(new Intent(FlutterChannelNames.OPEN_PAGE_ACTION)
                .putExtra("page", FlutterRoutes.GALLERY_PAGE).putExtra("data", data));
        assertEquals(MyFlutterBoostFragmentActivity.class.getName(), started());
    }

    @Test
    public void jumpDashcamDevicePageOpensTheUpgradeAndLiveScreens() throws Exception {
        store("AA:BB:CC:DD:EE:01");
        flutterPageShown();
        // The pageType argument picks the screen: "deviceUpdateOta" gives DeviceUpgradeActivity
        // and "rtspPreview" gives MainActivity.
        FakeDart.Reply ota = dart.invoke(DASHCAM, "jumpDashcamDevicePage",
                args("deviceId", "AA:BB:CC:DD:EE:01", "type", 95, "module", 95003, "pageType", "deviceUpdateOta"));
        assertTrue(ota.answered && ota.errorCode == null);
        assertEquals(DeviceUpgradeActivity.class.getName(), started());

        // Reset between the jumps, as the calls follow each other with no time passing.
        com.mibetro.midrive.base.ui.ClickGuard.reset();
        dart.invoke(DASHCAM, "jumpDashcamDevicePage",
                args("deviceId", "AA:BB:CC:DD:EE:01", "type", 95, "module", 95003, "pageType", "rtspPreview"));
        assertEquals(MainActivity.class.getName(), started());

        com.mibetro.midrive.base.ui.ClickGuard.reset();
        // Without a pageType the call answers with an error, whose code is checked.
        assertEquals("jumpDashcamDevicePage 404", dart.invoke(DASHCAM, "jumpDashcamDevicePage", args("deviceId", "AA:BB:CC:DD:EE:01")).errorCode);
    }

    @Test
    public void wifiConnectHelpCallbacksOpenTheNextScreen() {
        store("AA:BB:CC:DD:EE:02");
        flutterPageShown();
        // The device type and module travel as a nested map under "data", and are sent only with
        // types 1 and 2.
        Map<String, Object> extras = args("deviceType", 95, "deviceModule", 95003);
        dart.invoke(DASHCAM, "wifiConnectHelpCallback", args("deviceId", "AA:BB:CC:DD:EE:02", "type", 1, "data", extras));
        assertEquals(DeviceGuideActivity.class.getName(), started());
        dart.invoke(DASHCAM, "wifiConnectHelpCallback", args("deviceId", "AA:BB:CC:DD:EE:02", "type", 2, "data", extras));
        assertEquals(TirePressureMainActivity.class.getName(), started());
        // 3 and 4 (the settings entry) and 5 (the camera's main page) join its WiFi first
        for (int type = 3; type <= 5; type++) {
            com.mibetro.midrive.base.ui.ClickGuard.reset();
            dart.invoke(DASHCAM, "wifiConnectHelpCallback", args("deviceId", "AA:BB:CC:DD:EE:02", "type", type));
            assertEquals("type " + type, WifiConnectActivity.class.getName(), started());
        }
    }

    @Test
    public void isFlutterBindDeviceAsksDartAndPassesItsAnswerOn() {
        // The handler answers true only for that method name and that exact JSON text, so a TRUE
        // result shows the native side sent the type and module as a JSON string in that key
        // order.
        engine.setDartHandler(DASHCAM, (call, result) -> result.success("isFlutterBindDeviceN2F".equals(call.method)
                && "{\"type\":95,\"module\":95003}".equals(call.arguments)));
        AtomicReference<Boolean> bound = new AtomicReference<>();
        RouterNavigator.getService(IDashCamBridgeProvide.class).isFlutterBindDevice(95, 95003, bound::set);
        // Checked with no looper drain, so the callback must already have run by the time
        // isFlutterBindDevice returns.
        assertEquals(Boolean.TRUE, bound.get());
    }

    @Test
    public void aLanguageChangeReachesDart() throws Exception {
        // Listening starts before the broadcast, so the locale call cannot be missed.
        List<MethodCall> toDart = dart.listen(FlutterChannelNames.APP_BRIDGE_CHANNEL);
        // commit() writes the preference synchronously, so the new language is stored before the
        // broadcast is handled.
        app().getSharedPreferences("language_prefs", Context.MODE_PRIVATE).edit().putString("language", "{\"languageKey\":\"zh-Hant\"}").commit();
        broadcast(new Intent("com.mibetro.midrive.app.switch.language"));
        MethodCall locale = await(() -> toDart.stream().filter(c -> c.method.equals("updateAppLocaleN2F")).findFirst().orElse(null));
        // The stored key "zh-Hant" reaches Dart as language "zh" with country "TW".
        assertEquals("{\"language\":\"zh\",\"country\":\"TW\"}", locale.arguments);
        // A second updateAppLocaleN2F call would fail here, so one broadcast must give exactly one
        // locale update.
        assertNull(toDart.stream().filter(c -> c.method.equals("updateAppLocaleN2F")).skip(1).findFirst().orElse(null));
    }
}
