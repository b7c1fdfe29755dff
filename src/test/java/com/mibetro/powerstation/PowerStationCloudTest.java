/*
 * Checks that the power-station cloud requests and plugin actions reach a backend object that runs
 * inside the test, and that their answers come back parsed. Before each test, signIn logs in with
 * the verification code the backend issued. boundStation then writes a device into the backend's
 * "offlineDevices" map. Request classes deliver their result into a Reply, and the tests read it
 * with get(). Plugin actions report through callbacks, which the tests poll with await. The first
 * test covers auth, statistics, rename and delete. The second covers the firmware check and a
 * repeat check that sends no second request.
 */
package com.mibetro.powerstation;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.app.Reply;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.powerstation.interactor.offlineDeviceApi.AuthChallenge;
import com.mibetro.powerstation.interactor.offlineDeviceApi.DeviceDetail;
import com.mibetro.powerstation.interactor.offlineDeviceApi.DeviceStatistics2;
import com.mibetro.powerstation.interactor.offlineDeviceApi.ReportDeviceStatistics;
import com.mibetro.powerstation.interactor.offlineDeviceApi.UpdateDeviceDetail;
import com.mibetro.powerstation.manager.DeviceManager;
import com.mibetro.powerstation.manager.DeviceOtaManager;
import com.mibetro.powerstation.model.AuthChallengeResponse;
import com.mibetro.powerstation.model.DBDevice;
import com.mibetro.powerstation.model.DeviceStatistics;
import com.mibetro.powerstation.model.DeviceWholeDetail;
import com.mibetro.powerstation.protobuf.nano.AuthProtos;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;
import d2.LoginRequest;
import d2.VerificationCodeRequest;

