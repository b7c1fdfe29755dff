/*
 * Robolectric tests that start the app and check its start-up: the bundled config loading, the
 * version check that deletes a saved config and can wipe preferences, the reaction to time and
 * locale broadcasts, and the splash, guide and main screen route. The AppStatics rule clears the
 * static singletons and the backend state around each test, so every test starts a fresh app. The
 * await helper runs the main looper between polls, so results posted from other threads become
 * visible to the assertions. Each call to getNextStartedActivity takes one intent off
 * Robolectric's queue of started activities, so each launch is read exactly once.
 */
package com.mibetro.midrive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.start.guide.GuideActivity;
import com.mibetro.midrive.app.start.splash.SplashActivity;
import com.mibetro.midrive.app.utils.LocaleManager;
import com.mibetro.midrive.app.utils.UserPreferences;
import com.mibetro.midrive.base.ui.ClickGuard;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Without this rule, a singleton built for the former test's Application would serve this
     * test's app.
     */
    @Rule
    public final AppStatics statics = new AppStatics();

    /**
     * The cast assumes the manifest's application class is MiDrive; any other class throws
     * ClassCastException here.
     */
    private static MiDrive app() {
        return (MiDrive) RuntimeEnvironment.getApplication();
    }

    /** Waits (at most 30 s, the machine may be busy) for what the app does in the background, running the main looper meanwhile. */
    public static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        // The deadline is fixed once, and the loop sleeps 5 ms per pass, so a slow result can take
        // up to a few thousand polls.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idling first runs the tasks queued on the main looper, so a value set by a posted
            // callback is visible to value.get() on this same pass.
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // Null means "not yet"; callers turn a yes/no condition into this form by returning
            // true or null.
            if (v != null) {
                return v;
            }
            // The deadline is checked only after a poll, so a value that arrives on the last pass
            // still wins; after 30 s the AssertionError ends the test.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    @Test
    public void appStartsWithTheAssetConfig() throws Exception {
        assertNotNull(MiDrive.getInstance());
        // The config loads off the main thread, so it is awaited before its fields are read.
        await(() -> AppContext.getInstance().getAppConfigs());
        assertEquals("http://127.0.0.1:18765", AppContext.getInstance().getAppConfigs().interfaces.host);
        assertEquals(1001001L, (long) AppContext.getInstance().getAppConfigs().appDeviceType.channel);
        // The start stores the running version under this key, and checkVersionChange compares
        // against it.
        assertEquals("4.1.0", SpUtils.get(app(), "saved.last.app.version", ""));
    }

    @Test
    public void aNewVersionOrBuildTypeDropsTheSavedConfig() throws Exception {
        // This is the same path the config download writes to in ConfigSyncTest.
        File config = new File(app().getFilesDir(), "config/app_config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{}".getBytes());
        SpUtils.put(app(), "saved.last.app.version", "4.1.0");
        // checkVersionChange is not public, so it is reached by reflection; a stored version equal
        // to the running one leaves the file alone.
        ReflectionHelpers.callInstanceMethod(app(), "checkVersionChange");
        assertTrue("same version and build type keep it", config.exists());

        // An older stored version, 4.0.9 against 4.1.0, makes the check delete the saved config
        // and store the running version.
        SpUtils.put(app(), "saved.last.app.version", "4.0.9");
        ReflectionHelpers.callInstanceMethod(app(), "checkVersionChange");
        assertFalse(config.exists());
        assertEquals("4.1.0", SpUtils.get(app(), "saved.last.app.version", ""));

        Files.write(config.toPath(), "{}".getBytes());
        // The version now matches, so only the isUserDebug value of 1 is left to trigger the drop;
        // this path also clears the preferences as a whole, as the empty marker shows.
        SpUtils.put(app(), "saved.isUserDebug", 1);
        SpUtils.put(app(), "marker", "kept until the data is wiped");
        android.app.QueuedWork.waitToFinish(); // on disk, as a former run leaves it (a late write would bring it back)
        ReflectionHelpers.callInstanceMethod(app(), "checkVersionChange");
        assertFalse(config.exists());
        assertEquals("", SpUtils.get(app(), "marker", ""));
    }

    @Test
    public void timeAndLocaleChangesReachTheApp() {
        // The first tap is never fast, and a second tap straight after it is.
        assertFalse(ClickGuard.isFastClick());
        assertTrue(ClickGuard.isFastClick());
        // The app's receiver handles the broadcast only once the main looper runs it, hence the
        // idle.
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the time change forgets the last tap", ClickGuard.isFastClick());

        // The device configuration switches to French, France before the broadcast, so
        // LocaleManager reads the new locale when it handles it.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Locale.FRANCE, LocaleManager.instance.getLocale());
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheMainScreen() throws Exception {
        // The route extra checks that launch extras are carried on past the guide.
        Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("route", "/app/travel")).setup();
        // The splash screen decides where to go in the background, so its next activity is
        // awaited.
        Intent next = await(() -> shadowOf(app()).getNextStartedActivity());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // Closing the controller at the end of the block ends the guide activity's lifecycle
        // before the second launch.
        try (ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, next).setup()) {
            ViewPager2 pager = guide.get().findViewById(R.id.pager);
            assertEquals(3, pager.getAdapter().getItemCount());
            // Tapping this button records that the guide was shown and moves on to the main
            // screen.
            guide.get().findViewById(R.id.user_now).performClick();
            assertTrue(UserPreferences.getInstance().isAppGuideShown());
            Intent main = await(() -> shadowOf(app()).getNextStartedActivity());
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("the launch's extras go on to the main screen", "/app/travel", main.getStringExtra("route"));
        }

        // The guide flag is now set, so a launch without extras goes straight to the main screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), await(() -> shadowOf(app()).getNextStartedActivity()).getComponent().getClassName());
    }
}
