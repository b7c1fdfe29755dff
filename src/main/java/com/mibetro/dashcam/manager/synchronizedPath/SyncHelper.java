/*
 * Starts a GPS trip sync for one camera from an activity. setPluginForSync must run first so that
 * deviceId is set; startSync then passes the activity and that id to GpsRecordManager. The error,
 * finished and no-files callbacks each release the manager, so whichever way the sync ends, it is
 * freed.
 */
package com.mibetro.dashcam.manager.synchronizedPath;

import com.mibetro.dashcam.manager.GpsRecordManager;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.utils.Logger;

/**
 * Syncs the trips ("wheel path") recorded by one camera into the app, from the screen on top:
 * GpsRecordManager downloads the camera's GPS files and stores each trip.
 */
public class SyncHelper {
    private static final String TAG = "SyncHelper";
    private final BaseProjectActivity activity;
    private String plugin;
    private String deviceId;
    private Long userId;

    public SyncHelper(BaseProjectActivity activity) {
        this.activity = activity;
    }

    /**
     * Only stores the values; call it before startSync, or the manager receives a null deviceId.
     */
    public void setPluginForSync(String plugin, String deviceId, Long userId) {
        this.plugin = plugin;
        this.deviceId = deviceId;
        this.userId = userId;
    }

    public void startSync() {
        Logger.i(TAG, "sync " + plugin + " " + deviceId + " of user " + userId);
        GpsRecordManager manager = GpsRecordManager.getInstance();
        manager.startSync(activity, deviceId, new GpsRecordManager.SyncListener() {
            @Override
            public void onError() {
                Logger.warn(TAG, "sync failed: " + deviceId);
                manager.release();
            }

            @Override
            public void onFinished() {
                manager.release();
            }

            @Override
            public void onNoFiles() {
                manager.release();
            }
        });
    }
}
