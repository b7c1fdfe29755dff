/*
 * Records the device screen to an H.264 MP4 file through MediaProjection, feeding a MediaRecorder
 * surface from a mirroring virtual display. A client either starts the service with the projection
 * result code and data in its intent, or binds through LocalBinder and calls
 * setProjectionPermission then startRecording. While recording, a main-thread handler ticks each
 * second to report elapsed seconds to ScreenRecordHelper, check free storage and stop at the map
 * setting's record duration. stopRecording tears everything down, keeps the file only when the
 * full duration was reached, and stops the service if it was started.
 */
package com.mibetro.midrive.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.mine.travel.helper.ScreenRecordHelper;
import com.mibetro.midrive.base.map.model.MapSetting;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.MapSettingManager;
import com.mibetro.midrive.base.utils.StorageUtils2;
import com.mibetro.midrive.base.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;

/**
 * 功能： MP4录屏（H264编码）
 */
public class ScreenRecordService extends Service implements Handler.Callback {

    private static final String TAG = "ScreenRecordService";

    /**
     * Returned from onBind so a client in the same process can call this service's methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public ScreenRecordService getService() {
            return ScreenRecordService.this;
        }
    }

    private static final int MSG_TICK = 110;

    private MediaProjectionManager projectionManager;

    private Intent projectionData;
    private int resultCode;
    private MediaRecorder recorder;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private String filePath;
    /**
     * Placeholder metrics; readScreenMetrics replaces them in onCreate with the real display size,
     * density and refresh rate.
     */
    private int density = 480;
    private int width = 1080;
    private int height = 2260;
    private int refreshRate;
    /**
     * Set only once recorder.start succeeds and cleared by stopRecording and release; it guards
     * against starting or stopping twice.
     */
    private boolean recording;
    /**
     * Seconds counted by MSG_TICK since the start. Compared with the record duration to decide
     * between completing the file and discarding it.
     */
    private int elapsedSeconds = 0;
    private Handler handler;
    /**
     * True once onStartCommand has run, so stopRecording knows to leave the foreground and stop
     * the service.
     */
    private boolean started = false;
    /**
     * Set when stopRecording has stopped the projection and unregistered its callback, so
     * onDestroy does not unregister again.
     */
    private boolean projectionReleased;
    private MapSetting setting;

    public static final String SCREEN_DP_KEY = "ScreenRecordService_screen_dp";

    public static final String STOP_REASON_COMPLETED = "录制完成";
    public static final String STOP_REASON_CANCELLED = "录制取消";
    public static final String STOP_REASON_LOW_STORAGE = "存储空间不足";

    /**
     * Known densities map to fixed bitrates; for example 480 gives 2,000,000. Any other dp uses
     * fps times 4.8 times dp, so fps 30 and dp 1000 give 144,000.
     */
    private static int calcBitrate(int fps, int dp) {
        int bitrate;
        switch (dp) {
            case 240:
                bitrate = 384000;
                break;
            case 360:
                bitrate = 1000000;
                break;
            case 480:
                bitrate = 2000000;
                break;
            case 720:
                bitrate = 4000000;
                break;
            case 1080:
                bitrate = 10000000;
                break;
            default:
                bitrate = (int) (fps * 4.8 * dp);
                break;
        }
        return bitrate;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        recording = false;
        recorder = new MediaRecorder();
        // Ticks are handled by handleMessage on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        readScreenMetrics();
        setting = MapSettingManager.getInstance().getMapSetting();
    }

