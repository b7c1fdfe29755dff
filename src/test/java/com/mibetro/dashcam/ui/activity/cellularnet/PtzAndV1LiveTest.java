/*
 * Robolectric tests of the PTZ live page and the older P2PLiveFragment: turning the head by
 * holding a direction and saving its angle, short recording and stopping it on the older page, a
 * photo, and retrying a refused stream once the camera licenses it. The tests drive the pages with
 * clicks and raw touch events and poll with await for camera request logs and view state. Where
 * the code works on timers, they move the Rx clock through RemoteLive.advance.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import static com.mibetro.dashcam.ui.activity.cellularnet.RemoteLive.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.ui.view.LongClickImageView;
import com.mibetro.dashcam.ui.view.PTZControlView;
import com.mibetro.dashcam.ui.view.PTZSlidingView;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.base.ui.ClickGuard;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PtzAndV1LiveTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    @After
    public void tearDown() {
        RemoteLive.after();
    }

    /**
     * Sends one touch event of the given action at point (1, 1), with down time and event time
     * both set to now; a LongClickImageView is held by ACTION_DOWN and released by ACTION_UP.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void holdingADirectionTurnsThePtzHeadToItsEndAndSavingKeepsTheAngle() throws Exception {
        RemoteLive live = new RemoteLive(47, 47001);
        ActivityController<P2PMonitorActivity> screen = live.open();
        PtzLiveFragment page = RemoteLive.top(screen.get(), PtzLiveFragment.class);
        // Frames are fed only after the page previews; the test then waits for the camera to be
        // asked its angle.
        await(() -> page.isPreviewing ? true : null);
        RemoteLive.frames(2);
        await(() -> live.requests("getptzangle.cgi") > 0 ? true : null);
        View root = page.getView();
        PTZSlidingView slider = root.findViewById(R.id.ptzSlidingView);
        // Waits until the slider's max angle is 100 before the controls are used.
        await(() -> slider.getMaxAngle() == 100f ? true : null);

        View ptz = root.findViewById(R.id.iv_ptz);
        await(() -> ptz.isEnabled() ? true : null);
        // Clicking the PTZ icon must show the normal control view.
        ptz.performClick();
        PTZControlView controls = root.findViewById(R.id.ptzControlViewNormal);
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Held: the head starts turning, the slider moves 25 a second down to 0.
        LongClickImageView down = controls.getButton(false);
        // While the down button is held, the camera must get direction=1 with mode=1; after
        // ACTION_UP the same direction comes with mode=2.
        touch(down, MotionEvent.ACTION_DOWN);
        await(() -> live.camera.requests.stream().anyMatch(r -> r.contains("ptzctrl.cgi?-direction=1&-mode=1")) ? true : null);
        // Each round moves the Rx clock one second, so the slider's timed steps come due until its
        // angle reaches 0.
        await(() -> {
            live.advance(1);
            return slider.getAngle() == 0f ? true : null;
        });
        // At angle 0 the page shows the cannot-turn toast and the down button is disabled.
        assertEquals(page.getString(R.string.dc_ptz_not_turn), ShadowToast.getTextOfLatestToast());
        assertTrue(down.isEnabled() == false);

        // Let go: the head stops and tells where it is.
        touch(down, MotionEvent.ACTION_UP);
        await(() -> live.camera.requests.stream().anyMatch(r -> r.contains("ptzctrl.cgi?-direction=1&-mode=2")) ? true : null);

        ClickGuard.reset();
        root.findViewById(R.id.tv_ptz_save).performClick();
        Dialog confirm = await(() -> RemoteLive.dialogWith(page.getString(R.string.dc_ptz_save_tip)));
        ReflectionHelpers.<View>getField(confirm, "rightButton").performClick();
        await(() -> page.getString(R.string.dc_save_success).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // After the save is confirmed and its success toast shows, the camera's home angle equals
        // its current angle.
        assertEquals(live.camera.ptzAngle, live.camera.ptzHome, 0f);
    }

    @Test
    public void olderLivePageRecordsStopsAndTakesPhotosOnTheCamera() throws Exception {
        RemoteLive live = new RemoteLive(42, 42001);
        // A large recordPolls keeps the short recording running while the test stops it by hand.
        live.camera.recordPolls = 100;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<P2PMonitorActivity> screen = live.open();
        P2PLiveFragment page = RemoteLive.top(screen.get(), P2PLiveFragment.class);
        View record = page.getView().findViewById(R.id.short_record);
        await(() -> record.isEnabled() ? true : null);
        RemoteLive.frames(2);
        await(() -> page.menu != null ? true : null);

        record.performClick();
        await(() -> live.requests("getshortrecord.cgi") > 0 ? true : null);
        // The page counts as recording once the first getshortrecord.cgi request is seen.
        assertTrue(page.isRecording());

        ClickGuard.reset();
        // A second click on record asks to stop; after the right button, exactly one
        // stopshortrecord.cgi request must be seen, the page must stop recording and the camera's
        // recordTask must be cleared.
        record.performClick();
        Dialog stop = await(() -> RemoteLive.dialogWith(page.getString(R.string.dc_remote_stop_recording)));
        ReflectionHelpers.<View>getField(stop, "rightButton").performClick();
        await(() -> live.requests("stopshortrecord.cgi") == 1 && !page.isRecording() ? true : null);
        assertEquals(null, live.camera.recordTask);

        page.getView().findViewById(R.id.rlTakePhoto).performClick();
        // await returns ApiUrls.snapshotNode once it is non-null; the snapshot device type must
        // then be this model's 42.
        await(() -> ApiUrls.snapshotNode);
        assertEquals(42, ApiUrls.snapshotDeviceType);
    }

    @Test
    public void aRefusedStreamShowsTheRetryWhichStartsTheStreamOnceLicensed() throws Exception {
        RemoteLive live = new RemoteLive(47, 47001);
        // The camera allows remote live but refuses getstream, so the status panel shows; once
        // getstream is "1", tapping the status icon must start previewing and hide the panel.
        live.camera.license.put("remote_live_enable", "1");
        live.camera.license.put("getstream", "0");
        PtzLiveFragment page = RemoteLive.top(live.open().get(), PtzLiveFragment.class);
        View panel = page.getView().findViewById(R.id.status_panel);
        await(() -> panel.getVisibility() == View.VISIBLE ? true : null);
        live.camera.license.put("getstream", "1");
        page.getView().findViewById(R.id.status_icon).performClick();
        await(() -> page.isPreviewing ? true : null);
        assertEquals(View.GONE, panel.getVisibility());
    }
}
