/*
 * Drives the app's bridge to Dart over a MethodChannel on a DartExecutor, with FakeDart playing
 * the Dart side on the same messenger. Dart's calls pass through the channel handler, which wraps
 * each call as a BridgeCall and each result as a MethodResultWrapper before the bridge sees them.
 * Replies are read from FakeDart.Reply, and the calls the app makes to Dart are recorded by the
 * listener that FakeDart sets up. The tests cover the signed-in account, config and clock, device
 * plugins and logs, dialogs, network errors, pages, settings, and the static pushes that reach
 * Dart only while the bridge is attached.
 */
package com.mibetro.midrive.app.flutter;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.MyFlutterBoostFragmentActivity;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.browser.WebViewActivity;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.tirepressure.MaiTirePressure;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import bridgechannel.MethodChannelWrapper;
import bridgechannel.MethodResultWrapper;
import channel.BridgeCall;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import time.CloudTime;

/** The Dart side's calls on "app/bridge", answered from the app's own state, and the app's calls back to Dart. */
@RunWith(RobolectricTestRunner.class)
public class AppBridgeTest {
    @Rule
    public final com.mibetro.midrive.app.AppStatics statics = new com.mibetro.midrive.app.AppStatics();

    /**
     * The channel name comes from the app's own constant, so the test and the bridge use the same
     * name.
     */
    private static final String CHANNEL = FlutterChannelNames.APP_BRIDGE_CHANNEL;
    private AppBridge bridge;
    private FakeDart dart;
    private List<MethodCall> toDart;

    private static MiDrive app() {
        return (MiDrive) RuntimeEnvironment.getApplication();
    }

    /**
     * A new messenger, bridge and channel are made before each test, and toDart records only what
     * the app sends from that point on.
     */
    @Before
    public void bind() {
        // bound as FlutterAppAgent.attachAppBridge binds it
        DartExecutor messenger = new DartExecutor();
        bridge = new AppBridge(app());
        MethodChannel channel = new MethodChannel(messenger, CHANNEL);
        // The handler adapts Flutter's call and result into the bridge's own wrappers, so the
        // bridge is driven only through onMethodCall.
        channel.setMethodCallHandler((call, result) -> bridge.onMethodCall(new BridgeCall(call.method, call.arguments), new MethodResultWrapper(result)));
        // attach gives the bridge the channel for its calls to Dart; the last test shows that
        // nothing more is sent after detach.
        bridge.attach(new MethodChannelWrapper(channel));
        dart = new FakeDart(messenger);
        toDart = dart.listen(CHANNEL);
    }

    /**
     * For calls expected to succeed at once: the reply must already be answered when invoke
     * returns and must carry no error code, and its value is returned as is.
     */
    private Object call(String method, Object arguments) {
        FakeDart.Reply reply = dart.invoke(CHANNEL, method, arguments);
        assertTrue(method + " answered", reply.answered);
        assertNull(method + " error", reply.errorCode);
        return reply.value;
    }

