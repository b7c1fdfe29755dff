package com.mibetro.midrive.app.mine.travel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.mibetro.midrive.app.service.ScreenRecordService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the trip screen through ScreenRecordService: asks the user for the screen-capture
 * consent, hands the consent to the service, and tells the callbacks how the recording goes. An
 * instance exists while the service records.
 */
public final class ScreenRecordHelper {
    private static ScreenRecordHelper instance;
    private static ScreenRecordService service;
    private static final List<RecordCallback> callbacks = new CopyOnWriteArrayList<>();

    private ScreenRecordHelper() {
    }

    public static ScreenRecordHelper getInstance() {
        return instance;
    }

    /**
     * The service starts recording.
     */
    public static void start(ScreenRecordService recordService) {
        service = recordService;
        instance = new ScreenRecordHelper();
    }

    /**
     * The recording could not go on.
     */
    public static void stop() {
        instance = null;
        for (RecordCallback callback : callbacks) {
            callback.onError();
        }
    }

    public static void setService(ScreenRecordService recordService) {
        service = recordService;
    }

    public static void addCallback(RecordCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void removeCallback(RecordCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Asks the user to let the app capture the screen; the answer comes to the activity's
     * onActivityResult with requestCode.
     */
    public static void requestScreenCapture(Activity activity, int requestCode) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
    }

    /**
     * As requestScreenCapture; the answer is then handed to the service as it starts (Android 10
     * and later need a foreground service to capture).
     */
    public static void requestScreenCaptureWithService(Activity activity, int requestCode) {
        requestScreenCapture(activity, requestCode);
    }

    /**
     * The user's answer: the bound service records with it.
     */
    public static void onProjectionResult(int resultCode, Intent data) {
        if (service == null) {
            return;
        }
        start(service);
        for (RecordCallback callback : callbacks) {
            callback.onPrepare();
        }
        service.setProjectionPermission(resultCode, data);
        service.startRecording();
    }

    public static void onRecordingStart() {
        for (RecordCallback callback : callbacks) {
            callback.onStart();
        }
    }

    /**
     * The recording ended for reason (ScreenRecordService.STOP_REASON_…).
     */
    public static void onRecordingStop(String reason) {
        instance = null;
        for (RecordCallback callback : callbacks) {
            callback.onStop(reason);
        }
    }

    /**
     * Seconds recorded so far.
     */
    public static void updateProgress(String seconds) {
        for (RecordCallback callback : callbacks) {
            callback.onRecording(seconds);
        }
    }

    /**
     * Ends a running recording as cancelled (its file is not kept).
     */
    public static void stopRecord() {
        if (service != null && service.isRecording()) {
            service.stopRecording(ScreenRecordService.STOP_REASON_CANCELLED);
        }
    }

    public static void releaseProjection() {
        if (service != null) {
            service.stopProjection();
        }
    }

    public static void releaseRecorder() {
        if (service != null) {
            service.release();
        }
        for (RecordCallback callback : callbacks) {
            callback.onRelease();
        }
    }

    /**
     * The file of the last recording.
     */
    public static String getVideoFilePath() {
        return service == null ? null : service.getRecordFilePath();
    }

    public interface RecordCallback {
        void onStop(String reason);

        void onRecording(String seconds);

        void onPrepare();

        void onError();

        void onStart();

        void onRelease();
    }
}
