/*
 * Drives the main screen's home tab under Robolectric against the in-process backend from
 * BackendStandIn.start(), which keeps state the tests seed and records each request by path and
 * body. Each test waits for the app configs, signs in as account 7 and opens the screen through
 * SplashActivity, as a launch would. The tests then check the device list and its paging, banners,
 * the notice mark, the help page, the nearby-device dialog, the nav buttons and reloads on bus
 * events. Main-looper time moves only through idle(); await is given a supplier that yields null
 * until its condition holds.
 */
package com.mibetro.midrive.app.maintab;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.ui.activity.bind.ble.BleBindActivity;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.browser.WebViewActivity;
import com.mibetro.midrive.app.device.PluginSelecterActivity;
import com.mibetro.midrive.app.mine.userinfo.UserCenterAdapter;
import com.mibetro.midrive.app.model.DBBanner;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.service.BannerService;
import com.mibetro.midrive.app.start.splash.SplashActivity;
import com.mibetro.midrive.app.utils.BleScanHelp;
import com.mibetro.midrive.app.utils.UserPreferences;
import com.mibetro.midrive.app.view.FindDeviceDialog;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.utils.SpUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;

/** The main screen's home tab, signed in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A field, so each test gets its own backend with empty state and call log.
     */
    private final BackendStandIn backend = BackendStandIn.start();

    @Before
    public void signedIn() throws Exception {
        await(() -> AppContext.getInstance().getAppConfigs());
        // Account 7 matches the "cardDevices.7" key seeded in the paging test.
        AppStatics.signIn(7L);
        UserPreferences.getInstance().setAppGuideShown(true);
    }

    /** The main screen as the launcher opens it, a second after it opened (its list refreshes on opening). */
    private MainActivity openMain() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen starts MainActivity on its own; the test waits for that intent and
        // builds the screen from it.
        Intent main = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(1);
        return screen;
    }

    private static JSONObject device(String id, String name, long bindTime) {
        // fastjson's ordered constructor keeps keys in insertion order.
        JSONObject device = new JSONObject(true);
        device.put("deviceId", id);
        device.put("name", name);
        device.put("bindTime", bindTime);
        return device;
    }

    private long calls(String path) {
        // Counts requests whose path matches exactly, so query-free paths are expected.
        return backend.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    private static void idle(long seconds) {
        // Moves the paused main looper's clock on by that many seconds and runs the tasks due
        // meanwhile; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theHomeListsTheAccountsDevicesAndScrollingLoadsTheNextPage() throws Exception {
        JSONArray cards = new JSONArray();
        for (int i = 0; i < 32; i++) {
            // Bind times run from 1000 to 1031, all older than the offline plug's 5000.
            cards.add(device("car-" + i, "Car " + i, 1000 + i));
        }
        backend.state.put("cardDevices.7", cards);
        Map<String, Object> offline = new ConcurrentHashMap<>();
        JSONObject plug = new JSONObject(true);
        plug.put("deviceId", "plug-1");
        plug.put("nickName", "Power station");
        plug.put("bindTime", 5000L);
        offline.put("plug-1", plug);
        backend.state.put("offlineDevices", offline);

        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.rv);
        // Waits for a first page of at least 30 rows before checking the order.
        await(() -> list.getAdapter().getItemCount() >= 30 ? true : null);
        idle(1);
        TextView first = (TextView) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        // The plug's bind time 5000 beats every card's, so it heads the list.
        assertEquals("the newest bound comes first", "Power station", first.getText().toString());

        // At the end of the first page, the next one loads.
        list.scrollToPosition(29);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) main.findViewById(R.id.refresh)).autoLoadMore();
        idle(2);
        // 33 rows: 32 cards plus the one offline device.
        await(() -> list.getAdapter().getItemCount() == 33 ? true : null);
        List<JSONObject> pages = new ArrayList<>();
        backend.calls.stream().filter(c -> c.path.equals("/accountApi/getAccountDeviceData")).forEach(c -> pages.add(c.json()));
        assertEquals(2, pages.size());
        // 1002 fits a first page of the plug and the 29 newest cards (1031 down to 1003), with the
        // next page starting at the following card.
        assertEquals(1002L, (long) pages.get(1).getLong("cardBindTimeBegin"));
        // The single offline device came in the first page, so the second asks for none.
        assertEquals("the offline list had no more", 0, (int) pages.get(1).getInteger("offlineSize"));
    }

    @Test
    public void bannersShowFromTheLocalStoreThenFromTheBackend() throws Exception {
        DBBanner kept = new DBBanner();
        kept.setTitle("Kept");
        kept.setImageUrl("http://127.0.0.1:18765/banners/kept.png");
        BannerService.getInstance(app).saveBanners(List.of(kept));
        JSONObject fresh = new JSONObject(true);
        fresh.put("title", "Fresh");
        fresh.put("imageUrl", "http://127.0.0.1:18765/banners/fresh.png");
        CountDownLatch backendAnswers = new CountDownLatch(1);
        // The backend holds its answer on the latch, so the banner from the local store must show
        // before any backend data arrives; after 10 s the handler answers anyway.
        backend.on("/bannerApi/getBannerList", call -> {
            backendAnswers.await(10, TimeUnit.SECONDS);
            return BackendStandIn.ok(List.of(fresh));
        });

        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.rv);
        await(() -> banner(list, "Kept"));
        backendAnswers.countDown();
        await(() -> banner(list, "Fresh"));
        // The backend's list replaces the stored one rather than adding to it, hence one banner.
        assertEquals("Fresh", BannerService.getInstance(app).getBanners(4).get(0).getTitle());
        assertEquals(1, BannerService.getInstance(app).getBanners(4).size());
    }

    /** The banner row, once it shows the banner of that title. */
    private static Boolean banner(RecyclerView list, String title) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Returns null rather than false so await keeps polling; row 0 is the banner row and the
        // title is matched against its first child's content description.
        return row != null && row.itemView instanceof ViewGroup && ((ViewGroup) row.itemView).getChildCount() > 0
                && title.contentEquals(((ViewGroup) row.itemView).getChildAt(0).getContentDescription()) ? true : null;
    }

    @Test
    public void theNoticeMarkShowsWhileNoticesAreUnread() throws Exception {
        JSONObject notice = new JSONObject(true);
        notice.put("type", 1);
        notice.put("read", false);
        // One unread notice is enough for the mark to show.
        backend.state.put("notices", new JSONArray(List.of(notice)));
        MainActivity main = openMain();
        View mark = main.findViewById(R.id.iv_msg_mark);
        await(() -> mark.getVisibility() == View.VISIBLE ? true : null);
    }

    @Test
    public void theHelpBubbleOpensTheHelpPage() throws Exception {
        // The help page is in a module of its own; a page stands in for it at its path.
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/app_second/help",
                RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app_second/help", "app_second", null, -1, Integer.MIN_VALUE)));
        MainActivity main = openMain();
        // Drains the started queue, so the next intent taken is the one the help tap starts.
        await(() -> shadowOf(app).getNextStartedActivity() == null ? true : null);
        View help = main.findViewById(R.id.iv_device_help);
        long now = SystemClock.uptimeMillis();
        // Sent as a raw down and up touch pair at the same instant, rather than through
        // performClick.
        help.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        help.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent page = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18765/h5/deviceHelper.html", page.getStringExtra("url"));
        // The title comes from the app's own help string resource.
        assertEquals(app.getString(R.string.usercenter_help), page.getStringExtra("title"));
    }

    @Test
    public void aDeviceFoundNearbyIsOfferedToAdd() throws Exception {
        // Permissions are granted and the adapter switched on before the screen opens, so its scan
        // can start.
        shadowOf(app).grantPermissions(BleScanHelp.PERMISSIONS);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        MainActivity main = openMain();
        // Runs what is due now, so the scan has been started when the callbacks are read.
        idle(0);
        // A dash cam of type 42, module 42001 (channel 42001001) advertising its beacon.
        byte[] beacon = ByteBuffer.allocate(17).put((byte) 16).put((byte) 0xFF).putShort((short) 0xFFFF)
                .putShort((short) 42).putInt(42001).putInt(42001001).array();
        ScanResult found = new ScanResult(adapter.getRemoteDevice("AA:BB:CC:00:00:01"), ScanRecord.parseFromBytes(beacon), -50,
                SystemClock.elapsedRealtimeNanos());
        // Copied so later scan changes cannot alter the list being checked.
        List<ScanCallback> scans = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        assertEquals("the home tab scans while it is shown", 1, scans.size());
        scans.get(0).onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, found);
        // Gives the screen a second to turn the result into the dialog.
        idle(1);

        FindDeviceDialog dialog = (FindDeviceDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.find_device_add).performClick();
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(BleBindActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen gets the found device's address under "ble_device_mac".
        assertEquals("AA:BB:CC:00:00:01", bind.getStringExtra("ble_device_mac"));
    }

    @Test
    public void theNavButtonsOpenAddDeviceAndTheUserCentre() throws Exception {
        MainActivity main = openMain();
        idle(1);
        // Clears what opening left queued, so the next intent is the one the add button starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.iv_nav_add_device).performClick();
        assertEquals(PluginSelecterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.iv_nav_user_center).performClick();
        idle(1);
        // The user centre is found as the shown LiveStreamFragment, whose first child is a list
        // backed by UserCenterAdapter.
        LiveStreamFragment centre = main.findFragment(LiveStreamFragment.class);
        assertNotNull(centre);
        assertTrue(centre.isVisible());
        RecyclerView rows = (RecyclerView) ((ViewGroup) centre.getView()).getChildAt(0);
        assertTrue(rows.getAdapter() instanceof UserCenterAdapter);
    }

    @Test
    public void loginLogoutAndAutoRefreshEventsReloadTheList() throws Exception {
        MainActivity main = openMain();
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        String[] events = {"auto_refresh", "user_login_in", "user_login_out"};
        for (int i = 0; i < events.length; i++) {
            // Opening loaded once, so before event i the count is i + 1.
            long loads = i + 1;
            await(() -> calls("/accountApi/getAccountDeviceData") == loads ? true : null);
            // Waits for the last load to settle before sending the next event.
            await(() -> refresh.getState() != RefreshState.Refreshing ? true : null);
            // a refresh within 3 s (of the phone's clock) of the last is skipped
            idle(1);
            // 3100 ms of real time, 100 ms past the 3 s window, so the next event's refresh is not
            // skipped.
            Thread.sleep(3100);
            // postValue hands the value over through the main looper, hence the idle that follows.
            LiveDataBus.getInstance().with(events[i], String.class).postValue(events[i]);
            idle(1);
        }
        // Four loads: one on opening and one for each of the three events.
        await(() -> calls("/accountApi/getAccountDeviceData") == 4 ? true : null);
    }
}
