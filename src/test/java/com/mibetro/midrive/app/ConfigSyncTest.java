package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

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
        await(() -> AppContext.getInstance().getAppConfigs());
        ReflectionHelpers.callInstanceMethod(app(), "onConfigFetched", ReflectionHelpers.ClassParameter.from(Boolean.class, true));
    }

    @Test
    public void startSyncsTheClockAndDownloadsTheSignedConfig() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        backend.state.put("serverTimeOffset", -60_000L);
        String config = "{\"minVersion\":\"4.0.0\",\"agreementVersion\":\"7\",\"interfaces\":{\"host\":\"http://127.0.0.1:18765\"}}";
        backend.state.put("config", config);
        configFetched();

        await(() -> Boolean.TRUE.equals(LiveDataBus.getInstance().with("app_config_complete", Boolean.class).getValue()) ? true : null);
        assertTrue("phone ahead of the server by a minute: " + CloudTime.delta, Math.abs(CloudTime.delta - 60_000L) < 5_000);
        assertEquals(CloudTime.delta, (long) (Long) SpUtils.get(app(), "saved.cloud.time.delta", 0L));
        File saved = new File(app().getFilesDir(), "config/app_config.json");
        await(() -> saved.exists() ? saved : null);
        assertEquals(config, new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void aConfigWithAWrongSignatureIsNotSaved() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        backend.on("/configApi/downloadConfig", call -> new MibetroKeyUtils().sign(0L, null, "other") + "{\"minVersion\":\"9.9.9\"}");
        configFetched();
        await(() -> backend.calls.stream().anyMatch(c -> c.path.equals("/configApi/downloadConfig")) ? true : null);
        Thread.sleep(300);
        assertFalse(new File(app().getFilesDir(), "config/app_config.json").exists());
    }
}