    /**
     * 启动前台服务通知
     */
    private void showForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(getString(R.string.screen_is_recording))
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id matches the channel created below, which must exist for the
            // notification to show on API 26 and up.
            builder.setChannelId("notification_id");
        }
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = NotificationHelper.createChannel("notification_id",
                    "notification_name", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // Notification id 111 identifies this foreground notification until stopForeground removes
        // it.
        startForeground(111, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started = true;

        // Only API 29 and up use this path. The service enters the foreground before asking for
        // the projection, as the platform requires there, and a projection is created only if
        // setProjectionPermission has not already made one.
        if (Build.VERSION.SDK_INT > 28) {
            showForegroundNotification();
            resultCode = intent.getIntExtra("code", -1);
            projectionData = intent.getParcelableExtra("data");
            if (projectionManager == null) {
                projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
            if (projectionManager != null && projection == null) {
                projection = projectionManager.getMediaProjection(resultCode, projectionData);
            }
            // 注册回调
            projection.registerCallback(projectionCallback, handler);

            // Starts the helper only if it is not already running, then begins recording unless a
            // recording is in progress.
            if (ScreenRecordHelper.getInstance() == null) {
                ScreenRecordHelper.start(this);
            }
            if (!isRecording()) {
                startRecording();
            }
        }
        // If the process is killed, the system restarts the service and redelivers this intent, so
        // the projection extras are available again.
        return START_REDELIVER_INTENT;
    }

    private MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onCapturedContentResize(int width, int height) {
            super.onCapturedContentResize(width, height);
        }

        @Override
        public void onCapturedContentVisibilityChanged(boolean isVisible) {
            super.onCapturedContentVisibilityChanged(isVisible);
        }

        @Override
        public void onStop() {
            super.onStop();
        }
    };

    public boolean isRecording() {
        return recording;
    }

    private void createDisplay() {
        // The display mirrors the screen at the measured size and density straight into the
        // recorder's input surface, so the recorder must be prepared before this runs.
        virtualDisplay = projection.createVirtualDisplay("MainScreen", width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
    }

    private void readScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        density = metrics.densityDpi;
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        refreshRate = (int) wm.getDefaultDisplay().getRefreshRate();
    }

    public void pauseRecording() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    public void resumeRecording() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    public boolean startRecording() {
        if (recording) {
            return false;
        }

        // Reuses the projection from onStartCommand or setProjectionPermission when present;
        // otherwise it requests one from the stored result code and data.
        if (projection == null) {
            projection = projectionManager.getMediaProjection(resultCode, projectionData);
        }
        try {
            prepareRecorder();
        } catch (Exception e) {
            // A prepare failure stops the helper and reports false, and no display is created.
            ScreenRecordHelper.stop();
            return false;
        }

        createDisplay();
        try {
            recorder.start();
            ScreenRecordHelper.onRecordingStart();

            handler.sendEmptyMessageDelayed(MSG_TICK, 1000);

            recording = true;
        } catch (Exception e) {
            e.printStackTrace();
            virtualDisplay.release();
            virtualDisplay = null;
            ScreenRecordHelper.stop();
            return false;
        }
        // If recorder.start threw, the display is released, the helper is stopped as after a
        // prepare failure, recording stays false, no tick is scheduled and false is returned.
        return true;
    }

    /**
     * Receives the file emitted once stopRecording hands the finished recording to downloadFile,
     * and makes it the reported path.
     */
    private void setRecordFile(File file) throws Exception {
        filePath = file.getAbsolutePath();
        Logger.d("===> mRecordFilePath:" + file.getAbsolutePath());
    }

    @SuppressLint("CheckResult")
    public boolean stopRecording(String stopReason) {
        if (!recording) {
            return false;
        }

        // Cleared first so later calls return false without touching the released objects.
        recording = false;
        try {
            recorder.stop();
            recorder.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        virtualDisplay.release();
        projection.stop();
        projectionReleased = true;
        projection.unregisterCallback(projectionCallback);
        // The projection is dropped on every path, so a new recording must obtain a fresh one.
        projection = null;

        handler.removeMessages(MSG_TICK);
        ScreenRecordHelper.onRecordingStop(stopReason);

        // With a duration of 60, a stop at 45 seconds deletes the file, as with a cancel or low
        // storage. The completing stop at 60 keeps the file and passes it to downloadFile.
        if (elapsedSeconds < setting.getRecordDuration()) {
            StorageUtils2.delete(new File(filePath));
        } else {
            File file = new File(filePath);
            MiDrive.getInstance(this).downloadFile(file.getAbsolutePath(), true)
                    .subscribe(this::setRecordFile, ThreadUtils.ERROR_CONSUMER);
        }
        elapsedSeconds = 0;

        if (started) {
            stopForeground(true);
            stopSelf();
        }

        return true;
    }

    private void prepareRecorder() throws IOException, IllegalStateException {
        // Each recording gets a new file in the record directory, named by the current time in
        // milliseconds.
        filePath = new File(StorageUtils2.getRecordDir(), System.currentTimeMillis() + ".mp4").getAbsolutePath();

        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        // Reset returns a reused recorder to its initial state. The setters below then follow
        // MediaRecorder's required order of source, format, output and encoder settings before
        // prepare.
        recorder.reset();
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(filePath);
        recorder.setVideoSize(width, height);

        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoEncodingBitRate(calcBitrate(width, height));
        recorder.setVideoFrameRate(refreshRate);
        recorder.prepare();
    }

    public void setProjectionPermission(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.projectionData = data;
        // Obtains the projection immediately, so a later startRecording or onStartCommand reuses
        // it instead of requesting another.
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (projectionManager != null) {
            projection = projectionManager.getMediaProjection(this.resultCode, this.projectionData);
        }
    }

    public boolean hasProjection() {
        return projection != null && projectionData != null;
    }

    public void stopProjection() {
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    public void release() {
        stopProjection();

        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        // Returns the service to a state where setProjectionPermission must run again before
        // recording, and drops every pending tick.
        projectionData = null;
        recording = false;
        elapsedSeconds = 0;
        handler.removeCallbacksAndMessages(null);
    }

    public String getRecordFilePath() {
        return filePath;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TICK) {
            // Free storage is divided by 1024 twice. Below 10, the recording stops with the
            // low-storage reason and no further tick is scheduled.
            long availableSize = StorageUtils2.getAvailableSize() / 1024 / 1024;
            if (availableSize < 10) {
                stopRecording(STOP_REASON_LOW_STORAGE);
                elapsedSeconds = 0;
                return true;
            }
            ScreenRecordHelper.updateProgress(String.valueOf(++elapsedSeconds));
            // Each tick schedules the next until the count reaches the duration; with a duration
            // of 60, the 60th tick stops with the completed reason.
            if (elapsedSeconds < setting.getRecordDuration()) {
                handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
            } else if (elapsedSeconds == setting.getRecordDuration()) {
                stopRecording(STOP_REASON_COMPLETED);
                elapsedSeconds = 0;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when stopRecording has already done so.
        if (projection != null && !projectionReleased) {
            projection.unregisterCallback(projectionCallback);
        }
    }
}
