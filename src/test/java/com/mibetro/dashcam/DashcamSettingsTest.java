package com.mibetro.dashcam;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DvrState;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.ui.presenter.impl.DeviceSettingPresenter;
import com.mibetro.dashcam.ui.presenter.impl.KeepScreenHelper;
import com.mibetro.dashcam.ui.presenter.impl.SettingsPresenter;
import com.mibetro.midrive.app.AppStatics;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dashcamdevice.DashcamDeviceStandIn;

/** Camera settings changed from a camera's screen reach the camera and update the screen. */
@RunWith(RobolectricTestRunner.class)
public class DashcamSettingsTest {
    @Rule
    public final AppStatics statics = new AppStatics();
    private DashcamDeviceStandIn camera;
    private ActivityController<MainActivity> page;
    private final List<SettingMenu> changed = new ArrayList<>();

    @Before
    public void cameraAndScreen() {
        camera = DashcamDeviceTest.camera();
        DBDevice device = new DBDevice();
        device.setDeviceId("SN7");
        device.setType(95);
        device.setModule(95003);
        DeviceDatabase.getInstance(RuntimeEnvironment.getApplication()).saveDevice(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("deviceId", "SN7");
        page = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the snack message and takes it off the screen. */
    static String snack(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        TextView bar = await(() -> root.findViewById(com.google.android.material.R.id.snackbar_text));
        View layout = bar;
        while (layout.getParent() != null && ((View) layout.getParent()).getId() != android.R.id.content) {
            layout = (View) layout.getParent();
        }
        ((ViewGroup) layout.getParent()).removeView(layout);
        return bar.getText().toString();
    }

    private DeviceSettingPresenter hisiPresenter(DvrState state) {
        return new DeviceSettingPresenter(page.get(), state, changed::add);
    }

    @Test
    public void hisiSettingChangesReachTheCameraAndTheScreen() throws Exception {
        camera.dvrState.put("backcammodel", "2");
        DvrState state = new DvrState();
        DeviceSettingPresenter presenter = hisiPresenter(state);
        String ok = page.get().getString(com.mibetro.midrive.base.R.string.modify_success);

        presenter.setRearview(SettingMenu.REARVIEW, "1");
        assertEquals(ok, snack(page.get()));
        presenter.setBackSensorRecord(SettingMenu.BACKSENSORREC, "1");
        assertEquals(ok, snack(page.get()));
        presenter.setTransparentMode(SettingMenu.REAR_TRANSPARENT_MODE, "1");
        assertEquals(ok, snack(page.get()));
        presenter.setParkingMonitor(SettingMenu.PARK_MONITOR_THRESHOLD, "3");
        assertEquals(ok, snack(page.get()));
        assertEquals(List.of("1", "1", "1", "3"), List.of(camera.menu.get("rearview"), camera.menu.get("backsensorrec"),
                camera.menu.get("transparent_mode"), camera.menu.get("parking_threshold")));
        assertEquals(List.of("1", "1", "1", "3", "0"), List.of(state.getRearview(), state.getBacksensorrec(),
                state.getTransparent_mode(), state.getParking_threshold(), state.getParking_on()));
        assertEquals(List.of(SettingMenu.REARVIEW, SettingMenu.BACKSENSORREC, SettingMenu.REAR_TRANSPARENT_MODE,
                SettingMenu.PARK_MONITOR_THRESHOLD), changed);

        // A front resolution that lowers the other cameras' is sent again once confirmed.
        camera.frontResolutionNeedsConfirm = true;
        presenter.setResolution(SettingMenu.FRONT_CAMERA, "2160P");
        Dialog confirm = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                page.get().getString(R.string.dc_change_font_solution_tips)) ? ShadowDialog.getLatestDialog() : null);
        assertEquals("1440P", camera.menu.get("front_resolution"));
        assertTrue(clickText(confirm.getWindow().getDecorView(), page.get().getString(com.mibetro.midrive.base.R.string.confirm)));
        assertEquals(ok, snack(page.get()));
        assertEquals("2160P", camera.menu.get("front_resolution"));
        assertEquals("2160P", state.getFront_resolution());
    }

    @Test
    public void withoutRearCameraOrOnACameraErrorTheFailureShows() throws Exception {
        DvrState state = new DvrState();
        DeviceSettingPresenter presenter = hisiPresenter(state);
        camera.dvrState.put("backcammodel", "0");
        presenter.setRearview(SettingMenu.REARVIEW, "1");
        String noRear = page.get().getString(R.string.dc_rearview_fail);
        await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(noRear) ? true : null);
        assertEquals("0", camera.menu.get("rearview"));

        camera.menu.remove("collision_detection_sens");
        presenter.setCollisionSens(SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY, "2");
        assertEquals(page.get().getString(com.mibetro.midrive.base.R.string.modify_fail), snack(page.get()));
        assertNull(state.getRearview());
        assertNull(state.getCollision_detection_sens());
        assertTrue(changed.isEmpty());
    }

    @Test
    public void sdCardFormatEndsInSuccessOnceTheCameraIsReady() throws Exception {
        List<SettingMenu> redrawn = new ArrayList<>();
        SettingsPresenter presenter = new SettingsPresenter(page.get(), new MenuSettings(), new SettingsPresenter.SettingsAdapter() {
            @Override
            public void updateItem(SettingMenu menu) {
                redrawn.add(menu);
            }

            @Override
            public void notifyDataSetChanged() {
            }
        });
        camera.formatBusyChecks = 2;
        presenter.formatSdCard();
        String done = page.get().getString(R.string.dc_sd_format_success);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return page.get().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        });
        assertEquals(done, snack(page.get()));
        assertFalse(presenter.isFormatting());
        assertEquals(List.of("/cgi-bin/cardv/sdformat.cgi", "/cgi-bin/cardv/getsdformatstatus.cgi",
                "/cgi-bin/cardv/getsdformatstatus.cgi", "/cgi-bin/cardv/getsdformatstatus.cgi"), camera.requests);
        assertTrue(redrawn.isEmpty());
    }

    @Test
    public void theKeepScreenSettingHoldsTheScreenOnWhileTheCameraScreenIsShown() {
        View view = page.get().findViewById(android.R.id.content);
        KeepScreenHelper.create(view, page.get());
        assertTrue(view.getKeepScreenOn());
        page.pause();
        assertFalse(view.getKeepScreenOn());
        page.resume();
        assertTrue(view.getKeepScreenOn());
    }
}
