/*
 * Robolectric tests of the V2 live page once its stream plays. Each test builds a RemoteLive
 * camera, opens the monitor screen and waits through RemoteLive.playing until frames are cached
 * and the controls are enabled. It then clicks a control and polls with await until the camera's
 * recorded menu, params or request counts and the page's own state agree. The tearDown call to
 * RemoteLive.after closes the opened screen and resets the Rx scheduler hook, so one test's screen
 * and clock do not carry into the next.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import static com.mibetro.dashcam.ui.activity.cellularnet.RemoteLive.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Switch;

import com.mibetro.dashcam.R;
import com.mibetro.midrive.app.AppStatics;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class P2PLiveV2FragmentTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    @After
    public void tearDown() {
        RemoteLive.after();
    }

    @Test
    public void micButtonMutesTheCameraAndChangesItsIcon() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        P2PLiveV2Fragment page = RemoteLive.playing(live.open());

        page.micButton.performClick();
        // Both sides must agree before the icon is checked: the camera's menu holds audioin_mute
        // as "1" and the page's own hisiMenu copy reads the same, so the icon is read only after
        // the page has taken the camera's answer.
        await(() -> "1".equals(live.camera.menu.get("audioin_mute")) && "1".equals(page.hisiMenu.getAudioin_mute()) ? true : null);
        assertEquals(R.drawable.dc_ic_main_voice_close, shadowOf(page.micButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void switchingCameraSendsTheNextSensor() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        P2PLiveV2Fragment page = RemoteLive.playing(live.open());
        // The camera's state says a rear camera is on; front ("0") goes to the inside camera.
        com.mibetro.dashcam.ui.view.DvrStatusView state = page.getView().findViewById(R.id.dvr_state);
        // Waits until the status view holds a status and the button is enabled, so the click acts
        // on the camera state described above.
        await(() -> state.getDvrStatus() != null && page.changeCameraButton.isEnabled() ? true : null);

        page.changeCameraButton.performClick();
        // Sensor "2" in the camera's params shows the page sent the sensor after the one the state
        // reports.
        await(() -> "2".equals(live.camera.params.get("wifistream.sensor")) ? true : null);
    }

    @Test
    public void shortRecordingIsPolledUntilDone() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        // With recordPolls set to 3, the test expects exactly three getshortrecord.cgi requests
        // before the page leaves the recording state.
        live.camera.recordPolls = 3;
        P2PLiveV2Fragment page = RemoteLive.playing(live.open());

        page.recordButton.performClick();
        // The recording flag must first turn true with the record button selected; polling then
        // goes on until it turns false.
        await(() -> page.recording ? true : null);
        assertTrue(page.recordButton.isSelected());
        await(() -> !page.recording ? true : null);
        assertEquals(3, live.requests("getshortrecord.cgi"));
        assertEquals(page.getString(R.string.dc_remote_short_record_complete), ShadowToast.getTextOfLatestToast());
        // The mic button is enabled once the recording has ended.
        assertTrue(page.micButton.isEnabled());
    }

    @Test
    public void settingsPageChangesTheCameraAndTheLivePagesMenu() throws Exception {
        RemoteLive live = new RemoteLive(87, 87001);
        ActivityController<P2PMonitorActivity> screen = live.open();
        P2PLiveV2Fragment page = RemoteLive.playing(screen);
        View setting = page.getView().findViewById(R.id.setting);
        // The settings button is clicked only after it is enabled.
        await(() -> setting.isEnabled() ? true : null);

        setting.performClick();
        P2PSettingFragment settings = RemoteLive.top(screen.get(), P2PSettingFragment.class);
        // The parking switch is found by its tag once the settings fragment has a view; await
        // returns the Switch itself as its non-null result.
        Switch parking = await(() -> settings.getView() == null ? null : settings.getView().findViewWithTag("parking_on"));
        parking.performClick();
        await(() -> "1".equals(live.camera.menu.get("parking_on")) ? true : null);

        // Back from settings puts the same V2 page instance on top, and its hisiMenu then holds
        // the parking value the switch set.
        screen.get().onBackPressed();
        RemoteLive.top(screen.get(), P2PLiveV2Fragment.class);
        assertEquals("1", page.hisiMenu.getParking_on());
    }
}
