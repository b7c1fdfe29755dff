/*
 * Robolectric tests of the first-use guide screen, DeviceGuideActivity, for a Hisi camera reached
 * through the bind screen and an Mstar camera started directly. Setup resets the camera, waits for
 * the app configs and signs in user 42, keeping the returned id. In each test switchOn taps a
 * setting view found by its SettingMenu tag and waits until the camera's map holds the expected
 * value. The language choice and Done follow, and the test checks the stored device, the values
 * the camera received and the MainActivity that opens.
 */
package com.mibetro.dashcam;

import static com.mibetro.dashcam.DashcamSettingsTest.clickText;
import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.ui.activity.bind.BindActivity;
import com.mibetro.dashcam.ui.activity.firstguide.DeviceGuideActivity;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import dashcamdevice.DashcamDeviceStandIn;

/** A camera's first-use guide screen: its switches and language reach the camera, Done stores the device. */
@RunWith(RobolectricTestRunner.class)
public class DashcamGuideTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    private DashcamDeviceStandIn camera;
    /**
     * Read back from signIn, so stored devices are compared with the id the app actually holds.
     */
    private long user;

    @Before
    public void signedInOnTheCamerasWifi() throws Exception {
        camera = DashcamDeviceTest.camera();
        // Waits until AppContext has app configs before any screen is built.
        await(() -> AppContext.getInstance().getAppConfigs());
        user = AppStatics.signIn(42L).getUserID();
    }

    private static DeviceGuideActivity guide(Intent intent) {
        // Built from the intent the previous screen started, so the guide sees that caller's
        // extras.
        return Robolectric.buildActivity(DeviceGuideActivity.class, intent).setup().get();
    }

    /** Switches the guide's setting and waits for the camera's answer. */
    private static void switchOn(DeviceGuideActivity screen, SettingMenu menu, Map<String, Object> camera, String key, String on)
            throws InterruptedException {
        screen.getWindow().getDecorView().findViewWithTag(menu).performClick();
        await(() -> on.equals(camera.get(key)) ? true : null);
    }

    @Test
    public void aHisiCameraBoundInGuideModeIsGuidedThenStored() throws Exception {
        camera.attr.put("devchannel", 26001001L);
        // With guidemode 1, Done on the bind screen leads into the guide instead of storing the
        // device at once.
        camera.attr.put("guidemode", "1");
        camera.attr.put("softversion", "1.0.86");
        camera.menu.put("language_support", new JSONArray(List.of("en", "繁體中文 (台灣)")));
        BindActivity bind = Robolectric.buildActivity(BindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindActivity.class).putExtra("plugin", "MAIHisiDashCam2")).setup().get();
        String done = bind.getString(R.string.dc_bind_done);
        // Taps Done as soon as it appears in the bind screen's view tree.
        await(() -> clickText(bind.getWindow().getDecorView(), done) ? true : null);
        String did = (String) camera.attr.get("did");
        // In guide mode the bind does not store the device; storing happens on the guide's Done.
        assertNull("stored only after the guide", DeviceDatabase.getInstance(bind).getDevice(did));
        DeviceGuideActivity screen = guide(shadowOf(bind).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();

        switchOn(screen, SettingMenu.TIME_LAPSE, camera.menu, "lapserec_on", "1");
        assertTrue(clickText(root, "繁體中文 (台灣)"));
        // Picking the traditional Chinese label sets the app's saved language to 中文 and the
        // camera's language_default to the label itself.
        assertEquals("中文", await(() -> ((String) SpUtils.get(screen, "saved.app.intl.default_language", "")).isEmpty()
                ? null : SpUtils.get(screen, "saved.app.intl.default_language", "")));
        assertEquals("繁體中文 (台灣)", camera.menu.get("language_default"));

        assertTrue(clickText(root, done));
        DBDevice stored = await(() -> DeviceDatabase.getInstance(screen).getDevice(did));
        assertEquals(List.of(26, 26001, user), List.of(stored.getType(), stored.getModule(), stored.getUserId()));
        // On Done the camera's clock is set, it is put in normal work mode and guidemode is
        // cleared to 0.
        assertNotNull(camera.clock);
        assertEquals("normal", camera.workMode);
        assertEquals("0", camera.attr.get("guidemode"));
        // The stored firmware version is the softversion set on the camera above.
        assertEquals("1.0.86", DeviceDatabase.getInstance(screen).getDeviceInfo(did).getFWversion());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intent to MainActivity is flagged as coming from the user guide.
        assertTrue(main.getBooleanExtra("from_device_user_guide", false));
    }

    @Test
    public void anMstarCamerasGuideGoesThroughItsOwnPresenter() throws Exception {
        DBDevice device = new DBDevice();
        device.setDeviceId((String) camera.settings.get("DID"));
        device.setType(71);
        device.setModule(71001);
        device.setUserId(user);
        // A JSON round trip copies the camera's settings map into the MenuSettings that the
        // guide's start method takes.
        MenuSettings settings = JSON.parseObject(JSON.toJSONString(camera.settings), MenuSettings.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain host activity starts the guide through the static start method, and the intent
        // it queued becomes the guide.
        DeviceGuideActivity.start(host, device, settings);
        DeviceGuideActivity screen = guide(shadowOf(host).getNextStartedActivity());

        switchOn(screen, SettingMenu.TIME_LAPSE, camera.settings, "Timelapse", "ON");
        assertTrue(clickText(screen.getWindow().getDecorView(), "Deutsch"));
        // The choice must reach the camera's ApkLanguage before Done is tapped.
        await(() -> "Deutsch".equals(camera.settings.get("ApkLanguage")) ? true : null);

        assertTrue(clickText(screen.getWindow().getDecorView(), screen.getString(R.string.dc_bind_done)));
        await(() -> DeviceDatabase.getInstance(screen).getDevice(device.getDeviceId()));
        assertNotNull(camera.clock);
        // Done also sets the camera's ApkQueryAccLine to FALSE and stores the chosen language with
        // the device info.
        assertEquals("FALSE", camera.settings.get("ApkQueryAccLine"));
        assertEquals("Deutsch", DeviceDatabase.getInstance(screen).getDeviceInfo(device.getDeviceId()).getApkLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
