package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.upgrade.OtaUpdateManager;
import com.mibetro.midrive.app.upgrade.UpgradeActivity;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.IPlatformPlugin;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.service.TaskQueue;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;
import com.mibetro.midrive.base.ui.view.DeviceSnapshotView;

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
import java.util.Collections;
import java.util.List;

import backend.BackendStandIn;
import functions.ResultCallback;
import functions.RxConsumer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    private static MiDrive app() {
        return (MiDrive) RuntimeEnvironment.getApplication();
    }

    /** Resumes the screen again until a dialog other than before shows on it. */
    private static Dialog shownOnResume(ActivityController<?> screen, Dialog before) throws Exception {
        return await(() -> {
            screen.pause().resume();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog != before && dialog.isShowing() ? dialog : null;
        });
    }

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

    private static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aConfigThatNeedsANewerAppForcesTheUpdate() throws Exception {
        await(() -> AppContext.getInstance().getAppConfigs());
        File config = new File(app().getFilesDir(), "config/app_config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{\"minVersion\":\"9.0.0\",\"interfaces\":{\"host\":\"http://127.0.0.1:18765\"}}".getBytes());
        AppContext.getInstance().startAppConfig().blockingFirst();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = shownOnResume(main, null);
        assertTrue(find(dialog.getWindow().getDecorView(), app().getString(R.string.app_force_update_title)) != null);
        click(dialog, app().getString(com.mibetro.midrive.base.R.string.know));
        Intent upgrade = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(upgrade.getBooleanExtra("forceUpdate", false));
        Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup();
    }

    @Test
    public void aNewerAppOnTheBackendIsOfferedOnceAndCanBeDismissed() throws Exception {
        ConfigSyncTest.switchesOn("self-renewal");
        AppOtaServiceTest.offer("4.2.0");
        await(() -> LiveDataBus.getInstance().with("app_config_complete", Boolean.class).getValue());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = shownOnResume(main, null);
        assertTrue(find(dialog.getWindow().getDecorView(), app().getString(R.string.app_soft_update_title)) != null);
        click(dialog, app().getString(com.mibetro.midrive.base.R.string.cancel));
        assertFalse(dialog.isShowing());

        new OtaUpdateManager(app()).checkUpdate();
        Thread.sleep(300);
        assertEquals("a second check this soon sends nothing", 1, BackendStandIn.start().calls.stream()
                .filter(c -> c.path.equals("/versionApi/V2/checkNewRomFromApp")).count());
    }

    @Test
    public void aDeviceFirmwareUpdateIsPromptedAndOpensThePluginsUpgradeScreen() throws Exception {
        FakePlugin plugin = new FakePlugin();
        app().getPlatformPlugins().put("fake", plugin);
        ConfigSyncTest.signIn();
        await(() -> LiveDataBus.getInstance().with("app_config_complete", Boolean.class).getValue());

        plugin.forced = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog forced = shownOnResume(main, null);
        assertTrue(find(forced.getWindow().getDecorView(), app().getString(com.mibetro.midrive.base.R.string.update_important)) != null);
        click(forced, app().getString(R.string.upgrade_now));
        assertEquals("D1", plugin.upgraded);

        plugin.forced = false;
        plugin.upgraded = null;
        new OtaUpdateManager(app()).checkUpdate();
        Dialog optional = shownOnResume(main, forced);
        assertTrue(find(optional.getWindow().getDecorView(), app().getString(R.string.upgrade_device_tips, "Fake")) != null);
        click(optional, app().getString(R.string.upgrade_now));
        assertEquals("D1", plugin.upgraded);
    }

    /** A device plugin with one bound device that has a firmware update, forced or not. */
    static class FakePlugin extends IPlatformPlugin {
        final PlatformDevice device = new PlatformDevice();
        volatile boolean forced;
        volatile String upgraded;

        FakePlugin() {
            device.setDeviceId("D1");
            device.setBindTime(1L);
        }

        @Override public boolean needOtaForced(PlatformDevice d) { return forced; }
        @Override public boolean hasDeviceOta(PlatformDevice d) { return true; }
        @Override public void toDeviceUpgradeActivity(Context context, String deviceId) { upgraded = deviceId; }
        @Override public List<PlatformDevice> getDevices() { return Collections.singletonList(device); }
        @Override public String getPluginName() { return "Fake"; }
        @Override public int getPluginIcon() { return 0; }
        @Override public int getPluginSmallIcon() { return 0; }
        @Override public int getPluginSimpleIcon() { return 0; }
        @Override public String getPlugin() { return "fake"; }
        @Override public PlatformDevice getDevice(String deviceId) { return device; }
        @Override public PlatformDevice updateDevice(String deviceId) { return device; }
        @Override public PlatformDevice updateDevice(String deviceId, PlatformDevice d) { return d; }
        @Override public List<DeviceType> supportList() { return Collections.singletonList(new DeviceType(9, 9001)); }
        @Override public void addDevice(Context context) { }
        @Override public void deleteDevice(PlatformDevice d, ResultCallback<Boolean, String> result) { }
        @Override public void debindDeviceAccountCar(long accountId, PlatformDevice d, ResultCallback<Boolean, String> result) { }
        @Override public boolean deviceBindVehicle(long accountId, PlatformDevice d, int carId, ResultCallback<Boolean, String> result) { return false; }
        @Override public void deleteDevices() { }
        @Override public Fragment getDeviceDetailFragment(PlatformDevice d) { return null; }
        @Override public Integer getDeviceType(PlatformDevice d) { return 9; }
        @Override public Integer getDeviceModule(PlatformDevice d) { return 9001; }
        @Override public Long getDeviceChannel(PlatformDevice d) { return 9001001L; }
        @Override public void checkDeviceOta(RxConsumer<Boolean> result) { }
        @Override public String getDeviceVersion(PlatformDevice d) { return "1.0.0"; }
        @Override public void startH5Helper(Context context) { }
        @Override public SnapshotObservable getDeviceSnapshotObservable(Context context, TaskQueue queue, PlatformDevice d) { return null; }
        @Override public DeviceSnapshotView getDeviceSnapshotView(Context context, LayoutInflater inflater) { return null; }
        @Override public void clearCache(Context context) { }
        @Override public int getOrderIndex() { return 0; }
    }
}
