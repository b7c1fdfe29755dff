package com.mibetro.powerstation;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.Reply;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.powerstation.interactor.offlineDeviceApi.AuthChallenge;
import com.mibetro.powerstation.interactor.offlineDeviceApi.DeleteDevice;
import com.mibetro.powerstation.interactor.offlineDeviceApi.DeviceDetail;
import com.mibetro.powerstation.interactor.offlineDeviceApi.DeviceStatistics2;
import com.mibetro.powerstation.interactor.offlineDeviceApi.ReportDeviceStatistics;
import com.mibetro.powerstation.interactor.offlineDeviceApi.UpdateDeviceDetail;
import com.mibetro.powerstation.manager.DeviceOtaManager;
import com.mibetro.powerstation.model.AuthChallengeResponse;
import com.mibetro.powerstation.model.DBDevice;
import com.mibetro.powerstation.model.DBDeviceOtaInfo;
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

import backend.BackendStandIn;
import ota.DeviceOtaService;

@RunWith(RobolectricTestRunner.class)
public class PowerStationCloudTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    private final BackendStandIn backend = BackendStandIn.start();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void signIn() throws Exception {
        AppStatics.signIn(42L);
        await(() -> AppContext.getInstance().getAppConfigs());
    }

    /** A power station the backend knows (as bound by the app). */
    public static DBDevice boundStation(BackendStandIn backend, String id) {
        DBDevice station = new DBDevice();
        station.setDeviceId(id);
        station.setBtMac("AA:BB:CC:DD:EE:FF");
        station.setConnectKey("key");
        station.setBindTime(1L);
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
        assertEquals(new MibetroKeyUtils().sign(0L, null, "AA:BB:CC:DD:EE:FFc0ffee"), auth.get().getResponseBody());

        Reply<DeviceStatistics> none = new Reply<>();
        new DeviceStatistics2(app(), none).getOfflineStatistics("d1");
        assertNull(none.get());
        Reply<Boolean> reported = new Reply<>();
        new ReportDeviceStatistics(app(), reported).reportStatistics("d1", JSON.toJSONString(new DeviceStatistics(3, 1_700_000_000_000L, 120)));
        assertTrue(reported.get());
        Reply<DeviceStatistics> statistics = new Reply<>();
        new DeviceStatistics2(app(), statistics).getOfflineStatistics("d1");
        assertEquals(new DeviceStatistics(3, 1_700_000_000_000L, 120), statistics.get());

        station.setNickName("Garage");
        Reply<Boolean> renamed = new Reply<>();
        new UpdateDeviceDetail(app(), renamed).updateDevice(station);
        assertTrue(renamed.get());
        Reply<DeviceWholeDetail> detail = new Reply<>();
        new DeviceDetail(app(), detail).getDeviceDetail("d1");
        assertEquals("Garage", detail.get().getDevice().getNickName());

        Reply<Boolean> deleted = new Reply<>();
        new DeleteDevice(app(), deleted).deleteDevice(station);
        assertTrue(deleted.get());
        assertTrue(((Map<?, ?>) backend.state.get("offlineDevices")).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSecondFirmwareCheckWithinFiveSecondsAnswersFromTheStoredInfo() throws Exception {
        JSONObject rom = new JSONObject();
        rom.put("version", "2.0.0");
        ((Map<String, Object>) backend.state.computeIfAbsent("latestRoms", k -> new ConcurrentHashMap<>())).put("14001", rom);
        Reply<DBDeviceOtaInfo> first = new Reply<>();
        new DeviceOtaService(app(), first).checkNewRom(14001001L, 14, 14001, "d1", "1.0.0", "a");
        assertEquals("2.0.0", first.get().getVersion());
        assertNotNull(DeviceOtaManager.getInstance(app()).getByDeviceId("d1"));
        long checks = backend.calls.stream().filter(c -> c.path.equals("/versionApi/V2/checkNewRomFromApp")).count();
        assertEquals(1, checks);
        assertEquals(14001001L, (long) backend.calls.stream().filter(c -> c.path.equals("/versionApi/V2/checkNewRomFromApp"))
                .findFirst().get().json().getLong("deviceChannel"));

        Reply<DBDeviceOtaInfo> second = new Reply<>();
        new DeviceOtaService(app(), second).checkNewRom(14001001L, 14, 14001, "d1", "1.0.0", "a");
        assertEquals("2.0.0", second.get().getVersion());
        assertEquals(1, backend.calls.stream().filter(c -> c.path.equals("/versionApi/V2/checkNewRomFromApp")).count());
    }
}
