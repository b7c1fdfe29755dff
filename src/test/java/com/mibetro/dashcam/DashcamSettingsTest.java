/*
 * Drives, under Robolectric, the native pages that the jumpDashcamDevicePage channel call opens
 * while the phone is on the camera's WiFi. Each page's effect is checked against the camera's
 * recorded state. Setup opens the Flutter home container and reports a connected WiFi named CAM_7.
 * Each test then stores device SN7 with a chosen type and module, invokes the channel method as
 * Dart would, and builds the activity from the Intent it started. Helpers find rows by their
 * SettingMenu tag, read and dismiss snackbars, and look for dialogs by their text. Tests tap a
 * row, then compare the camera's maps with the row's label.
 */
package com.mibetro.dashcam;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.MyFlutterBoostFragmentActivity;
import com.mibetro.dashcam.flutter.FlutterRoutes;
import com.mibetro.dashcam.flutter.WifiConnectTest;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.ui.activity.DeviceGalleryActivity;
import com.mibetro.dashcam.ui.activity.DeviceSettingActivity;
import com.mibetro.dashcam.ui.activity.cellularnet.active.ActivePluginActivity;
import com.mibetro.dashcam.ui.activity.menusetting.CommonRedesignSettingActivity;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.flutter.FakeDart;
import com.mibetro.midrive.app.browser.WebViewActivity;
import com.mibetro.midrive.app.flutter.FlutterChannelNames;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.ui.ClickGuard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;
import dashcamdevice.DashcamDeviceStandIn;

