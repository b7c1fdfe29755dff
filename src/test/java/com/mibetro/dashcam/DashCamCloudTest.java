/*
 * Checks the cloud side of the dashcam plugins against BackendStandIn: reporting devices kept
 * locally, binding a device to a car, unbinding and deleting it, the firmware check and the edog
 * config list. Before each test, signIn waits for the app configs, signs in user 42 and starts a
 * backend whose state maps the helpers seed and read. Devices are written to DeviceDatabase by
 * store, so every plugin call finds them locally, while the backend state decides the server's
 * answer. Results come back through callbacks that fill an AtomicReference, and awaitResult polls
 * it.
 */
package com.mibetro.dashcam;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.EdogStatus;
import com.mibetro.dashcam.ui.activity.DeviceUpgradeActivity;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.base.service.PlatformDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;
import callback.ApiCallback;
import device.service.GetEdogConfigService;

@RunWith(RobolectricTestRunner.class)
public class DashCamCloudTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    /**
     * Started in signIn before each test. Its state maps and recorded calls are what the
     * assertions read.
     */
    private BackendStandIn backend;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void signIn() throws Exception {
        await(() -> com.mibetro.midrive.app.service.AppContext.getInstance().getAppConfigs());
        AppStatics.signIn(42L);
        backend = BackendStandIn.start();
    }

    /**
     * Saves a type 91 / module 91002 device with bind time 1000; the signature check in the first
     * test depends on that value. local sets the localData flag that the offline report works
     * from.
     */
    private static DBDevice store(String id, boolean local) {
        DBDevice device = new DBDevice();
        device.setDeviceId(id);
        device.setType(91);
        device.setModule(91002);
        device.setBindTime(1000L);
        device.setLocalData(local);
        return DeviceDatabase.getInstance(app()).saveDevice(device);
    }

    /**
     * Carries only the device id, which is all these plugin calls are given.
     */
    private static PlatformDevice platform(String id) {
        PlatformDevice device = new PlatformDevice();
        device.setDeviceId(id);
        return device;
    }

    /**
     * Returns the named state map, creating an empty concurrent one when it is absent, so the test
     * and the backend share the same instance. The cast is unchecked because state holds plain
     * Object values.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> backendMap(String name) {
        return (Map<String, Object>) backend.state.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    /**
     * Blocks until the callback has stored a value, since await treats null as not done.
     */
    private static <A> A awaitResult(AtomicReference<A> ref) throws Exception {
        return await(ref::get);
    }

    @Test
    public void offlineDevicesAreReportedWithTheirSignedBody() throws Exception {
        com.mibetro.midrive.app.ConfigSyncTest.switchesOn("UUID-token");
        store("A1", true);
        store("B2", true);
        // B2 is marked on the backend as bound by another account, so the report must drop its
        // local row instead of keeping it.
        backendMap("boundElsewhere").put("B2", true);
        AtomicReference<String> done = new AtomicReference<>();
        // The call returns true when a report starts. The callback later gets ok and a message,
        // and "true null" means success with no message.
        assertTrue(Mai2410HisiDashCam.getInstance(app()).reportOfflineLocalDevice((ok, msg) -> done.set(ok + " " + msg)));
        assertEquals("true null", awaitResult(done));
        // A1 was accepted, so its localData flag is cleared in the database.
        assertFalse("uploaded, no longer local", DeviceDatabase.getInstance(app()).getDevice("A1").getLocalData());
        assertNull("the device another account has is dropped", DeviceDatabase.getInstance(app()).getDevice("B2"));
        assertTrue(backendMap("offlineDevices").containsKey("A1"));

        // The recorded body of the first addUpdateDevice call is checked field by field.
        JSONObject body = backend.calls.stream().filter(c -> c.path.endsWith("addUpdateDevice")).findFirst().get().json();
        assertEquals(AccountService.getInstance().getUserToken().getToken(), body.getString("token"));
        assertEquals("A1", body.getJSONObject("device").getString("deviceId"));
        // The device is uploaded without its localData flag.
        assertFalse(body.getJSONObject("device").containsKey("localData"));
        long ts = Long.parseLong(body.getString("ts"));
        // The signature is recomputed from the body's channel and ts with deviceId + userId +
        // bindTime. Here that is "A1" + 42 + 1000, giving "A1421000".
        assertEquals(new MibetroKeyUtils().sign(body.getLong("channel"), ts, "A1" + 42L + 1000L), body.getString("sig"));
        assertNotNull(body.getString("uuid"));

        // The firmware version stored for A1 is what the status report sends. The backend keeps
        // each device's statistics as a JSON string, read back under fWversion.
        DBDeviceInfo info = new DBDeviceInfo();
        info.setDeviceId("A1");
        info.setFWversion("1.0.0");
        DeviceDatabase.getInstance(app()).updateDeviceInfo(info);
        AtomicReference<Boolean> reported = new AtomicReference<>();
        assertTrue(Mai2410HisiDashCam.getInstance(app()).reportOfflineDeviceStatus((ok, msg) -> reported.set(ok)));
        assertTrue(awaitResult(reported));
        assertEquals("1.0.0", JSON.parseObject((String) backendMap("deviceStatistics").get("A1")).getString("fWversion"));
    }

    @Test
    public void deleteBindAndUnbindACloudDevice() throws Exception {
        store("C3", false);
        // C3 is on the backend, so bind, unbind and delete all succeed against it.
        backendMap("offlineDevices").put("C3", JSON.parseObject("{\"deviceId\":\"C3\"}"));
        DashCam cam = Mai2410HisiDashCam.getInstance(app());
        AtomicReference<String> bound = new AtomicReference<>();
        assertTrue(cam.deviceBindVehicle(7L, platform("C3"), 1, (ok, msg) -> bound.set(ok + " " + msg)));
        assertEquals("true null", awaitResult(bound));
        // onBackend is read once and checked again after the unbind, so the backend must edit this
        // same object in place.
        JSONObject onBackend = (JSONObject) backendMap("offlineDevices").get("C3");
        assertEquals(7L, (long) onBackend.getLong("accountCarId"));
        AtomicReference<String> unbound = new AtomicReference<>();
        cam.debindDeviceAccountCar(7L, platform("C3"), (ok, msg) -> unbound.set(ok + " " + msg));
        assertEquals("true null", awaitResult(unbound));
        assertFalse(onBackend.containsKey("accountCarId"));

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        // Deleting a cloud device asks the backend and then removes the local row as well.
        cam.deleteDevice(platform("C3"), (ok, msg) -> deleted.set(ok));
        assertTrue(awaitResult(deleted));
        assertFalse(backendMap("offlineDevices").containsKey("C3"));
        assertNull(DeviceDatabase.getInstance(app()).getDevice("C3"));
        // a server error leaves the local row
        store("D4", false);
        AtomicReference<String> failed = new AtomicReference<>();
        cam.deleteDevice(platform("D4"), (ok, msg) -> failed.set(ok + " " + msg));
        assertTrue(awaitResult(failed).startsWith("false"));
        assertNotNull(DeviceDatabase.getInstance(app()).getDevice("D4"));
    }

    @Test
    public void aNewerFirmwareIsOfferedAndTheUpgradeScreenOpens() throws Exception {
        // E5 is saved again as type 86 / module 86001, so the ROM offer below, keyed by 86001,
        // applies to it.
        DBDevice device = store("E5", false);
        device.setType(86);
        device.setModule(86001);
        DeviceDatabase.getInstance(app()).saveDevice(device);
        DBDeviceInfo info = new DBDeviceInfo();
        info.setDeviceId("E5");
        info.setFWversion("1.0.0");
        DeviceDatabase.getInstance(app()).updateDeviceInfo(info);
        Map<String, Object> roms = backendMap("latestRoms");
        // The backend offers 2.0.0 against the stored 1.0.0 and marks the update forced.
        roms.put("86001", JSON.parseObject("{\"version\":\"2.0.0\",\"forced\":true}"));
        DashCam cam = Mai4800HisiDashCam.getInstance(app());
        AtomicReference<Boolean> checked = new AtomicReference<>();
        // hasDeviceOta and needOtaForced are checked only after the callback has reported true.
        cam.checkDeviceOta(checked::set);
        assertTrue(awaitResult(checked));
        assertTrue(cam.hasDeviceOta(platform("E5")));
        assertTrue(cam.needOtaForced(platform("E5")));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric starts no real activity: the shadow records the intent so its target class
        // can be checked.
        cam.toDeviceUpgradeActivity(activity, "E5");
        assertEquals(DeviceUpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEdogConfigListParsesAndAMalformedBodyGivesNone() throws Exception {
        // A one-item list. The second request below overrides the route so it returns a body that
        // is not a list.
        backend.state.put("edogConfig", JSON.parseArray("[{\"id\":\"110000\",\"type\":1,\"name\":\"Beijing\",\"version\":\"3\"}]"));
        AtomicReference<List<EdogStatus>> list = new AtomicReference<>();
        ApiCallback<List<EdogStatus>> callback = new ApiCallback<List<EdogStatus>>() {
            @Override
            public void onResponse(List<EdogStatus> response) {
                list.set(response);
            }

            @Override
            public void onError(int code, String error) {
                // Any error fails the test: a malformed body must still arrive through onResponse,
                // as an empty list.
                throw new AssertionError(error);
            }
        };
        new GetEdogConfigService(app(), callback).getEdogConfig();
        assertEquals("Beijing", awaitResult(list).get(0).getName());
        // Cleared so the second await waits for the new response rather than returning the first.
        list.set(null);
        backend.on("/offlineDeviceApi/V2/getEdogConfig", call -> BackendStandIn.ok("not a list"));
        new GetEdogConfigService(app(), callback).getEdogConfig();
        assertTrue(awaitResult(list).isEmpty());
    }
}
