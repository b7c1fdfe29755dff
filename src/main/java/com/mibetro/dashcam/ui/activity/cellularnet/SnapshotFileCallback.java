/*
 * Adapts the snapshot file request to an Rx emitter, pairing each file result with the snapshot
 * obtained in the previous step. Any error becomes a CustomException with code 1 and a localized
 * failure message, dropping the original code and text.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.util.Pair;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.model.CustomException;
import com.mibetro.dashcam.model.hisi.HisiFileBrowserResult;
import com.mibetro.dashcam.model.mstar.SnapshotResult;

import io.reactivex.ObservableEmitter;

import callback.ApiCallback;

class SnapshotFileCallback implements ApiCallback<HisiFileBrowserResult> {

    final BaseP2PMonitorFragment fragment;
    final ObservableEmitter<Pair<HisiFileBrowserResult, SnapshotResult>> emitter;
    final SnapshotResult snapshot;

    SnapshotFileCallback(BaseP2PMonitorFragment fragment, ObservableEmitter<Pair<HisiFileBrowserResult, SnapshotResult>> emitter, SnapshotResult snapshot) {
        this.fragment = fragment;
        this.emitter = emitter;
        this.snapshot = snapshot;
    }

    @Override
    public void onError(int code, String errMsg) {
        // The fixed code 1 never matches the -6699 retry rule, so failed file requests are not
        // retried.
        emitter.onError(new CustomException(1, fragment._mActivity.getString(R.string.dc_snapshot_fail)));
    }

    @Override
    public void onResponse(HisiFileBrowserResult embedded) {
        HisiFileBrowserResult result = embedded;
        // The pair order is file result first and snapshot second, matching fetchSnapshotPairs'
        // declared type.
        emitter.onNext(Pair.create(result, snapshot));
        emitter.onComplete();
    }
}