    /**
     * Keys and values alternate: each even index holds a key and the next index holds its value,
     * so args("type", 12, "did", "D1") gives {type=12, did=D1}.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Opens a Flutter page named home and builds it from the started intent; the dialog,
     * status-bar and QR tests open one first.
     */
    private MyFlutterBoostFragmentActivity flutterPage() {
        MyFlutterBoostFragmentActivity.open(app(), new FlutterBoostRouteOptions.Builder().pageName("home").build());
        return Robolectric.buildActivity(MyFlutterBoostFragmentActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
    }

    /**
     * findViewsWithText in FIND_VIEWS_WITH_TEXT mode matches text that contains the given text,
     * ignoring case; the first match in the latest dialog is returned, and an empty result throws.
     */
    private static View shown(String text) {
        ArrayList<View> views = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    /**
     * The arguments of each recorded call to Dart with this method name, in the order the calls
     * were sent.
     */
    private List<Object> sent(String method) {
        List<Object> arguments = new ArrayList<>();
        toDart.stream().filter(c -> c.method.equals(method)).forEach(c -> arguments.add(c.arguments));
        return arguments;
    }

    @Test
    public void userInfoAndTokenFollowTheSignedInAccount() {
        // While signed out there is no token, and appLoginUserInfo answers a JSON string holding
        // only isLogin false.
        assertNull(call("getUserAccessToken", null));
        assertEquals("{\"isLogin\":false}", call("appLoginUserInfo", null));

        // Once user 7 is signed in, both answers carry that session's token; getUserInfo is not
        // handled and answers notImplemented.
        String token = com.mibetro.midrive.app.AppStatics.signIn(7L).getToken();

        assertEquals(token, call("getUserAccessToken", null));
        assertEquals("{\"isLogin\":true,\"userId\":7,\"accessToken\":\"" + token + "\"}", call("appLoginUserInfo", null));
        assertTrue(dart.invoke(CHANNEL, "getUserInfo", null).notImplemented);
    }

    @Test
    public void theAppsConfigAndClockReachDart() throws Exception {
        String config = "{\"minVersion\":\"4.0.0\",\"agreementVersion\":\"7\",\"interfaces\":{\"host\":\"http://127.0.0.1:18765\"}}";
        BackendStandIn backend = BackendStandIn.start();
        // The backend serves this config and a server time offset of -60000 ms, so the delta
        // pushed to Dart is expected near +60000 ms, within 5000 ms either way.
        backend.state.put("config", config);
        backend.state.put("serverTimeOffset", -60_000L);
        await(() -> AppContext.getInstance().getAppConfigs());
        // Calling the application's onConfigFetched with true by reflection is what leads to the
        // updateAppServiceTsIntervalN2F push awaited next.
        ReflectionHelpers.callInstanceMethod(app(), "onConfigFetched", ReflectionHelpers.ClassParameter.from(Boolean.class, true));
        // The push comes later, so it is polled for, and the first one sent is taken.
        long delta = await(() -> sent("updateAppServiceTsIntervalN2F").isEmpty() ? null : (Long) sent("updateAppServiceTsIntervalN2F").get(0));
        assertTrue("phone a minute ahead: " + delta, Math.abs(delta - 60_000L) < 5_000);
        // getAppServiceTsInterval must answer the value of CloudTime.delta.
        assertEquals(CloudTime.delta, call("getAppServiceTsInterval", null));

        // the next start reads the downloaded config
        File saved = new File(app().getFilesDir(), "config/app_config.json");
        await(() -> saved.exists() ? saved : null);
        AppContext.getInstance().startAppConfig().blockingFirst();
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> configs = sent("updateAppConfigInfoN2F");
        assertEquals(config, configs.get(configs.size() - 1));
        assertEquals(config, call("getAppConfigInfo", null));
    }

    @Test
    public void deviceCallsReachThePluginOfTheirDeviceType() throws Exception {
        IPlatformPlugin plugin = MaiTirePressure.getInstance(app()); // registered for type 12, module 12001
        // No device is known yet.
        assertFalse((Boolean) call("isExistDeviceFromNative", null));

        // addDeviceItem for type 12, module 12001 reaches the MaiTirePressure plugin, which then
        // holds D1 under the nickName given in detailJson.
        assertEquals(true, call("addDeviceItem", args("type", 12, "module", 12001, "did", "D1", "startTime", 1L, "endTime", 2L,
                "detailJson", "{\"deviceId\":\"D1\",\"nickName\":\"Tyres\",\"type\":12,\"module\":12001}")));
        assertEquals("Tyres", plugin.getDevice("D1").getName());
        // getDeviceDetail answers the string true for a known device and null for an unknown one.
        assertEquals("true", call("getDeviceDetail", args("type", 12, "module", 12001, "did", "D1")));
        assertNull(call("getDeviceDetail", args("type", 12, "module", 12001, "did", "D2")));
        assertTrue((Boolean) call("isExistDeviceFromNative", null));
        assertEquals(true, call("updateDeviceDetail", args("isOnline", true, "type", 12, "module", 12001, "did", "D1", "detailJson", "{}")));

        // No plugin matches type 8, module 1, which gives PLUGIN_NOT_FOUND; a call with only type
        // and module gives INVALID_ARGUMENTS.
        assertEquals("PLUGIN_NOT_FOUND", dart.invoke(CHANNEL, "addDeviceItem", args("type", 8, "module", 1, "detailJson", "{}")).errorCode);
        assertEquals("INVALID_ARGUMENTS", dart.invoke(CHANNEL, "addDeviceItem", args("type", 12, "module", 12001)).errorCode);

        // the dashcam provider (from the route tables) drops the device from the dashcam's own list
        com.mibetro.dashcam.model.DBDevice stored = new com.mibetro.dashcam.model.DBDevice();
        // D1 is saved in the dashcam database as well, so the removal can be seen taking it out of
        // that list too.
        stored.setDeviceId("D1");
        com.mibetro.dashcam.manager.DeviceDatabase.getInstance(app()).saveDevice(stored);
        assertEquals(true, call("removeDeviceInfo", args("type", 12, "module", 12001, "did", "D1")));
        assertNull(com.mibetro.dashcam.manager.DeviceDatabase.getInstance(app()).getDevice("D1"));
        // Removal by the time window 1 to 2, and clearDeviceList with the argument 7, must both
        // answer true.
        assertEquals(true, call("removeDeviceByTimestamp", args("startTime", 1L, "endTime", 2L)));
        assertEquals(true, call("clearDeviceList", 7));
    }

    @Test
    public void theDeviceLogIsFoundInTheDevicesLogFolder() throws Exception {
        // Logs live in filesDir/device_log/ followed by the device id; of the two files, only the
        // one whose name contains the plugin's name must be returned.
        File dir = new File(app().getFilesDir(), "device_log/D1");
        dir.mkdirs();
        new File(dir, "a_other.log").createNewFile();
        File log = new File(dir, "b_" + MaiTirePressure.getInstance(app()).getPluginName() + ".log");
        log.createNewFile();

        FakeDart.Reply reply = dart.invoke(CHANNEL, "getDeviceLog", args("type", 12, "module", 12001, "did", "D1"));
        // getDeviceLog answers after invoke returns, so the reply is polled until it is answered.
        await(() -> reply.answered ? reply : null);
        assertEquals("{\"success\":true,\"filePath\":\"" + log.getAbsolutePath() + "\"}", reply.value);

        FakeDart.Reply none = dart.invoke(CHANNEL, "getDeviceLog", args("type", 12, "module", 12001, "did", "D2"));
        await(() -> none.answered ? none : null);
        // With no folder for D2 the answer is success false; a call giving only type is an
        // INVALID_ARGUMENTS error.
        assertEquals("{\"success\":false}", none.value);
        assertEquals("INVALID_ARGUMENTS", dart.invoke(CHANNEL, "getDeviceLog", args("type", 12)).errorCode);
    }

    @Test
    public void alertDialogAnswersWithTheButtonPressed() {
        flutterPage();
        // The call stays unanswered while the dialog shows; the subtitle defaults to black, and
        // pressing the right button answers confirm.
        FakeDart.Reply reply = dart.invoke(CHANNEL, "showAlertDialog", args("title", "Delete?", "subtitle", "All videos", "leftBtnMsg", "No", "rightBtnMsg", "Yes"));
        assertFalse("waits for the user", reply.answered);
        assertEquals(Color.BLACK, ((TextView) shown("All videos")).getCurrentTextColor());
        shown("Yes").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("confirm", reply.value);

        // A single-button dialog is closed from Dart: cancelAlertDialog itself answers null,
        // closes the dialog and answers the pending dialog call with cancel.
        FakeDart.Reply second = dart.invoke(CHANNEL, "showAlertDialog", args("singleBtn", true, "singleBtnText", "OK"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(call("cancelAlertDialog", null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("cancel", second.value);
    }

    @Test
    public void alertDialogTakesAnOpaqueSubtitleColor() {
        flutterPage();
        // An opaque ARGB colour is above Int.MAX_VALUE, so Flutter's codec sends it as a Long.
        FakeDart.Reply reply = dart.invoke(CHANNEL, "showAlertDialog", args("subtitle", "All videos", "subtitleColor", 0xFF888888L, "rightBtnMsg", "Yes"));
        assertFalse("waits for the user", reply.answered);
        // The Long colour is taken as the int colour value, so 0xFF888888L shows as the text
        // colour 0xFF888888.
        assertEquals(0xFF888888, ((TextView) shown("All videos")).getCurrentTextColor());
    }

    @Test
    public void networkErrorsReachTheAccountScreens() {
        // Code 500001 posts an empty string on app_login_expired, and 500006 posts the deleteDate
        // from responseJson on app_account_remove; 500006 without a deleteDate answers
        // NETWORK_ERROR.
        assertNull(call("onNetworkError", args("errorCode", 500001, "errorMessage", "expired")));
        assertEquals("", LiveDataBus.getInstance().with("app_login_expired", String.class).getValue());
        assertNull(call("onNetworkError", args("errorCode", 500006, "responseJson", "{\"deleteDate\":1700000000000}")));
        assertEquals(1700000000000L, (long) LiveDataBus.getInstance().with("app_account_remove", Long.class).getValue());

        assertEquals("NETWORK_ERROR", dart.invoke(CHANNEL, "onNetworkError", args("errorCode", 500006, "responseJson", "{}")).errorCode);
    }

    @Test
    public void pagesAndScreenCallsActOnTheApp() {
        // jumpToUrl takes the bare URL and opens WebViewActivity with it as url;
        // openExternalBrowser takes a map and starts an ACTION_VIEW intent; a null argument to
        // jumpToUrl is INVALID_ARGUMENTS.
        assertEquals(true, call("jumpToUrl", "http://127.0.0.1:18765/h5/help"));
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18765/h5/help", web.getStringExtra("url"));
        assertEquals(true, call("openExternalBrowser", args("url", "http://127.0.0.1:18765/shop")));
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18765/shop", browser.getDataString());
        assertEquals("INVALID_ARGUMENTS", dart.invoke(CHANNEL, "jumpToUrl", null).errorCode);

        // showToast also takes its text as the bare argument.
        call("showToast", "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // isDark true must set the light-status-bar appearance flag on the Flutter page's window,
        // and only that bit is compared.
        MyFlutterBoostFragmentActivity page = flutterPage();
        assertNull(call("updateStatusBarStyle", args("isDark", true)));
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                page.getWindow().getInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        // Opening the QR scan page first requests the camera permission on the page.
        assertEquals(true, call("startScanQRCodePage", null));
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(true, call("gotoDomesticLoginPage", null));
    }

    @Test
    public void settingsOfTheAppAnswer() throws Exception {
        // After switching the qualifiers to de-rDE and broadcasting the locale change,
        // getAppLanguageRegion must answer de_DE, and the distance unit must answer KILOMETER.
        RuntimeEnvironment.setQualifiers("de-rDE");
        app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de_DE", call("getAppLanguageRegion", null));
        assertEquals("KILOMETER", call("getAppDistanceUnit", null));

        // getSupportFlutterFence is false until the flutter_fence switch is turned on, and then it
        // answers true.
        assertEquals(false, call("getSupportFlutterFence", null));
        com.mibetro.midrive.app.ConfigSyncTest.switchesOn("flutter_fence");
        assertEquals(true, call("getSupportFlutterFence", null));

        // synUserConfig answers null, applies the JSON to the user config, and saves the list
        // under saved.app.beta.list, the key that the config provider reads.
        assertNull(call("synUserConfig", "{\"betaDeviceModuleList\":[{\"deviceType\":1,\"deviceModule\":2}]}"));
        assertEquals(2, AppContext.getInstance().getUserConfig().betaDeviceModuleList.get(0).deviceModule);
        assertEquals("[{\"deviceType\":1,\"deviceModule\":2}]", SpUtils.get(app(), "saved.app.beta.list", ""));
    }

    @Test
    public void theAppsCallsReachDartWhileTheBridgeIsAttached() throws Exception {
        // ConfigProvide's device calls
        AppBridge.addDeviceInfo(7, 9, 1, "D1", "{}");
        AppBridge.updateDeviceInfo(7, 9, 1, "D1", "{}");
        AppBridge.removeDeviceInfo(7, 9, 1, "D1");
        // FlutterAppAgent pushes locales through these statics by reflection
        AppBridge.class.getMethod("updateAppLocale", String.class).invoke(null, "de_DE");
        AppBridge.class.getMethod("updateSystemLocale", String.class).invoke(null, "en_US");
        AppBridge.signOutApp(7L);
        AppBridge.clearCache(7L);
        AppBridge.resetCache(null);
        AppBridge.updateUserAccessToken("t8");

        // Device pushes carry userId, type, module and deviceId in that order; add and update also
        // carry deviceInfo as a nested JSON string, and remove does not.
        String device = "{\"userId\":7,\"type\":9,\"module\":1,\"deviceId\":\"D1\"";
        assertEquals(List.of(device + ",\"deviceInfo\":\"{}\"}"), sent("addDeviceInfoN2F"));
        assertEquals(List.of(device + ",\"deviceInfo\":\"{}\"}"), sent("updateDeviceInfoN2F"));
        assertEquals(List.of(device + "}"), sent("removeDeviceInfoN2F"));
        assertEquals(List.of("de_DE"), sent("updateAppLocaleN2F"));
        assertEquals(List.of("en_US"), sent("updateSystemLocaleN2F"));
        assertEquals(List.of(7L), sent("signOutAppN2F"));
        assertEquals(List.of(7L), sent("clearCacheN2F"));
        // resetCache with null is still sent exactly once.
        assertEquals(1, sent("resetCacheN2F").size());
        assertEquals(List.of("t8"), sent("updateUserAccessTokenN2F"));

        // After detach the static pushes send nothing: signOutApp(8L) adds no second signOutAppN2F
        // call.
        bridge.detach();
        AppBridge.signOutApp(8L);
        assertEquals(List.of(7L), sent("signOutAppN2F"));
    }
}