@RunWith(RobolectricTestRunner.class)
public class PowerStationCloudTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    /**
     * JUnit builds a new instance for each test method, so each test starts its own backend and
     * reads that backend's state map and calls list.
     */
    private final BackendStandIn backend = BackendStandIn.start();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in through the app's own code sign-in, so the token is one the backend issued. */
    @Before
    @SuppressWarnings("unchecked")
    public void signIn() throws Exception {
        // Blocks until getAppConfigs yields a value, so the sign-in requests below start only
        // after the configs are loaded.
        await(() -> AppContext.getInstance().getAppConfigs());
        Reply<String> sent = new Reply<>();
        new VerificationCodeRequest(app(), sent).requestCode("+1555");
        sent.get();
        Reply<UserToken> user = new Reply<>();
        // Takes the code the backend recorded for this number from its "verifyCodes" map, so the
        // login is checked with exactly the code that was issued.
        new LoginRequest(app(), user).login("+1555", ((Map<String, String>) backend.state.get("verifyCodes")).get("+1555"));
        // Stores the returned token so that the later requests in both tests go out signed in.
        AccountService.getInstance().saveToken(user.get());
    }

    private static IPlatformPlugin plugin() {
        return BaseApplication.getComponent(app()).getPlugins().get("MaiPowerStation");
    }

    /** A power station the backend knows (as bound by the app). */
    public static DBDevice boundStation(BackendStandIn backend, String id) {
        DBDevice station = new DBDevice();
        station.setDeviceId(id);
        station.setBtMac("AA:BB:CC:DD:EE:FF");
        station.setConnectKey("key");
        station.setBindTime(1L);
        // Creates the backend map on first use, because a new backend may not have one yet.
        Map<String, Object> devices = (Map<String, Object>) backend.state.computeIfAbsent("offlineDevices", k -> new ConcurrentHashMap<>());
        devices.put(id, JSON.toJSON(station));
        return station;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cloudCallsReachTheBackendAndStatisticsParse() throws Exception {
        DBDevice station = boundStation(backend, "d1");
        Reply<AuthChallengeResponse> auth = new Reply<>();
        new AuthChallenge(app(), auth).challengeAuth(station.getBtMac(), "d1", "c0ffee", new AuthProtos.DeviceInfo());
        // The expected answer is the signature over the MAC followed by the challenge,
        // "AA:BB:CC:DD:EE:FFc0ffee", with 0L and null as the other arguments.
        assertEquals(new MibetroKeyUtils().sign(0L, null, "AA:BB:CC:DD:EE:FFc0ffee"), auth.get().getResponseBody());

        Reply<DeviceStatistics> none = new Reply<>();
        new DeviceStatistics2(app(), none).getOfflineStatistics("d1");
        // No statistics have been reported for d1 yet, so the reply carries null rather than an
        // empty object.
        assertNull(none.get());
        Reply<Boolean> reported = new Reply<>();
        new ReportDeviceStatistics(app(), reported).reportStatistics("d1", JSON.toJSONString(new DeviceStatistics(3, 1_700_000_000_000L, 120)));
        assertTrue(reported.get());
        Reply<DeviceStatistics> statistics = new Reply<>();
        new DeviceStatistics2(app(), statistics).getOfflineStatistics("d1");
        // The statistics are sent as a JSON string and read back, and this equality relies on
        // DeviceStatistics comparing by value.
        assertEquals(new DeviceStatistics(3, 1_700_000_000_000L, 120), statistics.get());

        station.setNickName("Garage");
        Reply<Boolean> renamed = new Reply<>();
        // The whole local device is sent with its new nickname, and the detail request then proves
        // that the backend stored it.
        new UpdateDeviceDetail(app(), renamed).updateDevice(station);
        assertTrue(renamed.get());
        Reply<DeviceWholeDetail> detail = new Reply<>();
        new DeviceDetail(app(), detail).getDeviceDetail("d1");
        assertEquals("Garage", detail.get().getDevice().getNickName());

        // deleteDevice is given the plugin's own view of the device, which it can only find after
        // the device has been saved locally.
        DeviceManager.getInstance(app()).saveDevice(station);
        AtomicReference<Boolean> deleted = new AtomicReference<>();
        plugin().deleteDevice(plugin().getDevice("d1"), (ok, msg) -> deleted.set(ok));
        assertTrue(await(deleted::get));
        assertNull(DeviceManager.getInstance(app()).getDevice("d1"));
        // The delete must clear both sides: the local record and the backend's "offlineDevices"
        // entry.
        assertTrue(((Map<?, ?>) backend.state.get("offlineDevices")).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePluginsFirmwareCheckFindsANewerBuildAndASecondWithinFiveSecondsAsksNothing() throws Exception {
        JSONObject rom = new JSONObject();
        rom.put("version", "2.0.0");
        ((Map<String, Object>) backend.state.computeIfAbsent("latestRoms", k -> new ConcurrentHashMap<>())).put("14001", rom);
        DBDevice station = boundStation(backend, "d1");
        station.setType(14);
        station.setModule(14001);
        station.setChannel(14001001L);
        DeviceManager.getInstance(app()).saveDevice(station);
        // Nothing has been checked yet, so the device shows no update even though the backend
        // holds one.
        assertFalse(plugin().hasDeviceOta(plugin().getDevice("d1")));

        AtomicReference<Boolean> first = new AtomicReference<>();
        plugin().checkDeviceOta(first::set);
        assertTrue(await(first::get));
        assertTrue(plugin().hasDeviceOta(plugin().getDevice("d1")));
        assertEquals("2.0.0", DeviceOtaManager.getInstance(app()).getByDeviceId("d1").getVersion());
        // The first check request must carry the station's channel, 14001001, in its JSON body.
        assertEquals(14001001L, (long) backend.calls.stream().filter(c -> c.path.equals("/versionApi/V2/checkNewRomFromApp"))
                .findFirst().get().json().getLong("deviceChannel"));

        AtomicReference<Boolean> second = new AtomicReference<>();
        plugin().checkDeviceOta(second::set);
        assertTrue(await(second::get));
        // The second check still reports true, yet the backend still holds exactly one check
        // request, so that answer came without asking the backend.
        assertEquals(1, backend.calls.stream().filter(c -> c.path.equals("/versionApi/V2/checkNewRomFromApp")).count());
    }
}
