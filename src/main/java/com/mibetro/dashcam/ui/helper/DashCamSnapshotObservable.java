package com.mibetro.dashcam.ui.helper;

import android.content.Context;

import com.mibetro.dashcam.model.DeviceSnapShot;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.service.TaskQueue;
import com.mibetro.midrive.base.ui.helper.SnapshotObservable;

import callback.ApiCallback;
import device.service.GetDashcamDetailService;

/**
 * A dash cam's snapshot from the backend, for its card. The cards share one TaskQueue, so their
 * snapshots are asked for one after another; observers hear the snapshot (null after an error).
 */
public class DashCamSnapshotObservable extends SnapshotObservable {
    private final Context context;
    private final TaskQueue taskQueue;
    private final PlatformDevice device;

    public DashCamSnapshotObservable(Context context, TaskQueue taskQueue, PlatformDevice device) {
        this.context = context;
        this.taskQueue = taskQueue;
        this.device = device;
    }

    @Override
    public void refresh() {
        taskQueue.enqueue(() -> new GetDashcamDetailService(context, new ApiCallback<DeviceSnapShot>() {
            @Override
            public void onResponse(DeviceSnapShot snapShot) {
                deliver(snapShot);
            }

            @Override
            public void onError(int code, String error) {
                deliver(null);
            }
        }).getDashcamDetail(device.getDeviceId()));
    }

    private void deliver(DeviceSnapShot snapShot) {
        setChanged();
        notifyObservers(snapShot);
        taskQueue.onTaskDone();
    }
}
