/*
 * Watches whether the app's activities have left the foreground and, after delays, broadcasts
 * local intents that send the plugin to its main page and later back to the app. registerListener
 * hooks ActivityManager's background callback. That callback starts or cancels two delayed
 * messages on a dedicated HandlerThread. BackgroundHandler acts only if the app is still in the
 * background when each message fires.
 */
package com.mibetro.tirepressure.manager;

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

/**
 * Sends the plugin back to its main page, and later back to the app, while it stays in the background.
 */
public class TirePressureService {

    private static final String TAG = "a";

    private static int MSG_BACK_TO_MAIN = 1;
    private static int MSG_CLOSE_APP = 2;

    /**
     * Created on the first getInstance call and kept afterwards; later context arguments are
     * ignored.
     */
    private static TirePressureService instance;
    private Context context;

    private ResultCallback<CustomActivity, Boolean> activityListener;

    private Handler handler;

    private TirePressureService(Context context) {
        // The application context is kept so that the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        if (handler == null) {
            // The delayed messages run on this thread's looper, not on the main thread.
            HandlerThread handlerThread = new HandlerThread("check-background");
            handlerThread.start();
            handler = new BackgroundHandler(handlerThread.getLooper());
        }
    }

    public static TirePressureService getInstance(Context context) {
        if (instance == null) {
            instance = new TirePressureService(context);
        }
        return instance;
    }

    public void registerListener() {
        // The null check makes repeated registerListener calls add the listener only once.
        if (activityListener == null) {
            activityListener = new ResultCallback<CustomActivity, Boolean>() {
                @Override
                public void onResult(CustomActivity param, Boolean isTop) throws Exception {
                    // True starts both countdowns, and false cancels them.
                    if (isTop) {
                        startTimers(param);
                    } else {
                        cancelTimers();
                    }
                }
            };
            ActivityManager.getInstance().addBackgroundListener(activityListener);
        }
    }

    public void unregisterListener() {
        ActivityManager.getInstance().removeBackgroundListener(activityListener);
        // Clearing the field lets a later registerListener call register again.
        activityListener = null;
    }


    /**
     * Stops watching: no listener and no pending broadcast.
     */
    public void close() {
        unregisterListener();
        cancelTimers();
    }

    public void startTimers(CustomActivity activity) {
        // Pending messages are removed first, so the countdowns restart instead of stacking: a
        // second call at 5 s moves back-to-main from 10 s to 15 s.
        handler.removeMessages(MSG_BACK_TO_MAIN);
        handler.removeMessages(MSG_CLOSE_APP);
        handler.sendEmptyMessageDelayed(MSG_BACK_TO_MAIN, 10 * 1000);
        handler.sendEmptyMessageDelayed(MSG_CLOSE_APP, 10 * 60 * 1000);
    }

    public void cancelTimers() {
        handler.removeMessages(MSG_BACK_TO_MAIN);
        handler.removeMessages(MSG_CLOSE_APP);
    }

    public class BackgroundHandler extends Handler {

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // This is checked when the message fires, so a return to the foreground in time makes
            // the message a no-op even without cancelTimers.
            if (!ActivityManager.getInstance().isAppBackground()) {
                return;
            }
            if (msg.what == MSG_BACK_TO_MAIN) {
                Logger.e(TAG, "Processe background back to main!");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.mibetro.tirepressure.backto.main"));
            } else if (msg.what == MSG_CLOSE_APP) {
                Logger.e(TAG, "Processe background close plugin!");
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.mibetro.tirepressure.backto.app"));
            }
        }
    }
}
