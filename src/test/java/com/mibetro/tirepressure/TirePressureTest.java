/*
 * Tests the two tire-pressure plugins and the main screen's background watchdog. It also drives
 * the cloud requests and plugin actions against a backend object that records every call. The
 * sensor helper builds a type-12 device with a fixed bind time, and the signature check in
 * cloudCallsReachTheBackend depends on that bind time. The watchdog is driven on the looper of
 * TirePressureService's own handler, while broadcasts are delivered by idling the main looper.
 */
package com.mibetro.tirepressure;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.Reply;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.tirepressure.interactor.offlineDeviceApi.AddOfflineDevice;
import com.mibetro.tirepressure.interactor.offlineDeviceApi.GetDeviceDetail;
import com.mibetro.tirepressure.interactor.offlineDeviceApi.ReportDeviceStatistics;
import com.mibetro.tirepressure.interactor.offlineDeviceApi.UploadDeviceTrackBatch;
import com.mibetro.tirepressure.manager.DeviceManager;
import com.mibetro.tirepressure.manager.TirePressureService;
import com.mibetro.tirepressure.model.DBDevice;
import com.mibetro.tirepressure.model.DBDeviceHistory;
import com.mibetro.tirepressure.model.DeviceWholeDetail;
import com.mibetro.tirepressure.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;
import tirepressure.plugin.TirePressureHelper;

