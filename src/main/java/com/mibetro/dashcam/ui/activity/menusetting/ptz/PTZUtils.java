package com.mibetro.dashcam.ui.activity.menusetting.ptz;

import com.mibetro.dashcam.interactor.hisicardvapi.PtzAngleRequest;
import com.mibetro.dashcam.model.hisi.PTZAngle;
import com.mibetro.dashcam.ui.view.PTZControlView;
import com.mibetro.midrive.base.BaseApplication;

import callback.ApiCallback;

/**
 * Drives a pan/tilt camera's head (turn, read, calibrate) and keeps its two control views (the
 * page's and the full-screen one) in step. Answers come on the main thread.
 */
public final class PTZUtils {
    public interface AngleCallback<T> {
        void onSuccess(T result);

        void onFailure(String message);
    }

    public interface Callback<T> extends AngleCallback<T> {
    }

    private PTZUtils() {
    }

    private static PtzAngleRequest request(AngleCallback<PTZAngle> callback) {
        return new PtzAngleRequest(BaseApplication.getAppContext(), new ApiCallback<PTZAngle>() {
            @Override
            public void onError(int code, String msg) {
                callback.onFailure(msg);
            }

            @Override
            public void onResponse(PTZAngle angle) {
                callback.onSuccess(angle);
            }
        });
    }

    /** Turns the head the whole way and back home; the callback gets the angle then. */
    public static void calibrate(int dpi, String command, AngleCallback<PTZAngle> callback) {
        request(callback).calibrate(dpi, command);
    }

    /**
     * direction "0" or "1"; mode "0" one step, "1" starts turning, "2" stops.
     */
    public static void rotate(String direction, String mode, AngleCallback<PTZAngle> callback) {
        request(callback).rotate(direction, mode);
    }

    public static void controlPtz(String direction, String mode, AngleCallback<PTZAngle> callback) {
        rotate(direction, mode, callback);
    }

    public static void getPTZAngle(AngleCallback<PTZAngle> callback) {
        request(callback).getAngle();
    }

    public static void getPtzAngle(AngleCallback<PTZAngle> callback) {
        getPTZAngle(callback);
    }

    /** Whether the head is short of both its ends. */
    public static boolean canRotate(float angle, float maxAngle) {
        return angle > 0 && angle < maxAngle;
    }

    public static boolean canTurn(float angle, float maxAngle) {
        return canRotate(angle, maxAngle);
    }

    public static void setAllEnabled(PTZControlView normal, PTZControlView fullscreen, boolean enabled) {
        normal.setEnable(enabled);
        fullscreen.setEnable(enabled);
    }

    public static void setControlEnabled(PTZControlView normal, PTZControlView fullscreen, boolean enabled) {
        setAllEnabled(normal, fullscreen, enabled);
    }

    /** Enables the direction "0" button (first true) or the direction "1" one on both views. */
    public static void setDirectionEnabled(PTZControlView normal, PTZControlView fullscreen, boolean first, boolean enabled) {
        normal.getButton(first).setEnabled(enabled);
        fullscreen.getButton(first).setEnabled(enabled);
    }

    /**
     * Marks the held button on both views (released false) or unmarks it; second true for the
     * direction "1" button.
     */
    public static void updateSelection(PTZControlView normal, PTZControlView fullscreen, boolean released, boolean second) {
        normal.getButton(!second).setSelected(!released);
        fullscreen.getButton(!second).setSelected(!released);
    }

    public static void updatePressState(PTZControlView normal, PTZControlView fullscreen, boolean released, boolean second) {
        updateSelection(normal, fullscreen, released, second);
    }
}
