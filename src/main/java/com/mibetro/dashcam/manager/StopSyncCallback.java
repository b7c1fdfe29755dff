/*
 * Ends a sync by calling cancelSync on the given manager, whether the camera command succeeds or
 * fails.
 */
package com.mibetro.dashcam.manager;

class StopSyncCallback implements GpsRecordManager.ActionCallback {
    final GpsRecordManager manager;

    StopSyncCallback(GpsRecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure() {
        manager.cancelSync();
    }

    @Override
    public void onSuccess() {
        manager.cancelSync();
    }
}
