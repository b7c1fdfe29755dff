/*
 * Robolectric tests of what the app does once its config is loaded: the clock sync against
 * BackendStandIn, the signed config download and its saving, the switches that gate the update
 * check, the user config for a signed-in user, and UserBridge's token. Tests steer BackendStandIn
 * through its state map and per-path handlers set with on(), then read its recorded calls. They
 * wait on LiveDataBus events such as app_config_complete and app_initialized. configFetched calls
 * the app's private onConfigFetched once AppContext has its configs, so the same chain the app's
 * start runs is started again. switchesOn is public and static, so other tests can turn config
 * switches on.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.retrofit.TokenStore;
import com.mibetro.midrive.app.retrofit.UserBridge;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.plugins.RxJavaPlugins;

import backend.BackendStandIn;
import time.CloudTime;

@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    private static MiDrive app() {
        return (MiDrive) RuntimeEnvironment.getApplication();
    }

    /** The app's own path once its config is loaded: API client, clock sync, config download. */
    private static void configFetched() throws Exception {
        // onConfigFetched reads the loaded configs, so they are awaited first.
        await(() -> AppContext.getInstance().getAppConfigs());
        // ClassParameter names the Boolean parameter type, so reflection finds the method.
        ReflectionHelpers.callInstanceMethod(app(), "onConfigFetched", ReflectionHelpers.ClassParameter.from(Boolean.class, true));
    }

    @Test
    public void startSyncsTheClockAndDownloadsTheSignedConfig() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        // An offset of -60 000 ms puts the server a minute behind the phone; the sync should then
        // give CloudTime.delta close to +60 000, the sign turned round.
        backend.state.put("serverTimeOffset", -60_000L);
        String config = "{\"minVersion\":\"4.0.0\",\"agreementVersion\":\"7\",\"interfaces\":{\"host\":\"http://127.0.0.1:18765\"}}";
        backend.state.put("config", config);
        configFetched();

        // Completion is marked on the bus by app_config_complete, not by a return value.
        await(() -> Boolean.TRUE.equals(LiveDataBus.getInstance().with("app_config_complete", Boolean.class).getValue()) ? true : null);
        // The 5 s margin allows for the time the request took.
        assertTrue("phone ahead of the server by a minute: " + CloudTime.delta, Math.abs(CloudTime.delta - 60_000L) < 5_000);
        // The delta is also stored, under saved.cloud.time.delta.
        assertEquals(CloudTime.delta, (long) (Long) SpUtils.get(app(), "saved.cloud.time.delta", 0L));
        File saved = new File(app().getFilesDir(), "config/app_config.json");
        await(() -> saved.exists() ? saved : null);
        // The saved file holds exactly the config string put in the backend state.
        assertEquals(config, new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void aConfigWithAWrongSignatureIsNotSaved() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        backend.state.put("config", "{\"minVersion\":\"9.9.9\"}");
        // This handler takes over the download path and puts, before the body, a signature made
        // with other arguments than the app expects.
        backend.on("/configApi/downloadConfig", call -> new MibetroKeyUtils().sign(0L, null, "other") + "{\"minVersion\":\"9.9.9\"}");
        configFetched();
        // The request is awaited, then 300 ms more give a save the time to happen if it were going
        // to.
        await(() -> backend.calls.stream().anyMatch(c -> c.path.equals("/configApi/downloadConfig")) ? true : null);
        Thread.sleep(300);
        assertFalse(new File(app().getFilesDir(), "config/app_config.json").exists());
    }

    /** The backend's app config turns these switches on; the app downloads it and loads it as its next start does. */
    public static void switchesOn(String... names) throws Exception {
        await(() -> posted("app_config_complete"));
        // The switches start from the config bundled in the assets, read from the source tree.
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets/config/app_config.json"))));
        JSONObject switches = new JSONObject();
        for (String name : names) {
            // A name given twice is stored once, since put() overwrites it.
            switches.put(name, true);
        }
        config.put("switches", switches);
        BackendStandIn.start().state.put("config", config.toJSONString());
        // refreshCloudTime leads the app to download the config again from BackendStandIn.
        AppContext.getInstance().refreshCloudTime();
        File saved = new File(app().getFilesDir(), "config/app_config.json");
        // The wait compares the file's byte length with the string's character length, which agree
        // while the JSON is ASCII.
        await(() -> saved.length() == config.toJSONString().length() ? true : null);
        // blockingFirst waits until startAppConfig has loaded the saved file.
        AppContext.getInstance().startAppConfig().blockingFirst();
    }

    @Test
    public void theMainScreenChecksForAnAppUpdateOnlyOnceTheConfigTurnsSelfRenewalOn() throws Exception {
        await(() -> posted("app_config_complete"));
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        // No update check is made before the switch is on.
        assertEquals(0, count(BackendStandIn.start(), "/versionApi/V2/checkNewRomFromApp"));

        switchesOn("self-renewal");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Exactly one update check is made once self-renewal is on.
        await(() -> count(BackendStandIn.start(), "/versionApi/V2/checkNewRomFromApp") == 1 ? true : null);
    }

    private static Boolean posted(String event) {
        // Returns true or null, the form that await needs.
        return Boolean.TRUE.equals(LiveDataBus.getInstance().with(event, Boolean.class).getValue()) ? true : null;
    }

    private static long count(BackendStandIn backend, String path) {
        return backend.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    static UserToken signIn() {
        // Every caller of this helper signs in as user 7.
        return AppStatics.signIn(7L);
    }

    @Test
    public void aFailedClockRequestEndsTheSyncAtOnceWithoutAnUnhandledError() throws Exception {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // RxJava's global error handler is replaced to collect errors that nothing else handled;
        // the finally puts the default back for other tests.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // The handler throws, so the clock request fails.
            BackendStandIn.start().on("/configApi/getCloudTime", call -> {
                throw new IllegalStateException("clock down");
            });
            configFetched();
            AtomicBoolean done = new AtomicBoolean();
            long start = System.currentTimeMillis();
            AppContext.getInstance().syncCloudTime(() -> done.set(true));
            await(() -> done.get() ? true : null);
            // Finishing within 3 s shows the sync ended on the failure rather than waiting for its
            // 4 s timeout.
            assertTrue("not after the 4 s timeout", System.currentTimeMillis() - start < 3_000);
            assertTrue(unhandled.toString(), unhandled.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void theTimeChangedBroadcastSyncsTheClockAgain() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        await(() -> posted("app_config_complete"));
        backend.state.put("serverTimeOffset", 120_000L);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // An offset of +120 000 ms gives a delta near -120 000, the same sign rule as above.
        await(() -> Math.abs(CloudTime.delta + 120_000L) < 5_000 ? true : null);
    }

    @Test
    public void aSignedInUserGetsTheUserConfigOnceBothStartPathsAreDone() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        await(() -> posted("app_config_complete"));
        await(() -> posted("app_initialized"));
        // The beta list the backend returns is expected in saved.app.beta.list, with spaces
        // removed, after sign-in.
        backend.state.put("betaDeviceModules", JSON.parseArray("[{\"deviceType\":1,\"deviceModule\":1400}]"));
        // Signing in after both start events means the user config comes from the second
        // configFetched call.
        signIn();
        configFetched();

        String beta = await(() -> {
            String saved = (String) SpUtils.get(app(), "saved.app.beta.list", "");
            return saved.isEmpty() ? null : saved;
        });
        assertEquals("[{\"deviceType\":1,\"deviceModule\":1400}]", beta.replace(" ", ""));
        await(() -> backend.state.get("agreementVersion"));
        // Two public-config calls are awaited, against exactly one user-config call.
        await(() -> count(backend, "/configApi/getPublicConfig") == 2 ? true : null);
        assertEquals(1, count(backend, "/configApi/getUserConfig"));
    }

    @Test
    public void userBridgeGivesTheStoredAccessTokenAndExpiry() throws Exception {
        await(() -> AppContext.getInstance().getAppConfigs());
        String token = signIn().getToken();
        // The bridge is built with an explicit TokenStore; the second half checks the default
        // builder.
        UserBridge.initWith(new UserBridge.Builder(app()).setTokenStore(new TokenStore()));
        Date expiry = new Date(System.currentTimeMillis() + 3_600_000L);
        // The expiry set here comes back from getExpireTime as the same milliseconds.
        UserBridge.getInstance().setDate(expiry);
        assertEquals(token, UserBridge.obtain(app()).getAccessToken());
        assertEquals(expiry.getTime(), UserBridge.getInstance().getExpireTime());

        // a bridge made from the default builder reads the same account
        ReflectionHelpers.setStaticField(UserBridge.class, "instance", null);
        // With the instance nulled, obtain builds a new bridge, which still returns the saved
        // token.
        assertEquals(token, UserBridge.obtain(app()).getAccessToken());
    }
}
