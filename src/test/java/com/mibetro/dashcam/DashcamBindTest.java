/*
 * Robolectric tests of the bind screen for two camera families, chosen by the plugin extra: a Hisi
 * plugin and an Mstar plugin. Before each test the camera is reset and user 42 signs in. An
 * AppBridge is attached to a MethodChannel whose messenger a FakeDart also listens on, so each
 * call the app sends toward Flutter lands in toDart. Tests then check what the camera received,
 * what DeviceDatabase stored, which screen opens next and what reached the device list. Other
 * tests check that a failure text appears and that nothing is stored or listed.
 */
package com.mibetro.dashcam;

import static com.mibetro.dashcam.DashcamSettingsTest.clickText;
import static com.mibetro.dashcam.DashcamSettingsTest.texts;
import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.ui.activity.bind.BindActivity;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.flutter.AppBridge;
import com.mibetro.midrive.app.flutter.FakeDart;
import com.mibetro.midrive.app.flutter.FlutterChannelNames;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import bridgechannel.MethodChannelWrapper;
import dashcamdevice.DashcamDeviceStandIn;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Binding the camera the phone is on to the signed-in account, from the bind screen. */
@RunWith(RobolectricTestRunner.class)
public class DashcamBindTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    private DashcamDeviceStandIn camera;
    /**
     * Calls the app made on the app bridge channel, in the order FakeDart received them.
     */
    private List<MethodCall> toDart;

    @Before
    public void signedInOnTheCamerasWifi() {
        camera = DashcamDeviceTest.camera();
        AppStatics.signIn(42L);
        // the app's device list lives on the Flutter side, reached through the app bridge
        DartExecutor messenger = new DartExecutor();
        new AppBridge(RuntimeEnvironment.getApplication()).attach(
                new MethodChannelWrapper(new MethodChannel(messenger, FlutterChannelNames.APP_BRIDGE_CHANNEL)));
        toDart = new FakeDart(messenger).listen(FlutterChannelNames.APP_BRIDGE_CHANNEL);
    }

    private static ActivityController<BindActivity> bindScreen(String plugin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindActivity.class).putExtra("plugin", plugin);
        return Robolectric.buildActivity(BindActivity.class, intent).setup();
    }

    /**
     * Resolves the string resource, then waits until some text in the screen's view tree equals it
     * and returns that text.
     */
    private static String shown(BindActivity screen, int text) throws InterruptedException {
        String wanted = screen.getString(text);
        return await(() -> texts(screen.getWindow().getDecorView()).contains(wanted) ? wanted : null);
    }

    private List<String> addedToTheDeviceList() {
        // Each addDeviceInfoN2F call carries the device as a JSON string, which the tests parse
        // for deviceId and userId.
        return toDart.stream().filter(c -> c.method.equals("addDeviceInfoN2F"))
                .map(c -> (String) c.arguments).collect(Collectors.toList());
    }

    @Test
    public void aHisiCameraIsBoundStoredAndListed() throws Exception {
        BindActivity screen = bindScreen("Mai1800HisiDashCam").get();
        String did = (String) camera.attr.get("did");
        // For the Hisi plugin the device id comes from the camera's attr map; the Mstar tests read
        // it from the settings map under DID.
        DBDevice stored = await(() -> DeviceDatabase.getInstance(screen).getDevice(did));
        // Besides type, module and channel, the stored record carries the signed-in user 42 and
        // the local-data flag.
        assertEquals(List.of(79, 79001, 79001001L, 42L, true), List.of(stored.getType(), stored.getModule(),
                stored.getChannel(), stored.getUserId(), stored.getLocalData()));
        assertEquals(camera.token, stored.getConnectKey());
        assertEquals("1.0.0", DeviceDatabase.getInstance(screen).getDeviceInfo(did).getFWversion());
        // Only the first request is pinned: the bind call, carrying the signed-in user id 42.
        assertEquals(List.of("/cgi-bin/hisnet/bind.cgi?-userid=42"), camera.requests.subList(0, 1));
        // The Hisi bind moves on to MainActivity and finishes the bind screen without any further
        // tap.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        String listed = await(() -> addedToTheDeviceList().isEmpty() ? null : addedToTheDeviceList().get(0));
        assertEquals(did, JSON.parseObject(listed).getString("deviceId"));
        assertEquals(42, JSON.parseObject(listed).getIntValue("userId"));
    }

    @Test
    public void anMstarCameraIsRegisteredConnectedAndBound() throws Exception {
        BindActivity screen = bindScreen("Mai1200MstarDashCam").get();
        // The Mstar bind shows a success text, and by then the device is stored and user 42 is the
        // camera's owner.
        shown(screen, R.string.dc_bind_success);
        String did = (String) camera.settings.get("DID");
        DBDevice stored = DeviceDatabase.getInstance(screen).getDevice(did);
        assertEquals(List.of(71, 71001, 71001001L, 42L), List.of(stored.getType(), stored.getModule(), stored.getChannel(), stored.getUserId()));
        assertEquals("42", camera.owner);
        // Unlike the Hisi case, MainActivity starts only after Done is tapped.
        assertTrue(clickText(screen.getWindow().getDecorView(), screen.getString(R.string.dc_bind_done)));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(did, JSON.parseObject(await(() -> addedToTheDeviceList().isEmpty() ? null : addedToTheDeviceList().get(0))).getString("deviceId"));
    }

    @Test
    public void anMstarBindKeyWithoutAConnectKeyShowsTheFailure() throws Exception {
        camera.bindKey = ""; // the camera answers "<did>+"
        BindActivity screen = bindScreen("Mai1200MstarDashCam").get();
        shown(screen, R.string.dc_bind_fail);
        // A failed bind leaves no device record.
        assertNull(DeviceDatabase.getInstance(screen).getDevice((String) camera.settings.get("DID")));
    }

    @Test
    public void aCameraThatRefusesOrIsAnotherAccountsShowsTheFailure() throws Exception {
        camera.refuseBind = true;
        // With refuseBind set, the camera refuses, and the Hisi screen reports this as refused.
        BindActivity refused = bindScreen("Mai1800HisiDashCam").get();
        shown(refused, R.string.dc_bind_refused);

        camera.refuseBind = false;
        // Owner 7 is a different account from the signed-in 42: the Mstar screen reports refused,
        // while the Hisi screen shows the general failure text.
        camera.owner = "7";
        BindActivity taken = bindScreen("Mai1200MstarDashCam").get();
        shown(taken, R.string.dc_bind_refused);
        camera.owner = "7";
        BindActivity takenHisi = bindScreen("Mai1800HisiDashCam").get();
        shown(takenHisi, R.string.dc_bind_fail);
        // None of the three attempts stores the device or adds it to the device list.
        assertNull(DeviceDatabase.getInstance(taken).getDevice((String) camera.attr.get("did")));
        assertTrue(addedToTheDeviceList().isEmpty());
    }
}
