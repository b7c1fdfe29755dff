package com.mibetro.airpurifier;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.airpurifier.interactor.offlineDeviceApi.AddUpdateDeviceApi;
import com.mibetro.airpurifier.interactor.offlineDeviceApi.BindAccountCarApi;
import com.mibetro.airpurifier.interactor.offlineDeviceApi.DebindAccountCarApi;
import com.mibetro.airpurifier.interactor.offlineDeviceApi.DeleteDeviceApi;
import com.mibetro.airpurifier.interactor.offlineDeviceApi.DeviceDetailApi;
import com.mibetro.airpurifier.interactor.offlineDeviceApi.ReportStatisticsApi;
import com.mibetro.airpurifier.manager.BackgroundChecker;
import com.mibetro.airpurifier.manager.DeviceOtaInfoManager;
import com.mibetro.airpurifier.model.DBDevice;
import com.mibetro.airpurifier.model.DBDeviceOtaInfo;
import com.mibetro.airpurifier.model.DeviceWholeDetail;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.Reply;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.start.guide.GuideActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.ota.DeviceOtaService;
import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AirPurifierTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    private static final String MAC = "AA:BB:CC:DD:EE:03";
    private final BackendStandIn backend = BackendStandIn.start();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void signIn() throws Exception {
        AppStatics.signIn(42L);
        // Waits until the app configs are present before the test body runs.
        await(() -> AppContext.getInstance().getAppConfigs());
    }

    @Test
    public void theSixCloudCallsReachTheBackend() throws Exception {
        DBDevice purifier = new DBDevice();
        purifier.setDeviceId(MAC);
        purifier.setBindTime(1L);
        Reply<DBDevice> added = new Reply<>();
        new AddUpdateDeviceApi(app(), added).addUpdateDevice(purifier);
        assertEquals(MAC, added.get().getDeviceId());
        Reply<Boolean> bound = new Reply<>();
        new BindAccountCarApi(app(), bound).bindAccountCar(MAC, 7L, 1);
        assertTrue(bound.get());
        Reply<Boolean> reported = new Reply<>();
        new ReportStatisticsApi(app(), reported).reportStatistics(purifier, "{\"pm25\":12}");
        assertTrue(reported.get());
        Reply<DeviceWholeDetail> detail = new Reply<>();
        new DeviceDetailApi(app(), detail).getDeviceDetail(MAC);
        // The detail shows the bind to car 7 and the statistics string exactly as it was reported.
        assertEquals(7L, (long) detail.get().getDevice().getAccountCarId());
        assertEquals("{\"pm25\":12}", detail.get().getStatistics());
        Reply<Boolean> unbound = new Reply<>();
        new DebindAccountCarApi(app(), unbound).debindAccountCar(MAC, 7L);
        assertTrue(unbound.get());
        Reply<Boolean> deleted = new Reply<>();
        new DeleteDeviceApi(app(), deleted).deleteDevice(purifier);
        assertTrue(deleted.get());
        // After the delete the backend's offlineDevices map is empty. So the repeated delete below
        // finds no device, and its error text takes the form of code, colon, then message.
        assertTrue(((Map<?, ?>) backend.state.get("offlineDevices")).isEmpty());

        Reply<Boolean> again = new Reply<>();
        new DeleteDeviceApi(app(), again).deleteDevice(purifier);
        assertEquals("404: no such device", again.error());
    }

    @Test
    public void inTheBackgroundTheWatchdogSendsBackToMainThenBackToApp() {
        List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.mibetro.airpurifier.backto.main");
        filter.addAction("com.mibetro.airpurifier.backto.app");
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        BackgroundChecker.getInstance(app()).startMonitoring();
        // The checker posts to its own Handler, whose looper has to be advanced separately from
        // the main one. Reflection reads the handler field to get that looper.
        Looper checker = ReflectionHelpers.<Handler>getField(BackgroundChecker.getInstance(app()), "handler").getLooper();
        // Setting up, pausing and then stopping the guide screen leaves no started activity, which
        // puts the app in the background.
        Robolectric.buildActivity(GuideActivity.class).setup().pause().stop();

        shadowOf(checker).idleFor(Duration.ofSeconds(10));
        // LocalBroadcastManager delivers broadcasts through the main looper, so the main looper is
        // idled before the received actions are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.mibetro.airpurifier.backto.main"), actions);
        // Ten more minutes on the checker's looper bring the second broadcast, and it arrives
        // after the first.
        shadowOf(checker).idleFor(Duration.ofMinutes(10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.mibetro.airpurifier.backto.main", "com.mibetro.airpurifier.backto.app"), actions);
    }

    private List<BackendStandIn.Call> romChecks() {
        List<BackendStandIn.Call> checks = new ArrayList<>();
        for (BackendStandIn.Call call : backend.calls) {
            if (call.path.equals("/versionApi/V2/checkNewRomFromApp")) {
                checks.add(call);
            }
        }
        return checks;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSecondFirmwareCheckWithinFiveSecondsAnswersFromTheStoredInfo() throws Exception {
        JSONObject rom = new JSONObject();
        rom.put("version", "1.2.0");
        rom.put("url", "http://127.0.0.1:18765/rom/ap.bin");
        ((Map<String, Object>) backend.state.computeIfAbsent("latestRoms", k -> new java.util.concurrent.ConcurrentHashMap<>())).put("13001", rom);

        Reply<DBDeviceOtaInfo> first = new Reply<>();
        new DeviceOtaService(app(), first).checkNewRom(13001001L, 13, 13001, MAC, "1.0.0", "a");
        assertEquals("1.2.0", first.get().getVersion());
        assertEquals(1, romChecks().size());
        // The request carries the channel that was passed in, 13001001.
        assertEquals(13001001L, (long) romChecks().get(0).json().getLong("channel"));

        Reply<DBDeviceOtaInfo> second = new Reply<>();
        new DeviceOtaService(app(), second).checkNewRom(13001001L, 13, 13001, MAC, "1.0.0", "a");
        assertEquals("1.2.0", second.get().getVersion());
        // The count stays at one, so the second answer came from stored info rather than from the
        // backend.
        assertEquals(1, romChecks().size());

        DBDeviceOtaInfo stored = DeviceOtaInfoManager.getInstance(app()).getOtaInfo(MAC);
        // Moving the stored query time back by 5000 ms and writing it under the MAC makes the info
        // five seconds old. commit returns only after the write has finished, so the write is done
        // before the next check.
        stored.setQueryTime(stored.getQueryTime() - 5000);
        app().getSharedPreferences("airpurifier_ota", Context.MODE_PRIVATE).edit().putString(MAC, JSON.toJSONString(stored)).commit();
        Reply<DBDeviceOtaInfo> later = new Reply<>();
        new DeviceOtaService(app(), later).checkNewRom(13001001L, 13, 13001, MAC, "1.2.0", "a");
        // This check goes to the backend again, and with the current version already at 1.2.0 the
        // reply is null, meaning up to date.
        assertNull("up to date", later.get());
        assertEquals(2, romChecks().size());
    }
}