@RunWith(RobolectricTestRunner.class)
public class TirePressureTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    private static MiDrive app() {
        return (MiDrive) RuntimeEnvironment.getApplication();
    }

    /**
     * The bind time is fixed because it becomes part of the text that the upload signature covers.
     */
    static DBDevice sensor(String mac, int module) {
        DBDevice device = new DBDevice();
        device.setDeviceId(mac);
        device.setType(12);
        device.setModule(module);
        device.setBindTime(1_700_000_000_000L);
        return device;
    }

    @Test
    public void theTwoPluginsAreFoundByProductCode() {
        IPlatformPlugin internal = app().getPlugins().get("MaiTirePressure");
        IPlatformPlugin external = app().getPlugins().get("MaiTirePressureExternal");
        assertTrue(TirePressureHelper.supportsDevice(12001001L, internal));
        assertFalse(TirePressureHelper.supportsDevice(12002001L, internal));
        // The internal plugin accepts 12001001 but not 12002001, and the external plugin accepts
        // 12002001.
        assertTrue(TirePressureHelper.supportsDevice(12002001L, external));
        assertEquals("External tire pressure monitor", external.getPluginName());

        DeviceManager.getInstance(app()).saveDevice(sensor("AA:BB:CC:DD:EE:02", 12002));
        // A saved device with module 12002 resolves to the external plugin, and only that plugin
        // lists it.
        assertSame(external, TirePressureHelper.findPluginForDevice(app(), "AA:BB:CC:DD:EE:02"));
        assertEquals(1, external.getDevices().size());
        assertTrue(internal.getDevices().isEmpty());
    }

    @Test
    public void openMainActivityOpensTheSensorsScreen() {
        TirePressureHelper.openMainActivity(app(), "AA:BB:CC:DD:EE:01");
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:01", started.getStringExtra("deviceId"));
    }

    @Test
    public void inTheBackgroundTheWatchdogSendsBackToMainThenBackToApp() {
        List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.mibetro.tirepressure.backto.main");
        filter.addAction("com.mibetro.tirepressure.backto.app");
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        Intent open = new Intent(app(), MainActivity.class).putExtra("deviceId", "AA:BB:CC:DD:EE:01");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, open).setup();
        // The watchdog's handler is private, so reflection fetches it to drive that looper's clock
        // apart from the main looper.
        Looper watchdog = ReflectionHelpers.<Handler>getField(TirePressureService.getInstance(app()), "handler").getLooper();

        screen.pause().stop();
        // LocalBroadcastManager delivers on the main looper, so the main looper is idled after
        // each watchdog step before the actions are read.
        shadowOf(watchdog).idleFor(Duration.ofSeconds(9));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(actions.isEmpty());
        shadowOf(watchdog).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is sent during the first 9 seconds in the background, and back-to-main is sent
        // once the tenth second passes.
        assertEquals(List.of("com.mibetro.tirepressure.backto.main"), actions);
        shadowOf(watchdog).idleFor(Duration.ofMinutes(10));
        shadowOf(Looper.getMainLooper()).idle();
        // After another ten minutes the watchdog sends back-to-app, and the screen is finishing by
        // then.
        assertEquals("com.mibetro.tirepressure.backto.app", actions.get(1));
        assertTrue(screen.get().isFinishing());
    }

    @Test @SuppressWarnings("unchecked")
    public void cloudCallsReachTheBackend() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        String token = AppStatics.signIn(42L).getToken();
        await(() -> AppContext.getInstance().getAppConfigs());
        String mac = "AA:BB:CC:DD:EE:01";

        Reply<DBDevice> added = new Reply<>();
        new AddOfflineDevice(app(), added).addUpdateDevice(sensor(mac, 12001));
        assertEquals(mac, added.get().getDeviceId());
        // The reduce keeps the last matching call, so the checked body is from this
        // addUpdateDevice request.
        JSONObject body = backend.calls.stream().filter(c -> c.path.endsWith("/addUpdateDevice")).reduce((a, b) -> b).get().json();
        assertEquals(token, body.getString("token"));
        // The signed text is the MAC, then the account id 42, then the bind time:
        // "AA:BB:CC:DD:EE:01421700000000000". The request's own ts is also signed.
        assertEquals(new MibetroKeyUtils().sign(1001001L, body.getLong("ts"), mac + "42" + 1_700_000_000_000L), body.getString("sig"));
        // The plugin looks devices up locally, so the backend's answer is saved before getDevice
        // is called.
        DeviceManager.getInstance(app()).saveDevice(added.get());

        IPlatformPlugin plugin = app().getPlugins().get("MaiTirePressure");
        AtomicReference<Boolean> bound = new AtomicReference<>();
        plugin.deviceBindVehicle(7L, plugin.getDevice(mac), 1, (ok, msg) -> bound.set(ok));
        assertTrue(await(bound::get));
        Reply<DeviceWholeDetail> detail = new Reply<>();
        new GetDeviceDetail(app(), detail).getDetail(mac);
        // The backend's detail now carries the car id 7 that deviceBindVehicle bound.
        assertEquals(7L, (long) detail.get().getDevice().getAccountCarId());
        AtomicReference<Boolean> unbound = new AtomicReference<>();
        plugin.debindDeviceAccountCar(7L, plugin.getDevice(mac), (ok, msg) -> unbound.set(ok));
        assertTrue(await(unbound::get));

        Reply<Boolean> reported = new Reply<>();
        new ReportDeviceStatistics(app(), reported).reportStatistics(added.get(), "{\"alarms\":2}");
        assertTrue(reported.get());
        Reply<Boolean> uploaded = new Reply<>();
        new UploadDeviceTrackBatch(app(), uploaded).uploadTrackBatch(new DBDeviceHistory(mac, 5L, new byte[]{1, -2}));
        assertTrue(uploaded.get());
        Map<String, JSONArray> tracks = (Map<String, JSONArray>) backend.state.get("deviceTracks");
        // The track bytes are stored as a signed JSON array, so the byte -2 stays "-2".
        assertEquals("[1,-2]", tracks.get(mac).getJSONObject(0).getString("content"));

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        plugin.deleteDevice(plugin.getDevice(mac), (ok, msg) -> deleted.set(ok));
        assertTrue(await(deleted::get));
        assertNull(DeviceManager.getInstance(app()).getDevice(mac));
        // The delete must remove the device both locally and from the backend's "offlineDevices"
        // map.
        assertTrue(((Map<?, ?>) backend.state.get("offlineDevices")).isEmpty());
    }
}
