/*
 * Tests the cellular live-view screen through RemoteLive, which opens a P2PMonitorActivity for a
 * type 87, module 87001 camera and counts the HTTP requests that camera receives. The tests cover
 * licensing and menu reading once the stream is prepared, reopening the stream after a pause, and
 * snapshot retries while the camera reports busy.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import static com.mibetro.dashcam.ui.activity.cellularnet.RemoteLive.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.midrive.app.AppStatics;
import com.tutk.IOTC.TutkCamera;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    @After
    public void tearDown() {
        // RemoteLive.after runs after every test, passing or failing.
        RemoteLive.after();
    }

        @Test
    public void licensedStreamPlaysAndTheMenuIsReadWhenPrepared() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        P2PLiveV2Fragment page = RemoteLive.playing(live.open());
        // The license is requested exactly once and the menu at least once. The player has cached
        // three packets, and audio-in mute reads "0" from the menu.
        assertTrue(live.requests("getstreamlicense.cgi") == 1 && live.requests("getmenu.cgi") >= 1);
        assertEquals(3, ((CellularLivePlayer) page.streamPlayer).getCachedPackets());
        assertEquals("0", page.hisiMenu.getAudioin_mute());
    }

    @Test
    public void streamPausedInTheBackgroundIsReopenedOnResume() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        ActivityController<P2PMonitorActivity> screen = live.open();
        P2PLiveV2Fragment page = RemoteLive.playing(screen);
        // The player is read by reflection so its identity can be compared after the resume.
        Object player = ReflectionAccess.player(page);

        screen.pause();
        // Stopping AV session 0 while paused leads the fragment to set needReconnect, which the
        // resume acts on.
        TutkCamera.stopAv(0);
        await(() -> ReflectionAccess.needReconnect(page) ? true : null);
        screen.resume();
        // The stream is opened again, into a new player.
        await(() -> ReflectionAccess.player(page) != player ? true : null);
        // Four new frames fill the new player, whose packet count restarts from zero.
        RemoteLive.frames(4);
        await(() -> ((CellularLivePlayer) page.streamPlayer).getCachedPackets() == 4 ? true : null);
        assertEquals(screen.get().getString(R.string.dc_snapshot_device_connected), screen.get().getTitle().toString());
    }

    @Test
    public void snapshotIsRetriedWhileTheCameraIsBusyThenSaved() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With one busy answer, the first takesnapshot request is busy and the retry a second
        // later succeeds, which is why exactly 2 requests are expected.
        live.camera.snapshotBusy = 1;
        P2PLiveV2Fragment page = RemoteLive.playing(live.open());

        page.photoButton.performClick();
        await(() -> {
            // Each poll advances one second, the retry delay.
            live.advance(1);
            return ApiUrls.snapshotNode;
        });
        assertEquals("IMG1.jpg", ApiUrls.snapshotNode.getName());
        assertEquals(87, ApiUrls.snapshotDeviceType);
        assertEquals(2, live.requests("takesnapshot.cgi"));
    }

    @Test
    public void snapshotStillBusyAfterFourRetriesIsReported() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Ten busy answers outlast the retries. The first request plus four retries makes 5, after
        // which no file is listed and no snapshot is saved.
        live.camera.snapshotBusy = 10;
        ActivityController<P2PMonitorActivity> screen = live.open();
        P2PLiveV2Fragment page = RemoteLive.playing(screen);

        page.photoButton.performClick();
        // Each busy answer is asked again a second later.
        for (int i = 2; i <= 5; i++) {
            int asked = i;
            await(() -> {
                live.advance(1);
                return live.requests("takesnapshot.cgi") == asked ? true : null;
            });
        }
        // The error callback closed the capture dialog.
        await(() -> org.robolectric.util.ReflectionHelpers.getField(page, "progressDialog") == null ? true : null);
        assertEquals(5, live.requests("takesnapshot.cgi"));
        assertNull(ApiUrls.snapshotNode);
        assertTrue(live.requests("getfilelist.cgi") == 0);
    }
}
