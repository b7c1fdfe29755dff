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

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.ui.activity.bind.BindActivity;
import com.mibetro.dashcam.ui.activity.firstguide.DeviceGuideActivity;
import com.mibetro.dashcam.ui.activity.firstguide.presenter.BasePresenter;
import com.mibetro.dashcam.ui.activity.firstguide.presenter.MstarGuidePresenterImpl;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

import dashcamdevice.DashcamDeviceStandIn;

/** A camera's first-use guide sets its language, recording and work mode, then stores the device. */
@RunWith(RobolectricTestRunner.class)
public class DashcamGuideTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    private DashcamDeviceStandIn camera;

    @Before
    public void signedInOnTheCamerasWifi() {
        camera = DashcamDeviceTest.camera();
        AppStatics.signIn(42L);
    }

    private static <T> T await1(Single<T> single) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        single.subscribe(got::set, got::set);
        Object value = await(got::get);
        if (value instanceof Throwable) {
            throw new AssertionError(value);
        }
        @SuppressWarnings("unchecked") T t = (T) value;
        return t;
    }

    private static DeviceGuideActivity guide(Intent intent) {
        return Robolectric.buildActivity(DeviceGuideActivity.class, intent).setup().get();
    }

    @Test
    public void aHisiCameraBoundInGuideModeIsGuidedThenStored() throws Exception {
        camera.attr.put("devchannel", 26001001L);
        camera.attr.put("guidemode", "1");
        camera.attr.put("softversion", "1.0.86");
        BindActivity bind = Robolectric.buildActivity(BindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindActivity.class).putExtra("plugin", "MAIHisiDashCam2")).setup().get();
        String done = bind.getString(R.string.dc_bind_done);
        await(() -> clickText(bind.getWindow().getDecorView(), done) ? true : null);
        String did = (String) camera.attr.get("did");
        assertNull("stored only after the guide", DeviceDatabase.getInstance(bind).getDevice(did));
        DeviceGuideActivity screen = guide(shadowOf(bind).getNextStartedActivity());
        BasePresenter presenter = screen.getPresenter();

        assertTrue(await1(presenter.setSettingValue(SettingMenu.TIME_LAPSE, "1")));
        assertEquals("1", camera.menu.get("lapserec_on"));
        assertEquals("1", JSON.parseObject(presenter.getMenuJson()).getString("lapserec_on"));

        assertTrue(await1(presenter.setDefaultLanguageSingle("繁體中文 (台灣)")));
        assertEquals("繁體中文 (台灣)", camera.menu.get("language_default"));
        assertEquals("中文", SpUtils.get(screen, "saved.app.intl.default_language", ""));

        presenter.saveGuideSettings(true);
        DBDevice stored = await(() -> DeviceDatabase.getInstance(screen).getDevice(did));
        assertEquals(List.of(26, 26001, 42L), List.of(stored.getType(), stored.getModule(), stored.getUserId()));
        assertNotNull(camera.clock);
        assertEquals("normal", camera.workMode);
        assertEquals("0", camera.attr.get("guidemode"));
        assertEquals("1.0.86", DeviceDatabase.getInstance(screen).getDeviceInfo(did).getFWversion());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_device_user_guide", false));
    }

    @Test
    public void anMstarCamerasGuideGoesThroughItsOwnPresenter() throws Exception {
        DBDevice device = new DBDevice();
        device.setDeviceId((String) camera.settings.get("DID"));
        device.setType(71);
        device.setModule(71001);
        device.setUserId(42L);
        MenuSettings settings = JSON.parseObject(JSON.toJSONString(camera.settings), MenuSettings.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceGuideActivity.start(host, device, settings);
        DeviceGuideActivity screen = guide(shadowOf(host).getNextStartedActivity());
        MstarGuidePresenterImpl presenter = (MstarGuidePresenterImpl) screen.getPresenter();

        assertTrue(await1(presenter.setSettingValue(SettingMenu.TIME_LAPSE, "ON")));
        assertEquals("ON", camera.settings.get("Timelapse"));
        assertEquals("ON", JSON.parseObject(presenter.getMenuJson(), MenuSettings.class).getTimelapse());
        assertTrue(await1(presenter.setDefaultLanguageSingle("Deutsch")));
        assertEquals("Deutsch", camera.settings.get("ApkLanguage"));
        assertEquals("Deutsch", SpUtils.get(screen, "saved.app.intl.default_language", ""));

        presenter.saveGuideSettings(true);
        await(() -> DeviceDatabase.getInstance(screen).getDevice(device.getDeviceId()));
        assertNotNull(camera.clock);
        assertEquals("FALSE", camera.settings.get("ApkQueryAccLine"));
        assertEquals("Deutsch", DeviceDatabase.getInstance(screen).getDeviceInfo(device.getDeviceId()).getApkLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
