package com.mibetro.dashcam.ui.activity.cellularnet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.midrive.base.utils.SpUtils;
import com.tutk.IOTC.TutkCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;
import dashcamdevice.DashcamDeviceStandIn;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * A 4G camera for the remote live tests: the device stored on the phone, the backend's record of
 * it, its P2P side (TUTK stand-in) and its HTTP side (device stand-in, given a stream licence
 * here); Rx timers run on a test clock.
 */
final class RemoteLive {
    static final String ID = "cam4g";
    final BackendStandIn backend = BackendStandIn.start();
    final DashcamDeviceStandIn camera = DashcamDeviceStandIn.start();
    final TestScheduler clock = new TestScheduler();
    final JSONObject record = new JSONObject(true);
    private static ActivityController<P2PMonitorActivity> opened;

    /** A camera of this model (type/module), online and with an hour of live time. */
    RemoteLive(int type, int module) throws Exception {
        com.mibetro.midrive.app.AppStartTest.await(() -> com.mibetro.midrive.app.service.AppContext.getInstance().getAppConfigs());
        com.mibetro.midrive.app.AppStatics.signIn(42L);
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        camera.reset();
        camera.license.put("getstream", "1");
        SpUtils.put(RuntimeEnvironment.getApplication(), ApiUrls.KEY_DEVICE_ADDRESS, camera.address());
        DBDevice device = new DBDevice();
        device.setDeviceId(ID);
        device.setType(type);
        device.setModule(module);
        device.setWifiPublicKey(camera.publicKey());
        DeviceDatabase.getInstance(RuntimeEnvironment.getApplication()).saveDevice(device);
        record.put("status", 2);
        record.put("allowPullAlive", 0);
        record.put("deviceNetworkLevel", 1);
        record.put("tutkUID", "UID4G");
        record.put("tutkToken", "p2ptok");
        record.put("remainingTs", 3600000L);
        @SuppressWarnings("unchecked")
        Map<String, Object> devices = (Map<String, Object>) backend.state.computeIfAbsent("liveDevices", k -> new java.util.concurrent.ConcurrentHashMap<>());
        devices.put(ID, record);
        TutkCamera.reset("UID4G", "p2ptok");
        portStatus();
    }

    /** The camera's answer to the next connect: relayed (80 -> 1), stream 3 on 554. */
    static void portStatus() {
        TutkCamera.reply(0, 0x0911, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(80).putInt(1).putInt(554).putInt(3).array());
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            TutkCamera.video(0, ("frame" + i).getBytes(), i == 0, 1000 + i);
        }
    }

    ActivityController<P2PMonitorActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PMonitorActivity.class);
        intent.putExtra(P2PMonitorActivity.DEVICE_ID_EXTRA, ID);
        return open(intent);
    }

    /** The live screen as the app started it. */
    ActivityController<P2PMonitorActivity> open(Intent intent) {
        opened = Robolectric.buildActivity(P2PMonitorActivity.class, intent).setup();
        return opened;
    }

    /** A V2 live page whose licensed stream plays and whose controls are on. */
    static P2PLiveV2Fragment playing(ActivityController<P2PMonitorActivity> screen) throws Exception {
        P2PLiveV2Fragment page = top(screen.get(), P2PLiveV2Fragment.class);
        // The stream started (its player in place): the camera's frames come now.
        await(() -> page.getView().findViewById(com.mibetro.dashcam.R.id.status_panel).getVisibility() == android.view.View.GONE ? true : null);
        frames(3);
        await(() -> ((CellularLivePlayer) page.streamPlayer).getCachedPackets() > 0 ? true : null);
        await(() -> page.hisiMenu != null && page.micButton.isEnabled() ? true : null);
        return page;
    }

    /** How many requests for this CGI the camera got. */
    long requests(String cgi) {
        return camera.requests.stream().filter(r -> r.contains(cgi)).count();
    }

    /** Moves the Rx clock on and lets the main thread run what it brings. */
    void advance(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for the value (30 s at most) while the main thread runs, its clock moving 100 ms a
     * round so that delayed work comes due.
     */
    static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    static <T> T top(P2PMonitorActivity activity, Class<T> page) throws InterruptedException {
        return await(() -> page.isInstance(activity.getTopFragment()) ? page.cast(activity.getTopFragment()) : null);
    }

    /** The open dialog showing this text, or null. */
    static Dialog dialogWith(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text) ? dialog : null;
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Closes the screen (and so its P2P client) and puts the Rx clock back. */
    static void after() {
        if (opened != null && !opened.get().isDestroyed()) {
            opened.pause().stop().destroy();
        }
        opened = null;
        RxJavaPlugins.reset();
    }
}
