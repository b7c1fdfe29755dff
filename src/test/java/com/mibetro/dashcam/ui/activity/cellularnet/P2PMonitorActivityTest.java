/*
 * Robolectric tests of the monitor screen's paths before and around the live page: a sleeping
 * camera woken and billed, a camera without a stream licence reached from the device page, an
 * offline camera, a dropped P2P session, no remaining live time, and leaving a PTZ camera. Each
 * test shapes RemoteLive's backend record or camera before opening the screen. It then polls with
 * await for the resulting fragment, dialog, started activity or recorded backend call.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import static com.mibetro.dashcam.ui.activity.cellularnet.RemoteLive.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.MyFlutterBoostFragmentActivity;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.flutter.FlutterRoutes;
import com.mibetro.dashcam.ui.activity.cellularnet.diagnosis.DiagnosisActivity;
import com.mibetro.dashcam.ui.helper.ColorClickableSpan;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.flutter.FakeDart;
import com.mibetro.midrive.app.flutter.FlutterChannelNames;
import com.mibetro.midrive.base.ui.ClickGuard;
import com.tutk.IOTC.TutkCamera;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class P2PMonitorActivityTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    @After
    public void tearDown() {
        RemoteLive.after();
    }

    /**
     * Counts the backend calls to the living path; the billing check waits for this to pass zero
     * before reading the first such call's body.
     */
    private static long livingCalls(BackendStandIn backend) {
        return backend.calls.stream().filter(c -> c.path.equals("/dashcamApi/living")).count();
    }

    @Test
    public void asleepCameraIsCalledConnectedAndItsLiveTimeReported() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        // Status 3 with allowPullAlive 1 gives a camera that is asleep and may be woken;
        // RemoteLive's default record has status 2 and allowPullAlive 0.
        live.record.put("status", 3);
        live.record.put("allowPullAlive", 1);
        P2PMonitorActivity activity = live.open().get();

        // The call woke the camera; the alive check reads its status from 2 s later on.
        await(() -> live.backend.calls.stream().anyMatch(c -> c.path.equals("/socket/request")) ? true : null);
        // The record object is the one held in the backend's liveDevices map, so the change of
        // status to 2 made on the backend side shows here.
        assertEquals(2, (int) live.record.getInteger("status"));
        // Each round moves the Rx clock one second and idles the main looper, so timed checks on
        // the camera's status can fire until the live page is on top.
        P2PLiveV2Fragment page = await(() -> {
            live.advance(1);
            return activity.getTopFragment() instanceof P2PLiveV2Fragment ? (P2PLiveV2Fragment) activity.getTopFragment() : null;
        });
        assertTrue(TutkCamera.calls().contains("IOTC_Connect_ByUID_Parallel"));
        // relayMode 1 matches the relayed answer that RemoteLive.portStatus queues for the next
        // connect.
        assertEquals(1, com.mibetro.dashcam.constants.ApiUrls.relayMode);

        // Ten seconds on the Rx clock let the live time be reported; the bound of 10000 is those
        // ten seconds in milliseconds, the same unit as remainingTs's hour of 3600000.
        live.advance(10);
        await(() -> livingCalls(live.backend) > 0 ? true : null);
        long billed = live.backend.calls.stream().filter(c -> c.path.equals("/dashcamApi/living"))
                .findFirst().get().json().getLongValue("liveTime");
        assertTrue(billed > 0 && billed <= 10000);
    }

    @Test
    public void remoteLiveFromTheDevicePageOfAnUnlicensedCameraShowsTheNotLicensedDialog() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        live.camera.license.clear(); // as the camera starts: no stream licence
        Context app = RuntimeEnvironment.getApplication();
        // Idling the main looper runs the broadcast asking for the home page; the activity it
        // started is then built and set up, and FlutterBoost's engine carries the channel call
        // below.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(FlutterChannelNames.OPEN_PAGE_ACTION).putExtra("page", "home"));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(MyFlutterBoostFragmentActivity.class, shadowOf((Application) app).getNextStartedActivity()).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("deviceId", RemoteLive.ID);
        args.put("type", 87);
        args.put("module", 87001);
        args.put("pageType", "remoteLive");
        ClickGuard.reset();
        FakeDart dart = new FakeDart(FlutterBoost.instance().getEngine().getDartExecutor());
        // The channel method must answer without an error code; the screen it starts is then taken
        // from the application's started activities.
        assertNull(dart.invoke(FlutterRoutes.CHANNEL, "jumpDashcamDevicePage", args).errorCode);

        // await returns the first started Intent, which is opened as the monitor screen the app
        // itself launched.
        P2PMonitorActivity activity = live.open(await(() -> shadowOf((Application) app).getNextStartedActivity())).get();
        assertNotNull(await(() -> RemoteLive.dialogWith(activity.getString(R.string.dc_4g_p2p_no_licensed))));
        // Exactly one getstreamlicense.cgi request reaches the camera before the not-licensed
        // dialog is seen.
        assertEquals(1, live.requests("getstreamlicense.cgi"));
    }

    @Test
    public void offlineCameraShowsTheConnectFailedDialog() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        // Status 0 marks the camera offline: the connect-fail dialog shows and no getTutkToken
        // call reaches the backend.
        live.record.put("status", 0);
        P2PMonitorActivity activity = live.open().get();
        assertNotNull(await(() -> RemoteLive.dialogWith(activity.getString(R.string.dc_connect_fail))));
        assertTrue(live.backend.calls.stream().noneMatch(c -> c.path.equals("/dashcamApi/getTutkToken")));
    }

    @Test
    public void droppedSessionBringsBackTheConnectPageWithItsDiagnosisLink() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        // Three frames are queued on the camera's video channel before the screen opens.
        RemoteLive.frames(3);
        P2PMonitorActivity activity = live.open().get();
        RemoteLive.top(activity, P2PLiveV2Fragment.class);
        // Waits for avClientStartEx and at least two client starts before the session is dropped.
        await(() -> TutkCamera.calls().contains("avClientStartEx") && TutkCamera.clientStarts().size() >= 2 ? true : null);

        // Closing from the remote side drops the session; the connect page must come back on top
        // in its failed state.
        TutkCamera.closeByRemote();
        P2pConnectFragment page = RemoteLive.top(activity, P2pConnectFragment.class);
        assertTrue(page.isConnectFailed());

        // The error page links to the network diagnosis.
        TextView subInfo = await(() -> page.getView() == null ? null : page.getView().findViewById(R.id.state_sub_info));
        // The sub-info text is read only once it is Spanned, since the ColorClickableSpan lookup
        // needs spans; clicking the first span must start the diagnosis activity with this
        // device's id.
        Spanned text = await(() -> subInfo.getText() instanceof Spanned ? (Spanned) subInfo.getText() : null);
        text.getSpans(0, text.length(), ColorClickableSpan.class)[0].onClick(subInfo);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnosisActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RemoteLive.ID, next.getStringExtra("deviceId"));
    }

    @Test
    public void noLiveTimeLeftShowsItsDialogWhichOpensTheUpgradePage() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        // remainingTs 0 replaces RemoteLive's hour; the no-time dialog shows and no P2P client is
        // made.
        live.record.put("remainingTs", 0L);
        P2PMonitorActivity activity = live.open().get();
        Dialog dialog = await(() -> RemoteLive.dialogWith(activity.getString(R.string.dc_4g_p2p_no_time2)));
        assertNull(activity.getP2PClient());

        // rightButton is read by reflection from the dialog; its click must start an activity
        // whose extras hold the subscriptions page and must finish the monitor screen.
        ReflectionHelpers.<android.view.View>getField(dialog, "rightButton").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.toString(), String.valueOf(next.getExtras()).contains("/h5/subscriptions.html"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAPtzCameraAsksThenCalibratesItFirst() throws Exception {
        // Type 47 opens the PTZ live page; the head starts at angle 10, so the 50 asserted at the
        // end differs from where it began.
        RemoteLive live = new RemoteLive(47, 47001);
        live.camera.ptzAngle = 10;
        P2PMonitorActivity activity = live.open().get();
        RemoteLive.top(activity, PtzLiveFragment.class);

        // Back first shows the exit dialog; only its right button leads to finishing, and a
        // ptzcalibrate.cgi request must have been sent by then.
        activity.onBackPressed();
        Dialog dialog = await(() -> RemoteLive.dialogWith(activity.getString(R.string.dc_remote_exit_toast)));
        ReflectionHelpers.<android.view.View>getField(dialog, "rightButton").performClick();
        await(() -> activity.isFinishing() ? true : null);
        assertTrue(live.camera.requests.stream().anyMatch(r -> r.contains("ptzcalibrate.cgi")));
        assertEquals(50f, live.camera.ptzAngle, 0f);
    }
}
