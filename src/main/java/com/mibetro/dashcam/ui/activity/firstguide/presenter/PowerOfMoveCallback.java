/*
 * Wraps the power-of-move request's callback in a Single. The reply value is emitted unchanged,
 * while a failure ends the Single with an error carrying a fixed message rather than becoming
 * false.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import io.reactivex.SingleEmitter;

import callback.ApiCallback;

class PowerOfMoveCallback implements ApiCallback<Boolean> {
    PowerOfMoveCallback(MstarGuidePresenterImpl p, SingleEmitter<Boolean> e) {
        presenter = p;
        emitter = e;
    }
    final MstarGuidePresenterImpl presenter;
    final SingleEmitter<Boolean> emitter;
    @Override
    public void onFailure(int i, String s) {
        emitter.onError(new Exception("ApiSetPowerofMove error"));
    }
    @Override
    public void onResponse(Boolean aBoolean) {
        emitter.onSuccess(aBoolean);
    }
}
