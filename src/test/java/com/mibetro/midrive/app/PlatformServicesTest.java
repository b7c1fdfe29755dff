/*
 * Tests the services the app exposes to its device plugins. These cover trip and GPS records in
 * local databases, car accounts and user info kept per user, and plugin support judged from the
 * account's devices. They also cover page opening through ARouter and the routing of push messages
 * to a device plugin. Tests that involve the backend or threads poll with await. The push test
 * runs the main looper so posted values land before the assertion.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.Mai4800HisiDashCam;
import com.mibetro.dashcam.model.notify.NotifyParkVideoStartMsg;
import com.mibetro.midrive.app.browser.WebViewActivity;
import com.mibetro.midrive.app.mine.carguide.VehicleSelectorActivity;
import com.mibetro.midrive.app.model.DBAccountUser;
import com.mibetro.midrive.app.model.DBAccountUserInfo;
import com.mibetro.midrive.app.push.PushHandler;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.service.TripService;
import com.mibetro.midrive.app.service.UserSessionManager;
import com.mibetro.midrive.app.utils.DeviceManager;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.NotifyMsgHandler;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.tirepressure.MaiTirePressure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendStandIn;
import push.PushService;

@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    private final MiDrive app = (MiDrive) RuntimeEnvironment.getApplication();

    /** The next screen started; screens opened by path start after ARouter's interceptors ran on its own threads. */
    private static Intent nextStarted() throws InterruptedException {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tripsAndGpsRecordsGoThroughTheStore() {
        long start = 1_700_000_000_000L;
        // Starting a new trip returns (true, -1) and adds one row to the "trip" table; removeTrip
        // with the same id and VIN deletes it again.
        assertEquals(Pair.create(true, -1L), app.startTrip(42L, "VIN1", start));
        assertEquals(1, DatabaseUtils.queryNumEntries(TripService.getInstance(app).getReadableDatabase(), "trip"));
        app.removeTrip(42L, "VIN1");
        assertEquals(0, DatabaseUtils.queryNumEntries(TripService.getInstance(app).getReadableDatabase(), "trip"));

        BaseApplication platform = BaseApplication.getInstance(app);
        // Before any insert, the query reports (false, null).
        assertEquals(Pair.create(false, (Long) null), platform.queryGpsRecord(42L, "cam-1", start));
        // The record arrives as a JSON string; its endTime is start + 600_000, ten minutes after
        // it began.
        platform.insertGpsRecord("{\"startTime\":" + start + ",\"avgSpeed\":40.5,\"maxSpeed\":88,\"endTime\":" + (start + 600_000)
                + ",\"userId\":42,\"duration\":\"10:00\",\"distance\":6750,\"path\":\"/gps/1.txt\",\"deviceId\":\"cam-1\","
                + "\"channel\":1001001,\"module\":1001,\"deviceType\":1,\"upload\":false,\"pathLevel\":\"$V2\"}");
        // Once inserted, the query finds the record and returns its endTime, start + 600_000.
        assertEquals(Pair.create(true, start + 600_000), platform.queryGpsRecord(42L, "cam-1", start));
        // The same device and start time under user 43 finds nothing, so records are looked up per
        // user.
        assertEquals(Pair.create(false, (Long) null), platform.queryGpsRecord(43L, "cam-1", start));
    }

    @Test
    public void theCarAccountIsKeptPerUser() {
        app.saveCarAccount("{\"userId\":5,\"accountCarId\":9,\"vin\":\"LSVAB123\"}");
        // Saving an empty string must leave the stored car account for user 5 in place.
        app.saveCarAccount("");
        // Both sides are parsed, so the comparison ignores key order and spacing.
        assertEquals(JSON.parseObject("{\"userId\":5,\"accountCarId\":9,\"vin\":\"LSVAB123\"}"), JSON.parseObject(app.getCarAccountJson(5)));
        assertNull(app.getCarAccountJson(6));
    }

    @Test
    public void userInfoAndInsetsAreThereForPlugins() {
        assertNull(app.getUserInfoJson());
        DBAccountUserInfo info = new DBAccountUserInfo();
        info.setBirthday("1990-01-02");
        UserSessionManager.getInstance(app).update(new DBAccountUser(), info);
        // With the singleton cleared, getUserInfoJson must rebuild the session from what update()
        // stored; only the birthday field was set, so only it appears.
        ReflectionHelpers.setStaticField(UserSessionManager.class, "instance", null); // a new start
        assertEquals("{\"birthday\":\"1990-01-02\"}", app.getUserInfoJson());
        assertEquals(2, app.getScreenInsets().length);
    }

    @Test
    public void pluginsAreSupportedByTheAccountsDevices() throws Exception {
        AppStatics.signIn(42L);
        // Seeds the backend's device list for user 42 under the key "devices.42"; the refresh
        // fills DeviceManager, and the poll waits until the list is non-empty.
        BackendStandIn.start().state.put("devices.42", JSON.parseArray("[{\"type\":86,\"module\":86001}]"));
        DeviceManager.instance.refreshDevices();
        await(() -> DeviceManager.instance.getDeviceList().isEmpty() ? null : true);

        // The dash cam plugin is supported because its type and module appear in the seeded list;
        // the tire-pressure plugin is not.
        assertTrue(app.supportsPlugin(Mai4800HisiDashCam.getInstance(app)));
        assertFalse(app.supportsPlugin(MaiTirePressure.getInstance(app)));

        AccountService.getInstance().clearSession();
        DeviceManager.instance.refreshDevices();
        // After the session is cleared and the devices are refreshed, the same plugin is no longer
        // supported.
        assertFalse(app.supportsPlugin(Mai4800HisiDashCam.getInstance(app)));
    }

    @Test
    public void pluginsOpenTheAppsPages() throws Exception {
        // Polls until the app's configs are non-null before any page is opened.
        await(() -> AppContext.getInstance().getAppConfigs());
        app.openTrafficQuery(new PlatformDevice(), "sim-1", "imsi-1");
        Intent intent = nextStarted();
        assertEquals("sim-1", intent.getStringExtra("traffic_query_sim_deviceid"));
        // The page's WebView is the first child of the activity's base_content container.
        WebView page = (WebView) ((android.view.ViewGroup) Robolectric.buildActivity(WebViewActivity.class, intent).setup().get()
                .findViewById(com.mibetro.midrive.base.R.id.base_content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18765/h5/mobileData.html", shadowOf(page).getLastLoadedUrl());

        app.openRealnameAuth();
        assertEquals("http://127.0.0.1:18765/h5/realnameAuth.html", nextStarted().getStringExtra("url"));

        app.openVehicleSelector(new PlatformDevice(), true);
        intent = nextStarted();
        // The device passed in is carried as a Parcelable extra named "device".
        assertTrue(intent.getParcelableExtra("device") instanceof PlatformDevice);
        VehicleSelectorActivity selector = Robolectric.buildActivity(VehicleSelectorActivity.class, intent).setup().get();
        // With true passed to openVehicleSelector, the selector's title-bar return button is
        // INVISIBLE.
        assertEquals(View.INVISIBLE, selector.findViewById(com.mibetro.midrive.base.R.id.title_bar_return).getVisibility());

        // the message centre's screen is in the second app module's route table
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/app_second/message",
                RouteMeta.build(RouteType.ACTIVITY, MessageCentre.class, "/app_second/message", "app_second", null, -1, 0)));
        app.openMessageCenter(app, "Messages");
        assertEquals(MessageCentre.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Only a target for the message-centre route; it does nothing itself.
     */
    public static class MessageCentre extends android.app.Activity {
    }

    @Test
    public void aPushMessageReachesThePluginOfItsDevice() {
        // Registers for push with the alias "42", the same alias the delivery below is addressed
        // to.
        app.registerPush(app, "app-key", "42");
        // a parking-video message (trigger 2001) of a camera model whose plugin the app registered
        assertTrue(PushService.deliver("42", "notify", "{\"type\":6,\"deviceType\":86,\"deviceModule\":86001,\"body\":\"{\\\"triggerType\\\":2001}\"}"));
        // Runs what the push handler posted to the main looper, so the value is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The bus value must have been parsed into the plugin's parking-video message type.
        assertTrue(LiveDataBus.getInstance().with(PushHandler.EVENT_PUSH_MESSAGE, NotifyMsgHandler.class).getValue() instanceof NotifyParkVideoStartMsg);
    }
}
