/*
 * Checks the update prompts that the main screen shows. These are a forced app update driven by
 * the config's minVersion, an app update offered by the backend, and forced and optional firmware
 * updates for a saved camera. Each test sets its condition up first and then builds MainActivity.
 * It pauses and resumes the screen until a new dialog shows, clicks a button found by its visible
 * text, and checks which activity the screen started. The firmware offers are put straight into
 * the backend's state map under latestRoms.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.Mai4800HisiDashCam;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.ui.activity.DeviceUpgradeActivity;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.upgrade.OtaUpdateManager;
import com.mibetro.midrive.app.upgrade.UpgradeActivity;
import com.mibetro.midrive.base.bus.LiveDataBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /**
     * Read on each call, so the static helpers below can use it without an instance field.
     */
    private static MiDrive app() {
        return (MiDrive) RuntimeEnvironment.getApplication();
    }

    /** Resumes the screen again until a dialog other than before shows on it. */
    private static Dialog shownOnResume(ActivityController<?> screen, Dialog before) throws Exception {
        // Each pass pauses and resumes the screen, because the prompts show on resume; a dialog
        // counts only if it is showing and is not the one passed as before, so a prompt still open
        // from earlier is not taken again.
        return await(() -> {
            screen.pause().resume();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog != before && dialog.isShowing() ? dialog : null;
        });
    }

    /**
     * Depth-first search for the first visible TextView whose whole text equals the given text; it
     * returns null when nothing matches, which the callers' not-null assertions rely on.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The looper is idled after the click so that any work the click posted runs before the caller
     * checks for a started screen.
     */
    private static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aConfigThatNeedsANewerAppForcesTheUpdate() throws Exception {
        // A config must have loaded once before its file is replaced and read again.
        await(() -> AppContext.getInstance().getAppConfigs());
        File config = new File(app().getFilesDir(), "config/app_config.json");
        config.getParentFile().mkdirs();
        // The test expects this minVersion of 9.0.0 to make the main screen show the forced-update
        // prompt.
        Files.write(config.toPath(), "{\"minVersion\":\"9.0.0\",\"interfaces\":{\"host\":\"http://127.0.0.1:18765\"}}".getBytes());
        // blockingFirst waits for the first item startAppConfig emits, so the rewritten config is
        // in place before the main screen is built.
        AppContext.getInstance().startAppConfig().blockingFirst();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = shownOnResume(main, null);
        assertTrue(find(dialog.getWindow().getDecorView(), app().getString(R.string.app_force_update_title)) != null);
        // Pressing the know button opens UpgradeActivity with forceUpdate set to true; building it
        // from that intent checks that it can start with those extras.
        click(dialog, app().getString(com.mibetro.midrive.base.R.string.know));
        Intent upgrade = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(upgrade.getBooleanExtra("forceUpdate", false));
        Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup();
    }

    @Test
    public void aNewerAppOnTheBackendIsOfferedOnceAndCanBeDismissed() throws Exception {
        // The self-renewal switch is on and the backend offers 4.2.0; app_config_complete must
        // have a value before the main screen is built.
        ConfigSyncTest.switchesOn("self-renewal");
        AppOtaServiceTest.offer("4.2.0");
        await(() -> LiveDataBus.getInstance().with("app_config_complete", Boolean.class).getValue());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = shownOnResume(main, null);
        assertTrue(find(dialog.getWindow().getDecorView(), app().getString(R.string.app_soft_update_title)) != null);
        click(dialog, app().getString(com.mibetro.midrive.base.R.string.cancel));
        assertFalse(dialog.isShowing());

        // A second check made right away must not ask again: the backend's call log must still
        // hold exactly one call to the version path. The 300 ms sleep leaves time for a request to
        // arrive before counting.
        new OtaUpdateManager(app()).checkUpdate();
        Thread.sleep(300);
        assertEquals("a second check this soon sends nothing", 1, BackendStandIn.start().calls.stream()
                .filter(c -> c.path.equals("/versionApi/V2/checkNewRomFromApp")).count());
    }

    @Test
    public void aDeviceFirmwareUpdateIsPromptedAndOpensThePluginsUpgradeScreen() throws Exception {
        // A signed-in user with camera D1 of type 86, module 86001 and firmware 1.0.0; the backend
        // offers 2.0.0 for that module.
        ConfigSyncTest.signIn();
        await(() -> LiveDataBus.getInstance().with("app_config_complete", Boolean.class).getValue());
        DBDevice camera = new DBDevice();
        camera.setDeviceId("D1");
        camera.setType(86);
        camera.setModule(86001);
        camera.setBindTime(1L);
        DeviceDatabase.getInstance(app()).saveDevice(camera);
        DBDeviceInfo info = new DBDeviceInfo();
        info.setDeviceId("D1");
        info.setFWversion("1.0.0");
        DeviceDatabase.getInstance(app()).updateDeviceInfo(info);
        DashCam plugin = Mai4800HisiDashCam.getInstance(app()); // the app's plugin of this camera model
        offerFirmware(plugin, true);

        // The forced firmware offer shows the update_important text, and upgrade_now must open the
        // upgrade screen for D1.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog forced = shownOnResume(main, null);
        assertTrue(find(forced.getWindow().getDecorView(), app().getString(com.mibetro.midrive.base.R.string.update_important)) != null);
        click(forced, app().getString(R.string.upgrade_now));
        assertEquals("D1", upgradeScreenOpened(main));

        // The offer is now not forced; after a fresh check a new dialog, not the forced one, must
        // show the optional text with the plugin's name.
        offerFirmware(plugin, false);
        new OtaUpdateManager(app()).checkUpdate();
        Dialog optional = shownOnResume(main, forced);
        assertTrue(find(optional.getWindow().getDecorView(), app().getString(R.string.upgrade_device_tips, plugin.getPluginName())) != null);
        click(optional, app().getString(R.string.upgrade_now));
        assertEquals("D1", upgradeScreenOpened(main));
    }

    /** The backend offers firmware 2.0.0 for the model, forced or not, and the plugin has checked. */
    private static void offerFirmware(DashCam plugin, boolean forced) throws Exception {
        // The latestRoms map is created on first use and shared by later calls; its keys are
        // module numbers written as strings.
        @SuppressWarnings("unchecked")
        Map<String, Object> roms = (Map<String, Object>) BackendStandIn.start().state.computeIfAbsent("latestRoms", k -> new ConcurrentHashMap<>());
        roms.put("86001", JSON.parseObject("{\"version\":\"2.0.0\",\"forced\":" + forced + "}"));
        AtomicReference<Boolean> checked = new AtomicReference<>();
        // checkDeviceOta calls back with a Boolean; the reference stays null until then, so the
        // await returns once the plugin has checked.
        plugin.checkDeviceOta(checked::set);
        await(checked::get);
    }

    /** The device of the upgrade screen the main screen opened, or null. */
    private static String upgradeScreenOpened(ActivityController<MainActivity> main) {
        // Takes the next started intent off the queue, so each call sees only screens started
        // since the previous call.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        return next != null && DeviceUpgradeActivity.class.getName().equals(next.getComponent().getClassName())
                ? next.getStringExtra("deviceId") : null;
    }
}
