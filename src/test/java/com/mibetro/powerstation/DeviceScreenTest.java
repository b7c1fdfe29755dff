/*
 * Checks the power station plugin's device screen against a PowerStation peripheral registered
 * under a fixed MAC for a saved device "d1". Setup grants location permissions, turns location on
 * and saves the device. It also sends RxJava's computation scheduler to a TestScheduler, so
 * connection timeouts advance only when the test moves that clock. The After hook resets
 * RxJavaPlugins so later tests get real schedulers again. Screens are opened through the plugin,
 * and each test then drives the activity lifecycle from the captured intent.
 */
package com.mibetro.powerstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.inuker.bluetooth.library.BluetoothClient;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.powerstation.ble.BleConnection;
import com.mibetro.powerstation.manager.DeviceManager;
import com.mibetro.powerstation.model.DBDevice;
import com.mibetro.powerstation.ui.activity.DeviceMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import devices.PowerStation;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    /**
     * Computation-scheduler time moves only through advanceTimeBy, which lets the retry loops
     * count simulated seconds.
     */
    private final TestScheduler clock = new TestScheduler();
    private PowerStation station;

    @Before
    public void stationNearby() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        DBDevice device = new DBDevice();
        device.setDeviceId("d1");
        device.setBtMac(MAC);
        device.setType(14);
        device.setModule(14001);
        device.setChannel(14001001L);
        // The saved record is what the plugin lists and what the screen looks up by id.
        DeviceManager.getInstance(app).saveDevice(device);
        // The peripheral serves the same service and characteristic that BleConnection uses.
        station = new PowerStation(BleConnection.SERVICE, BleConnection.CHARACTERISTIC);
        BluetoothClient.addPeripheral(MAC, station);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void realClock() {
        RxJavaPlugins.reset();
    }

    private static MaiPowerStation plugin() {
        // The plugin is looked up by the name "MaiPowerStation" in the app component's plugin map;
        // the cast fails if another type is stored there.
        return (MaiPowerStation) BaseApplication.getComponent(RuntimeEnvironment.getApplication()).getPlugins().get("MaiPowerStation");
    }

    /** The station's device page, as its plugin opens it. */
    private static ActivityController<DeviceMainActivity> screen(String deviceId) {
        plugin().openMainActivity(RuntimeEnvironment.getApplication(), deviceId);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This checks that the plugin started the device screen, before the activity is built from
        // that intent.
        assertEquals(DeviceMainActivity.class.getName(), open.getComponent().getClassName());
        // The controller is returned uncreated, so each test chooses how far the lifecycle goes.
        return Robolectric.buildActivity(DeviceMainActivity.class, open);
    }

    private static String text(DeviceMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStationsPluginListsItAndOpensItsScreenWhichConnectsAndGetsCommandReplies() {
        assertEquals("d1", plugin().getDevices().get(0).getDeviceId());
        ActivityController<DeviceMainActivity> screen = screen("d1").create();
        DeviceMainActivity activity = screen.get();
        // Right after create, before start, the screen shows the connecting status and the failure
        // layout.
        assertEquals("Connecting…", text(activity, R.id.ps_tv_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_connect_failure).getVisibility());

        screen.start().resume();
        idle();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_connect_failure).getVisibility());
        // The title is "Power station-" plus the MAC's last two bytes, so AA:BB:CC:DD:EE:FF gives
        // "EEFF".
        assertEquals("Power station-EEFF", text(activity, R.id.title_bar_title));
        // The channel comes from the saved DBDevice record.
        assertEquals(14001001L, (long) activity.getDeviceChannel());
        // The battery line shows the value from the station's reply, so the command round trip
        // worked.
        assertEquals("Battery: 80%", text(activity, R.id.ps_battery));

        // The back-to-app broadcast is delivered synchronously, so the screen is already finishing
        // when the next line checks.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.mibetro.powerstation.backto.app"));
        assertTrue(activity.isFinishing());

        // a closed screen no longer hears the shared link
        screen.pause().stop().destroy();
        // The link is dropped after destroy, and the failure layout stays gone, so the destroyed
        // screen did not react.
        BluetoothClient.dropLink(MAC);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_connect_failure).getVisibility());
    }

    @Test
    public void aStationThatNeverConnectsShowsTheFailureAfterThreeRetriesAndRetryConnects() throws Exception {
        station.reachable = false;
        ActivityController<DeviceMainActivity> screen = screen("d1").setup();
        DeviceMainActivity activity = screen.get();
        // Real time passes first, so that work on real threads can run before the test clock is
        // advanced.
        Thread.sleep(200);
        int seconds = 0;
        // Each pass adds one simulated second, with a cap of 60; the window asserted below is 40
        // to 44 seconds.
        while (activity.findViewById(R.id.retry).getVisibility() != View.VISIBLE && seconds < 60) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
            seconds++;
        }
        assertTrue("failure shown after " + seconds + " s", seconds >= 40 && seconds < 45);
        assertEquals("Could not connect to the power station", text(activity, R.id.status_info));

        // a retry tap runs the full three retries again
        activity.findViewById(R.id.retry).performClick();
        Thread.sleep(200);
        idle();
        seconds = 0;
        while (activity.findViewById(R.id.retry).getVisibility() != View.VISIBLE && seconds < 60) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
            seconds++;
        }
        assertTrue("failure after the retry tap shown after " + seconds + " s", seconds >= 40 && seconds < 45);

        // Main-looper tasks delayed by up to 80 seconds run here, before the station becomes
        // reachable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        station.reachable = true;
        // With the station reachable, one retry tap connects and shows the battery value.
        activity.findViewById(R.id.retry).performClick();
        idle();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_content).getVisibility());
        assertEquals("Battery: 80%", text(activity, R.id.ps_battery));
    }

    @Test
    public void anUnknownDeviceIsRefused() {
        // The plugin still starts the screen for an unknown id; the IllegalArgumentException is
        // thrown in the activity's create.
        assertThrows(IllegalArgumentException.class, () -> screen("nope").create());
    }
}
