/*
 * Drives the signed-in user centre through the real main screen under Robolectric. It first checks
 * that the header shows the nickname seeded into the backend record, then checks which screen or
 * permission request each row starts. Last, it saves a new nickname and country from the profile
 * screen and checks the backend, the session and the header. Setup has a fixed order: the app
 * configs are awaited, then user 7 is signed in, then that user's backend record is edited before
 * any activity is built. Each tap first waits a second of main-looper time and then takes one
 * started intent off the application's queue.
 */
package com.mibetro.midrive.app.mine.userinfo;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.device.DevicesActivity;
import com.mibetro.midrive.app.device.PluginSelecterActivity;
import com.mibetro.midrive.app.gallery.LocalGalleryActivity;
import com.mibetro.midrive.app.maintab.LiveStreamFragment;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.mine.carguide.VehiclesActivity;
import com.mibetro.midrive.app.mine.notifymsg.old.NotifyMsgActivity;
import com.mibetro.midrive.app.mine.prakmonitor.ParkMonitorActivity;
import com.mibetro.midrive.app.mine.set.SettingsActivity;
import com.mibetro.midrive.app.mine.travel.TravelActivity;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.service.UserSessionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import backend.BackendStandIn;
import backend.UserEndpoints;

/**
 * The user centre ("me" tab), which the main screen's user button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own started
     * backend; the same user 7 record is written in setup and read back after the profile save.
     */
    private final BackendStandIn backend = BackendStandIn.start();

    @Before
    public void signedIn() throws Exception {
        // The lambdas in this file return null until their condition holds, so await waits here
        // until the configs are non-null, before signing in.
        await(() -> AppContext.getInstance().getAppConfigs());
        AppStatics.signIn(7L);
        // The fields are put on the returned record itself, which the later read of user 7 also
        // returns; this is where the header's "Ann" and the profile screen's "GB" come from.
        JSONObject user = UserEndpoints.user(backend, 7L);
        user.put("nickName", "Ann");
        user.put("countryCode", "GB");
    }

    private static Intent nextStarted() {
        // The main looper is drained first so that starts posted to it are queued before one
        // intent is taken off the queue.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A tap on the view, a second after the last one: the screen (or request) it started (by path: past ARouter's interceptors, on its threads). */
    private static String tap(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        Intent started = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Explicit intents give the target class name, and implicit ones such as the permission
        // request give their action; null means nothing was started within await.
        return started == null ? null : started.getComponent() == null ? started.getAction() : started.getComponent().getClassName();
    }

    private static View row(RecyclerView list, String key) {
        // A row's adapter position is the index of its key in the user_center_list string array,
        // so this relies on the adapter ordering rows as the array does.
        String[] keys = list.getResources().getStringArray(R.array.user_center_list);
        // If the key is missing, indexOf gives -1; if the row is not laid out, there is no view
        // holder. In either case the lookup yields null and itemView throws.
        return list.findViewHolderForAdapterPosition(java.util.Arrays.asList(keys).indexOf(key)).itemView;
    }

    @Test
    public void theCentreShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.iv_nav_user_center).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list is taken as the first child of the LiveStreamFragment's root view, which the
        // nav click has shown.
        RecyclerView list = (RecyclerView) ((ViewGroup) main.findFragment(LiveStreamFragment.class).getView()).getChildAt(0);
        UserCenterAdapter adapter = (UserCenterAdapter) list.getAdapter();
        TextView name = await(() -> {
            // The RecyclerView is measured and laid out by hand on each poll, at 1080 by 4000 px,
            // tall enough for every row to get a bound holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            TextView header = row(list, UserCenterAdapter.KEY_HEADER).findViewById(R.id.name);
            // This loops until the header text is "Ann", that is, until the seeded user record has
            // been loaded and bound.
            return "Ann".contentEquals(header.getText()) ? header : null;
        });
        // One pending start left from opening the main screen is taken off here, so the first tap
        // reads only the intent it caused.
        nextStarted();

        assertEquals(UserInfoEditActivity.class.getName(), tap(name));
        assertEquals(DevicesActivity.class.getName(), tap(row(list, UserCenterAdapter.KEY_DEVICES)));
        // The devices row's own btn child opens the plugin selector, separately from a tap on the
        // row as a whole.
        assertEquals(PluginSelecterActivity.class.getName(), tap(row(list, UserCenterAdapter.KEY_DEVICES).findViewById(R.id.btn)));
        assertEquals(VehiclesActivity.class.getName(), tap(row(list, UserCenterAdapter.KEY_VEHICLES)));
        assertEquals(ParkMonitorActivity.class.getName(), tap(row(list, UserCenterAdapter.KEY_PARK_MONITOR)));
        assertEquals(NotifyMsgActivity.class.getName(), tap(row(list, UserCenterAdapter.KEY_MESSAGE)));
        assertEquals(SettingsActivity.class.getName(), tap(row(list, UserCenterAdapter.KEY_SETTING)));
        // WRITE_EXTERNAL_STORAGE is not granted yet, so the gallery row asks for it instead of
        // opening; after the grant, the same tap opens the gallery.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tap(row(list, UserCenterAdapter.KEY_LOCAL_GALLERY)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(LocalGalleryActivity.class.getName(), tap(row(list, UserCenterAdapter.KEY_LOCAL_GALLERY)));
        assertEquals(TravelActivity.class.getName(), tap(row(list, UserCenterAdapter.KEY_WHEEL_PATH)));

        // The profile screen saves a new nickname and country; the centre shows the new name.
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        // The profile screen is prefilled from the stored record, so it shows the "GB" set in
        // setup.
        assertEquals("GB", ((EditText) edit.findViewById(R.id.country_code)).getText().toString());
        ((EditText) edit.findViewById(R.id.nick_name)).setText("Bo");
        ((EditText) edit.findViewById(R.id.country_code)).setText("DE");
        edit.findViewById(R.id.save).performClick();
        // The save is async; the screen finishing marks that it is done.
        await(() -> edit.isFinishing() ? true : null);
        Map<?, ?> stored = UserEndpoints.user(backend, 7L);
        assertEquals("Bo", stored.get("nickName"));
        assertEquals("DE", stored.get("countryCode"));
        // The session's current user is updated as well as the backend record.
        assertEquals("DE", UserSessionManager.getInstance(main).getCurrentUser().getCountryCode());
        // The header is rebound on request, and the list is laid out again on each poll until the
        // new name shows.
        adapter.refreshHeader();
        await(() -> {
            list.layout(0, 0, 1080, 4000);
            return "Bo".contentEquals(((TextView) row(list, UserCenterAdapter.KEY_HEADER).findViewById(R.id.name)).getText()) ? true : null;
        });
        assertTrue(UserSessionManager.getInstance(main).getCurrentUser().getNickName().equals("Bo"));
    }
}
