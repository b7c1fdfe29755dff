/*
 * Watches whether the app stays in the background and, after fixed delays, broadcasts local
 * intents that send the plugin back to its main screen and then back to the host app. A listener
 * registered with ActivityManager schedules both timeouts when it reports true and cancels them
 * when it reports false. The timeouts run on a dedicated HandlerThread, and each acts only if the
 * app is still in the background when it fires.
 */
package com.mibetro.airpurifier.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibetro.midrive.base.ui.ActivityManager;
import com.mibetro.midrive.base.ui.CustomActivity;
import com.mibetro.midrive.base.utils.Logger;

import functions.ResultCallback;

public class BackgroundChecker {

    private static final String TAG = "a";
    private static int MSG_BACK_TO_MAIN = 1;
    private static int MSG_BACK_TO_APP = 2;

    /**
     * Created lazily by getInstance and never cleared, so its handler thread lives for the rest of
     * the process.
     */
    private static BackgroundChecker instance;

    private Context context;
    private Handler handler;

    private BackgroundChecker(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an activity.
        this.context = context.getApplicationContext();
        if (handler == null) {
            HandlerThread thread = new HandlerThread("check-background");
            thread.start();
            handler = new BackgroundHandler(thread.getLooper());
        }
    }

    public static BackgroundChecker getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundChecker(context);
        }

        return instance;
    }

    public class BackgroundHandler extends Handler {

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The state is checked again when the message fires, so a timer left over from a
            // return to the foreground does nothing.
            if (!ActivityManager.getInstance().isBackground()) {
                return;
            }

            if (msg.what == MSG_BACK_TO_MAIN) {
                Logger.e(TAG, "Processe background back to main!");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.mibetro.airpurifier.backto.main"));
            } else if (msg.what == MSG_BACK_TO_APP) {
                Logger.e(TAG, "Processe background close plugin!");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.mibetro.airpurifier.backto.app"));
            }
        }
    }

    public void startMonitoring() {
        // The null check makes repeated calls register only one listener.
        if (activityListener == null) {
            activityListener = new ResultCallback<CustomActivity, Boolean>() {
                @Override
                public void onResult(CustomActivity result, Boolean o) throws Exception {
                    if (o) {
                        scheduleTimeouts(result);
                    } else {
                        cancelTimeouts();
                    }
                }
            };

            ActivityManager.getInstance().addListener(activityListener);
        }
    }

    public void stopMonitoring() {
        ActivityManager.getInstance().removeListener(activityListener);
        activityListener = null;
    }

    private ResultCallback<CustomActivity, Boolean> activityListener;

    public void scheduleTimeouts(CustomActivity doing) {
        // Pending messages are removed first, so a repeated true report restarts both timers
        // instead of stacking them.
        handler.removeMessages(MSG_BACK_TO_MAIN);
        handler.removeMessages(MSG_BACK_TO_APP);
        handler.sendEmptyMessageDelayed(MSG_BACK_TO_MAIN, 10000);
        // 10 * 60 * 1000 = 600000 ms, so the close-back message comes ten minutes after
        // scheduling, long after the 10000 ms back-to-main message.
        handler.sendEmptyMessageDelayed(MSG_BACK_TO_APP, 10 * 60 * 1000);
    }

    public void cancelTimeouts() {
        handler.removeMessages(MSG_BACK_TO_MAIN);
        handler.removeMessages(MSG_BACK_TO_APP);
    }
}
