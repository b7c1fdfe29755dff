/*
 * Adapts the snapshot API callback to an Rx emitter: a response is emitted and the stream
 * completed. An error becomes a CustomException that keeps the original code, which RetryWithDelay
 * checks for -6699, with a localized failure message in place of the server text.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.model.CustomException;
import com.mibetro.dashcam.model.mstar.SnapshotResult;

import io.reactivex.ObservableEmitter;

import callback.ApiCallback;

class SnapshotCallback implements ApiCallback<SnapshotResult> {
    final BaseP2PMonitorFragment fragment;
    final ObservableEmitter<SnapshotResult> emitter;

    SnapshotCallback(BaseP2PMonitorFragment fragment, ObservableEmitter<SnapshotResult> emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void onError(int code, String errMsg) {
        // The server message is dropped; only the code is kept.
        emitter.onError(new CustomException(code, fragment._mActivity.getString(R.string.dc_snapshot_fail)));
    }

    @Override
    public void onResponse(SnapshotResult snapshot) {
        emitter.onNext(snapshot);
        emitter.onComplete();

    }
}
