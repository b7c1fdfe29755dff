/*
 * Robolectric tests of the app's update check. offer puts a build into the backend's latestRoms
 * map under module 1001, and check loads the app configs, runs AppOtaService.checkAppUpdate and
 * returns what its Heard callback got. A newer version comes back as an AppOtaInfo; an equal or
 * older one comes back as "none", which Heard stores for a null response.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.midrive.app.model.AppOtaInfo;
import com.mibetro.midrive.app.service.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.app.ota.AppOtaService;
import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppOtaServiceTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /** The backend's newest build of this app (device module 1001). */
    @SuppressWarnings("unchecked")
    static void offer(String version) {
        JSONObject rom = new JSONObject();
        rom.put("version", version);
        rom.put("url", "http://127.0.0.1:18765/app.apk");
        ((Map<String, Object>) BackendStandIn.start().state.computeIfAbsent("latestRoms", k -> new ConcurrentHashMap<>())).put("1001", rom);
    }

    private static Object check() throws Exception {
        await(() -> AppContext.getInstance().getAppConfigs());
        AccountDataTasksTest.Heard<AppOtaInfo> heard = new AccountDataTasksTest.Heard<>();
        new AppOtaService(RuntimeEnvironment.getApplication(), heard).checkAppUpdate();
        return await(() -> heard.result);
    }

    @Test
    public void aNewerVersionOnTheBackendReachesTheCaller() throws Exception {
        offer("4.2.0");
        AppOtaInfo info = (AppOtaInfo) check();
        assertTrue(info.getNewVersion());
        assertEquals("4.2.0", info.getVersion());
    }

    @Test
    public void theSameOrAnOlderVersionGivesNoneAndOnlyTheNameBeforePlusIsSent() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The installed versionName carries a "+build7" suffix; the request must send only 4.1.0
        // as baseVersion, which equals the offered version, so the answer is none.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).versionName = "4.1.0+build7";
        offer("4.1.0");
        assertEquals("none", check());
        JSONObject sent = BackendStandIn.start().calls.stream()
                .filter(c -> c.path.equals("/versionApi/V2/checkNewRomFromApp")).findFirst().get().json();
        assertEquals("4.1.0", sent.getString("baseVersion"));
        // The check must also send deviceType 1.
        assertEquals(1, (int) sent.getInteger("deviceType"));
        // 4.0.12 is older than the installed 4.1.0, so the check again gives none.
        offer("4.0.12");
        assertEquals("none", check());
    }
}
