/*
 * Drives two dashcam screens under Robolectric: the alarm video upload switches fragment, backed
 * by BackendStandIn, and the media browser, backed by DashcamDeviceStandIn. The @Before step waits
 * for the app configs and then signs in user 42 before every test. The upload tests go through
 * openUploadSwitches, which seeds the backend state, loads the fragment and drains the main looper
 * so its first render has run. Both screens load asynchronously, so assertions poll with await
 * until a view or a request list reaches the expected state.
 */
package com.mibetro.dashcam;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.MediaSourcesNode;
import com.mibetro.dashcam.ui.activity.BrowserActivity;
import com.mibetro.dashcam.ui.activity.alarm.AlarmVideoUploadFragment;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.ui.CommonBaseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendStandIn;
import dashcamdevice.DashcamDeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AlarmAndMediaTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    @Before
    public void signIn() throws Exception {
        // Configs are fetched before signing in. await keeps calling its supplier until it returns
        // non-null, which is why the conditions in this file return true or null.
        await(() -> AppContext.getInstance().getAppConfigs());
        AppStatics.signIn(42L);
    }

    /**
     * Runs every task queued on the main looper, so UI work and callbacks posted there finish
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The upload switches screen of cam-1, opened with the device's switch as argument; the backend
     * holds the crash service and a switch that uploads the front camera.
     */
    private static CommonBaseActivity openUploadSwitches(String argumentSwitch) {
        // The state is filled before the fragment is created, so its first load already sees
        // service 3 active and cam-1's stored switch.
        BackendStandIn backend = BackendStandIn.start();
        // Service id 3 matches the eventType 3 used in every details entry in this file.
        backend.state.put("activeServices", Set.of(3));
        Map<String, Object> switches = new ConcurrentHashMap<>();
        // The stored switch lists only front_video under eventType 3, so the front row starts
        // selected and any other camera row starts off.
        switches.put("cam-1", JSON.parseObject("{\"monitorVedioUpload\":true,\"details\":[{\"eventType\":3,\"resourceKeys\":[\"front_video\"]}]}"));
        backend.state.put("deviceSwitches", switches);

        Bundle args = new Bundle();
        // key_param1 carries the device id. key_param2 carries the device's own switch JSON, and
        // its resourceKeys decide which camera rows are shown.
        args.putString("key_param1", "cam-1");
        args.putString("key_param2", argumentSwitch);
        AlarmVideoUploadFragment fragment = new AlarmVideoUploadFragment();
        fragment.setArguments(args);
        // A bare CommonBaseActivity hosts the fragment in base_content. setup() takes it through
        // create, start and resume first.
        CommonBaseActivity host = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
        host.loadRootFragment(com.mibetro.midrive.base.R.id.base_content, fragment);
        idle();
        return host;
    }

    @Test
    public void switchingCrashUploadOnSendsTheCrashKeysAndTheSwitchShowsOn() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        // the cameras the device can upload from on a crash: front and rear
        CommonBaseActivity host = openUploadSwitches("{\"monitorVedioUpload\":true,\"details\":[{\"eventType\":3,\"resourceKeys\":[\"front_video\",\"backend_video\"]}]}");

        // setting_crash_1_switch is checked as the front camera row and setting_crash_3_switch as
        // the rear one.
        View front = host.findViewById(R.id.setting_crash_1_switch);
        View rear = host.findViewById(R.id.setting_crash_3_switch);
        // The front row turning selected shows that the backend switch has been loaded and
        // applied.
        await(() -> front.isSelected() ? true : null);
        assertEquals(View.VISIBLE, rear.getVisibility());
        assertTrue(rear.isEnabled());
        assertTrue(!rear.isSelected());

        // Clicking the rear row sends the whole switch, not just the change: the request below
        // carries both front_video and backend_video.
        rear.performClick();
        await(() -> rear.isSelected() ? true : null);
        // Takes the first setDeviceSwitch call the backend recorded. get() throws if the click
        // sent none.
        JSONObject sent = backend.calls.stream().filter(c -> c.path.equals("/deviceSwitchApi/setDeviceSwitch"))
                .findFirst().get().json();
        assertEquals("cam-1", sent.getString("deviceId"));
        assertEquals(true, sent.getBoolean("monitorVedioUpload"));
        assertEquals(3, sent.getJSONArray("details").getJSONObject(0).getIntValue("eventType"));
        assertEquals(List.of("front_video", "backend_video"),
                sent.getJSONArray("details").getJSONObject(0).getJSONArray("resourceKeys").toJavaList(String.class));
        // Front is still selected after the save, so turning rear on added a key rather than
        // replacing front_video.
        assertTrue(front.isSelected());
    }

    @Test
    public void anArgumentSwitchWithoutDetailsOpensTheScreen() throws Exception {
        // The argument has no details, yet the screen still opens and the front row still follows
        // the backend switch.
        CommonBaseActivity host = openUploadSwitches("{\"monitorVedioUpload\":true}");

        View front = host.findViewById(R.id.setting_crash_1_switch);
        await(() -> front.isSelected() ? true : null);
        // no camera list in the argument: the rear row stays hidden
        assertEquals(View.GONE, host.findViewById(R.id.setting_crash_3_switch).getVisibility());
    }

    @Test
    public void everyMediaSourceIsBrowsedInOrderAndItsFilesListed() throws Exception {
        // The camera answers the file list requests and records each request path in requests.
        DashcamDeviceStandIn camera = DashcamDeviceTest.camera();
        // Two clips go into /Normal and one into /Event, giving the item counts 2 and 1 checked on
        // the two sources below.
        camera.files.put("/Normal/2025_0101_1200.MP4", new byte[10]);
        camera.files.put("/Normal/2025_0101_1201.MP4", new byte[20]);
        camera.files.put("/Event/2025_0101_1300.MP4", new byte[30]);
        DBDevice device = new DBDevice();
        device.setDeviceId("cam-2");
        // an Mstar camera (Mai3500MstarDashCam)
        device.setType(68);
        device.setModule(68001);
        // The browser finds the device by the deviceId extra, so it must be in the database before
        // the activity starts.
        DeviceDatabase.getInstance(RuntimeEnvironment.getApplication()).saveDevice(device);

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("deviceId", "cam-2")).setup().get();
        // Moves the main looper clock on by 300 ms, so delayed work posted at startup runs before
        // the sources are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<MediaSourcesNode> sources = com.mibetro.dashcam.manager.MediaSourceManager.getInstance(browser).getSources();
        // Waits for at least three requests and for the second source's list to be filled.
        await(() -> camera.requests.size() >= 3 && browser.getFragment(sources.get(1)).getAdapter().getItemCount() > 0 ? true : null);

        // The order is the root folder, then Event, then Normal, each asking for the first 50
        // entries. Source 0 therefore ends with the one Event file and source 1 with the two
        // Normal files.
        assertEquals(List.of("/cgi-bin/cardv/getfilelist.cgi?-folder=%2F&-format=all&-from=0&-count=50",
                "/cgi-bin/cardv/getfilelist.cgi?-folder=%2FEvent&-format=all&-from=0&-count=50",
                "/cgi-bin/cardv/getfilelist.cgi?-folder=%2FNormal&-format=all&-from=0&-count=50"), camera.requests);
        assertEquals(1, browser.getFragment(sources.get(0)).getAdapter().getItemCount());
        assertEquals(2, browser.getFragment(sources.get(1)).getAdapter().getItemCount());
    }
}
