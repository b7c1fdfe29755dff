/*
 * Adapts the stream license request callback to an Rx emitter for the license check. A response,
 * including null, is passed on and the stream completed. An error is replaced by a generic
 * exception that drops both the code and the server message.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import com.mibetro.dashcam.model.StreamLicensed;

import io.reactivex.ObservableEmitter;

import callback.ApiCallback;

class StreamLicensedCallback implements ApiCallback<StreamLicensed> {
    final BaseP2PMonitorFragment fragment;
    final ObservableEmitter<StreamLicensed> emitter;

    StreamLicensedCallback(BaseP2PMonitorFragment fragment, ObservableEmitter<StreamLicensed> emitter) {
        this.fragment = fragment;
        this.emitter = emitter;
    }

    @Override
    public void onError(int code, String errMsg) {
        // Callers see only this generic message, so all license request failures look the same
        // downstream.
        emitter.onError(new Exception("getStreamLicensed fail"));
    }

    @Override
    public void onResponse(StreamLicensed response) {
        emitter.onNext(response);
        emitter.onComplete();
    }
}
