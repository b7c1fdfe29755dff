package com.mibetro.dashcam.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mibetro.dashcam.interactor.hisicardvapi.HeartbeatRequest;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.Logger;

import callback.ApiCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Keeps the link to the camera whose pages are open (its album, its settings): a heartbeat to the camera every few seconds
 * while it is the app's current camera (DeviceConnectionManager); a missed beat lets go of it.
 */
public final class HeartbeatManager {
    private static final String TAG = "HeartbeatManager";
    static final long HEARTBEAT_INTERVAL_MS = 5000;
    /** The camera's heartbeat runs already; no second one was started. */
    public static final int CODE_HEARTBEAT_RUNNING = -3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final HeartbeatManager INSTANCE = new HeartbeatManager();

    private HeartbeatManager() {
    }

    public static HeartbeatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the camera's heartbeat unless it runs already; whether it was started (the camera's
     * answer comes later).
     */
    public boolean startHeartbeat(DBDevice device) {
        Context app = BaseApplication.getAppContext();
        DBDevice current = DeviceConnectionManager.getInstance(app).getCurrentDevice();
        if (current != null && current.getDeviceId().equals(device.getDeviceId())) {
            return false;
        }
        startHeartbeat(app, device, (alive, code) -> {
            Logger.i(TAG, "heartbeat of " + device.getDeviceId() + ": " + alive + " " + code);
            return Unit.INSTANCE;
        });
        return true;
    }

    /** CODE_HEARTBEAT_RUNNING: the camera's heartbeat runs already and it stays the current camera. */
    public void handleHeartbeatError(DBDevice device) {
        Logger.i(TAG, "heartbeat of " + device.getDeviceId() + " runs already");
    }

    /**
     * Starts the heartbeat: result gets (true, 0) once the camera answered the first beat, (false,
     * CODE_HEARTBEAT_RUNNING) when it runs already, or (false, the error code) when the camera
     * did not answer.
     */
    public static void startHeartbeat(Context context, DBDevice device, Function2<Boolean, Integer, Unit> result) {
        Context app = context.getApplicationContext();
        DeviceConnectionManager connection = DeviceConnectionManager.getInstance(app);
        DBDevice current = connection.getCurrentDevice();
        if (current != null && current.getDeviceId().equals(device.getDeviceId())) {
            result.invoke(false, CODE_HEARTBEAT_RUNNING);
            return;
        }
        new HeartbeatRequest(app, new ApiCallback<Boolean>() {
            @Override
            public void onResponse(Boolean alive) {
                connection.setCurrentDevice(device);
                MAIN.removeCallbacksAndMessages(null);
                MAIN.postDelayed(() -> beat(app, device.getDeviceId()), HEARTBEAT_INTERVAL_MS);
                result.invoke(true, 0);
            }

            @Override
            public void onError(int code, String error) {
                Logger.e(TAG, "heartbeat not answered: " + code + " " + error);
                result.invoke(false, code);
            }
        }).execute();
    }

    private static void beat(Context context, String deviceId) {
        DeviceConnectionManager connection = DeviceConnectionManager.getInstance(context);
        DBDevice current = connection.getCurrentDevice();
        if (current == null || !deviceId.equals(current.getDeviceId())) {
            return;
        }
        new HeartbeatRequest(context, new ApiCallback<Boolean>() {
            @Override
            public void onResponse(Boolean alive) {
                MAIN.removeCallbacksAndMessages(null);
                MAIN.postDelayed(() -> beat(context, deviceId), HEARTBEAT_INTERVAL_MS);
            }

            @Override
            public void onError(int code, String error) {
                Logger.e(TAG, "heartbeat lost: " + code + " " + error);
                connection.disconnect();
            }
        }).execute();
    }
}
