/*
 * Once the app goes to the background, this schedules timed actions on a dedicated handler thread.
 * After a delay that depends on the current screen, it broadcasts a return-to-main-page intent and
 * rebinds the camera Wi-Fi. After ten minutes it broadcasts an exit-to-app intent and rebinds
 * again. start registers a listener with ActivityManager, whose background and foreground
 * callbacks drive scheduleCheck and cancelChecks. stop clears the plugin, every queued message and
 * the listener. A message that arrives after the app has left the background is ignored.
 */
package com.mibetro.dashcam.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.ui.activity.MainActivity;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.ui.ActivityManager;
import com.mibetro.midrive.base.ui.CustomActivity;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.WifiUtils;

import functions.ResultCallback;

/**
 * 进入后台后定时回到主页并重新连接摄像头Wi-Fi，超时后退出插件
 */
public class BackgroundCheckManager {

    private static final String TAG = "o";

    /**
     * Created by the first getInstance call; the context passed on later calls is not used.
     */
    private static BackgroundCheckManager instance;

    /**
     * Values for Message.what on the handler; handleMessage acts only on MSG_BACK_TO_MAIN and
     * MSG_CLOSE_PLUGIN.
     */
    private static int MSG_BACK_TO_MAIN = 1;
    private static int MSG_RECHECK = 2;
    private static int MSG_CLOSE_PLUGIN = 3;

    private Context appContext;
    private Handler handler;
    /**
     * Device key that launchPlugin looks up in DeviceDatabase; start sets it and stop resets it to
     * null.
     */
    private String plugin;

    /**
     * Non-null only while registered with ActivityManager, so start can tell whether it already
     * registered.
     */
    private ResultCallback<CustomActivity, Boolean> activityListener;

    private BackgroundCheckManager(Context context) {
        // The application context is kept so this long-lived singleton does not hold on to an
        // Activity.
        this.appContext = context.getApplicationContext();
        if (null == handler) {
            // Messages are handled on the "check-background" thread, so launchPlugin's network
            // calls run off the main thread.
            HandlerThread handlerThread = new HandlerThread("check-background");
            handlerThread.start();
            handler = new BackgroundHandler(handlerThread.getLooper());
        }
    }

    public class BackgroundHandler extends Handler {

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        /**
         * Resets the network first. On Android 11 or newer with a known device, it rebinds to that
         * device's SSID; otherwise, or when the plugin has no database entry, it falls back to
         * rebindWifiForCams.
         */
        void launchPlugin() {

            WifiUtils.resetNetwork(appContext);

            DBDevice dbDevice = DeviceDatabase.getInstance(appContext).findDevice(plugin);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R&&dbDevice!=null){
                DashCamUtils.rebindWifiAndDisconnect(appContext,dbDevice.getSsid(),DashCamUtils.getDeviceDisplayId(dbDevice));
            }else {
                DashCamUtils.rebindWifiForCams(appContext);
            }

        }

        @Override
        public void handleMessage(Message msg) {
            // A check that was scheduled earlier does nothing if a screen has come back to the
            // foreground before it arrives.
            if (!ActivityManager.getInstance().isInBackground()) return;
            if (msg.what == MSG_BACK_TO_MAIN) {
                Logger.e(TAG, "Processe background back to main!");
                //回到主页
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.midr.cardvr.backto.main"));
                // If both state managers are ready, it rebinds at once; otherwise it retries once
                // after 500 ms, and that runnable checks neither readiness nor background state.
                if (appContext != null && DeviceStateManager.getInstance(appContext).isReady() && ConnectionStateManager.getInstance(appContext).isReady()) {
                    //重新连接到摄像头Wi-Fi
                    launchPlugin();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchPlugin();
                        }
                    }, 500);
                }
            } else if (msg.what == MSG_CLOSE_PLUGIN) {
                Logger.e(TAG, "Processe background close plugin!");
                //退到应用外
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.midr.cardvr.backto.app"));
                //重新连接到摄像头Wi-Fi
                launchPlugin();
            }
        }

    }


    public static BackgroundCheckManager getInstance(Context context) {
        if (null == instance) {
            instance = new BackgroundCheckManager(context);
        }
        return instance;
    }

    /**
     * ActivityManager passes true when the app goes to the background (the last started screen
     * stops): that reschedules all checks; false (a screen starts again) clears them.
     */
    private void onActivityChanged(CustomActivity activity, Boolean inBackground) throws Exception {
        if (inBackground) {
            scheduleCheck(activity);
        } else {
            cancelChecks();
        }
    }


    /**
     * Every call records the plugin, but the listener is registered only once; later calls just
     * replace the plugin.
     */
    public void start(String plugin) {
        this.plugin = plugin;
        if (activityListener == null) {
            activityListener = (activity, inBackground) -> onActivityChanged(activity, inBackground);
            ActivityManager.getInstance().addActivityStateListener(activityListener);
        }
    }

    public void stop() {
        this.plugin = null;
        // A null token removes every message and runnable, including a pending 500 ms launchPlugin
        // retry.
        handler.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().removeActivityStateListener(activityListener);
        activityListener = null;
    }

    public void startCheck(String plugin) {
        start(plugin);
    }

    public void stopCheck() {
        stop();
    }

    /**
     * Removing all three codes first means repeated background events restart the timers instead
     * of stacking them.
     */
    public void scheduleCheck(CustomActivity activity) {
        handler.removeMessages(MSG_BACK_TO_MAIN);
        handler.removeMessages(MSG_RECHECK);
        handler.removeMessages(MSG_CLOSE_PLUGIN);
        if (activity instanceof MainActivity && ((MainActivity) activity).needsLongBackgroundWait()) {
            // Example: a MainActivity needing the long wait returns to main after 180000 ms, a
            // medium wait after 60000 ms, and any other screen after 10000 ms.
            handler.sendEmptyMessageDelayed(MSG_BACK_TO_MAIN, 3 * 60 * 1000);
        } else if (activity instanceof MainActivity && ((MainActivity) activity).needsMediumBackgroundWait()) {
            handler.sendEmptyMessageDelayed(MSG_BACK_TO_MAIN, 60 * 1000);
        } else {
            //其它page 10s
            handler.sendEmptyMessageDelayed(MSG_BACK_TO_MAIN, 10 * 1000);
        }
        // Closing the plugin is scheduled at 600000 ms in every case; MSG_RECHECK goes out after
        // 1000 ms.
        handler.sendEmptyMessageDelayed(MSG_CLOSE_PLUGIN, 10 * 60 * 1000);
        handler.sendEmptyMessageDelayed(MSG_RECHECK, 1000);
    }

    /**
     * Unlike stop, this keeps the listener and the plugin. Posted runnables such as the 500 ms
     * retry stay queued, because they are not matched by these codes.
     */
    public void cancelChecks() {
        handler.removeMessages(MSG_BACK_TO_MAIN);
        handler.removeMessages(MSG_RECHECK);
        handler.removeMessages(MSG_CLOSE_PLUGIN);
    }

}