/**
 * The pages the Flutter side's device entry opens on the camera's WiFi: settings (a tap changes a
 * setting), the album, the 4G data plan.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamSettingsTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    /**
     * Camera state that the tests prepare before opening a page and check after each tap:
     * dvrState, menu, settings, files, requests and the behaviour flags.
     */
    private DashcamDeviceStandIn camera;

    @Before
    public void aFlutterPageOnTheCamerasWifi() {
        camera = DashcamDeviceTest.camera();
        Context app = RuntimeEnvironment.getApplication();
        // Asks the app, through a local broadcast, to open the Flutter home page. The broadcast is
        // delivered on the main looper, so idling it runs the receiver, which starts the container
        // activity built next.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(FlutterChannelNames.OPEN_PAGE_ACTION).putExtra("page", "home"));
        shadowOf(Looper.getMainLooper()).idle();
        // Builds and resumes the container from the Intent the broadcast started. jump() later
        // reaches the engine of this running setup through FlutterBoost.instance().
        Robolectric.buildActivity(MyFlutterBoostFragmentActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The SSID matches the one jump() stores for SN7. The ConnectivityManager entry also marks
        // WiFi as connected, so the pages see the phone on that camera's network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CAM_7");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The settings screen of a camera of that kind, from the Flutter side's settings entry, once it shows the camera's settings. */
    private static <T extends DeviceSettingActivity> ActivityController<T> settingsOf(int type, int module, Class<T> screen) throws InterruptedException {
        Intent intent = open(type, module, "deviceSetting", screen);
        ActivityController<T> page = Robolectric.buildActivity(screen, intent).setup();
        // The lambda yields null while setting_list has no rows, so await keeps waiting until the
        // camera's settings have been read and rendered.
        await(() -> ((ViewGroup) page.get().findViewById(R.id.setting_list)).getChildCount() > 0 ? true : null);
        return page;
    }

    /** The camera SN7 of that kind stored; the Flutter side's device entry for pageType; the screen it starts. */
    private static Intent open(int type, int module, String pageType, Class<?> screen) throws InterruptedException {
        jump(type, module, pageType);
        // The channel call starts the page asynchronously, so this waits for a started Intent
        // rather than reading it at once.
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Fails early when the device kind routes elsewhere; for example, type 83 with module
        // 83002 must reach CommonRedesignSettingActivity, not DeviceSettingActivity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Stores SN7 with the same SSID the setup reports as connected, then sends
     * jumpDashcamDevicePage as if from Dart, passing type and module as numbers and pageType as
     * the entry's name.
     */
    private static void jump(int type, int module, String pageType) {
        DBDevice device = new DBDevice();
        device.setDeviceId("SN7");
        device.setType(type);
        device.setModule(module);
        device.setWifiMac("aa:bb:cc:00:00:07");
        device.setSsid("CAM_7");
        DeviceDatabase.getInstance(RuntimeEnvironment.getApplication()).saveDevice(device);
        // Reset before every invoke, including the second jump made within the data plan test.
        ClickGuard.reset();
        new FakeDart(FlutterBoost.instance().getEngine().getDartExecutor()).invoke(FlutterRoutes.CHANNEL, "jumpDashcamDevicePage",
                Map.of("deviceId", "SN7", "type", type, "module", module, "pageType", pageType));
    }

    /** Taps the setting's row. */
    private static void tap(Activity page, SettingMenu menu) {
        // Rows carry their SettingMenu constant as the view tag, and findViewWithTag matches tags
        // with equals, so the constant finds its row.
        page.getWindow().getDecorView().findViewWithTag(menu).performClick();
    }

    private static String row(Activity page, SettingMenu menu) {
        // The tagged row is itself a TextView whose text reads "label: value", for example the
        // rearview label followed by ": 0".
        return ((TextView) page.getWindow().getDecorView().findViewWithTag(menu)).getText().toString();
    }

    /**
     * Collects the text of every shown TextView under view, depth first in child order. The
     * isShown check applies only to TextViews; ViewGroups are always descended into. Used to
     * recognise a dialog by its message.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Clicks the first TextView whose text equals text exactly; contentEquals also works for
     * styled CharSequences. If performClick returns false, this returns false, so the parent's
     * loop goes on to the next sibling. It returns true only when some click reported a handled
     * listener.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the snack message and takes it off the screen. */
    static String snack(Activity activity) throws InterruptedException {
        // The window's decor view covers both the layout and a snackbar attached above it.
        View root = activity.getWindow().getDecorView();
        TextView bar = await(() -> root.findViewById(com.google.android.material.R.id.snackbar_text));
        View layout = bar;
        // Climbs to the ancestor whose parent is the content frame; if no such parent exists, it
        // stops at the top of the tree.
        while (layout.getParent() != null && ((View) layout.getParent()).getId() != android.R.id.content) {
            layout = (View) layout.getParent();
        }
        ((ViewGroup) layout.getParent()).removeView(layout);
        return bar.getText().toString();
    }

    private static Dialog dialogShowing(String text) throws InterruptedException {
        // Only the latest dialog is considered, and it counts once it is showing and one of its
        // visible texts equals text. An older dialog still on screen is ignored.
        return await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text) ? ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void aTapChangesAHisiCamerasSettingAndTheRowShowsIt() throws Exception {
        // With backcammodel "2" the camera accepts a rearview change; the failure test sets "0"
        // and the camera refuses it.
        camera.dvrState.put("backcammodel", "2");
        ActivityController<DeviceSettingActivity> controller = settingsOf(42, 42001, DeviceSettingActivity.class);
        DeviceSettingActivity page = controller.get();
        String ok = page.getString(com.mibetro.midrive.base.R.string.modify_success);
        // Before any tap the row shows 0. One tap flips it to 1, both in the camera's menu and in
        // the row after the success snack.
        assertEquals(page.getString(R.string.dc_setting_rearview) + ": 0", row(page, SettingMenu.REARVIEW));

        tap(page, SettingMenu.REARVIEW);
        assertEquals(ok, snack(page));
        assertEquals("1", camera.menu.get("rearview"));
        assertEquals(page.getString(R.string.dc_setting_rearview) + ": 1", row(page, SettingMenu.REARVIEW));
        // The park monitor threshold row is changed the same way and ends at 2 on the camera and
        // in the row.
        tap(page, SettingMenu.PARK_MONITOR_THRESHOLD);
        assertEquals(ok, snack(page));
        assertEquals("2", camera.menu.get("parking_threshold"));
        assertTrue(row(page, SettingMenu.PARK_MONITOR_THRESHOLD).endsWith(": 2"));

        // A front resolution that lowers the other cameras' is sent again once confirmed.
        camera.frontResolutionNeedsConfirm = true;
        // With the flag set, the camera answers the first request by asking for confirmation, so
        // the confirm dialog appears.
        tap(page, SettingMenu.FRONT_CAMERA);
        Dialog confirm = dialogShowing(page.getString(R.string.dc_change_font_solution_tips));
        // While the dialog shows, the camera still holds 1440P; only the confirm click makes it
        // store 2160P.
        assertEquals("1440P", camera.menu.get("front_resolution"));
        assertTrue(clickText(confirm.getWindow().getDecorView(), page.getString(com.mibetro.midrive.base.R.string.confirm)));
        assertEquals(ok, snack(page));
        assertEquals("2160P", camera.menu.get("front_resolution"));
        assertTrue(row(page, SettingMenu.FRONT_CAMERA).endsWith(": 2160P"));

        // The list keeps the screen on while the page is resumed, and pausing the controller must
        // clear the flag.
        View list = page.findViewById(R.id.setting_list);
        assertTrue("the screen stays on while shown", list.getKeepScreenOn());
        controller.pause();
        assertFalse(list.getKeepScreenOn());
    }

    @Test
    public void aSettingTheCameraRefusesShowsTheFailure() throws Exception {
        // backcammodel "0" makes the camera refuse the rearview change. This failure arrives as a
        // dialog, not a snackbar, and the menu value stays "0".
        camera.dvrState.put("backcammodel", "0");
        DeviceSettingActivity page = settingsOf(42, 42001, DeviceSettingActivity.class).get();
        tap(page, SettingMenu.REARVIEW);
        dialogShowing(page.getString(R.string.dc_rearview_fail));
        assertEquals("0", camera.menu.get("rearview"));

        // Without this key the camera fails the sensitivity change, so the page shows modify_fail
        // and the row keeps its old value 1.
        camera.menu.remove("collision_detection_sens");
        tap(page, SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY);
        assertEquals(page.getString(com.mibetro.midrive.base.R.string.modify_fail), snack(page));
        assertTrue(row(page, SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY).endsWith(": 1"));
    }

    @Test
    public void theRedesignedSettingsOfAnMstarCameraChangeASettingAndFormatItsSdCard() throws Exception {
        // a model whose settings entry opens the redesigned page (Mai1310MstarDashCam)
        DeviceSettingActivity page = settingsOf(83, 83002, CommonRedesignSettingActivity.class).get();
        tap(page, SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY);
        assertEquals(page.getString(com.mibetro.midrive.base.R.string.modify_success), snack(page));
        // The redesigned page writes through the camera's settings map; the sensitivity lands as
        // "MID", and the row shows the same value.
        assertEquals("MID", camera.settings.get("ParkingSens"));
        assertEquals(page.getString(R.string.dc_setting_parking_sens) + ": MID", row(page, SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY));

        // The page polls the format status: with two busy answers, the third poll reports done,
        // hence the count of 3 getsdformatstatus requests below.
        camera.formatBusyChecks = 2;
        tap(page, SettingMenu.SD_FORMAT);
        await(() -> {
            // Each round advances the main looper by one second, so the page's delayed status
            // polls run until the result snack appears.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return page.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        });
        assertEquals(page.getString(R.string.dc_sd_format_success), snack(page));
        assertEquals(3, camera.requests.stream().filter(r -> r.equals("/cgi-bin/cardv/getsdformatstatus.cgi")).count());
    }

    @Test
    public void theAlbumEntryOpensTheCamerasAlbumWithItsCardListedBySource() throws Exception {
        // One file in the Normal folder and one in Event, which the album lists as "Event 1,
        // Normal 1".
        camera.files.put("/Normal/dn_0001.MP4", new byte[10]);
        camera.files.put("/Event/de_0002.MP4", new byte[20]);
        Intent album = open(40, 40001, "deviceAlbum", DeviceGalleryActivity.class);
        // The started Intent names the device by its id, taken from the jump.
        assertEquals("SN7", album.getStringExtra("deviceId"));
        await(() -> camera.requests.stream().anyMatch(r -> r.contains("heartbeat.cgi")) ? true : null); // the heartbeat, sent as the album opens
        assertEquals("Event 1, Normal 1", WifiConnectTest.listedBySource(Robolectric.buildActivity(DeviceGalleryActivity.class, album).setup().get()));
    }

    @Test
    public void theDataPlanEntryOpensThePlanOfTheSimModuleOrOffersToActivate4G() throws Exception {
        // The app configs must be loaded first, because the plan URL is compared with their
        // h5MobileData below.
        await(() -> AppContext.getInstance().getAppConfigs());
        Map<String, Object> details = new ConcurrentHashMap<>();
        // Details are keyed by device id. The simPlugin's pluginDeviceId SIM7 is what the plan
        // page receives as traffic_query_sim_deviceid.
        details.put("SN7", JSON.parseObject("{\"device\":{\"deviceId\":\"SN7\"},\"simPlugin\":{\"pluginDeviceId\":\"SIM7\",\"pluginSoftWareVersion\":\"1.0.2\"}}"));
        BackendStandIn.start().state.put("dashcamDetails", details);
        Intent plan = open(99, 99001, "traffic", WebViewActivity.class);
        assertEquals(AppContext.getInstance().getAppConfigs().appParamList.h5MobileData, plan.getStringExtra("url"));
        assertEquals("SIM7", plan.getStringExtra("traffic_query_sim_deviceid"));
        assertEquals("SN7", plan.<PlatformDevice>getParcelableExtra("device").getDeviceId());

        // a camera without a SIM module: the backend answers 4G not active
        details.put("SN7", JSON.parseObject("{\"device\":{\"deviceId\":\"SN7\"}}"));
        // Same device and entry again, now with no simPlugin in its details; this time a dialog
        // shows instead of a page starting.
        jump(99, 99001, "traffic");
        Context app = RuntimeEnvironment.getApplication();
        Dialog notActive = dialogShowing(app.getString(R.string.dc_4g_no_active_alert_msg));
        // Confirming the not-active dialog starts ActivePluginActivity, checked on the next
        // started Intent.
        assertTrue(clickText(notActive.getWindow().getDecorView(), app.getString(R.string.dc_4g_no_active_alert_comfirm)));
        assertEquals(ActivePluginActivity.class.getName(), await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getComponent().getClassName());
    }
}
