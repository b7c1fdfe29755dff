/*
 * Adapts a Boolean device callback to a Single that never signals an error: a failure becomes a
 * false result, and a response passes its value on unchanged.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import io.reactivex.SingleEmitter;

import callback.ApiCallback;

class BooleanResultCallback implements ApiCallback<Boolean> {
    BooleanResultCallback(MstarGuidePresenterImpl p, SingleEmitter<Boolean> e) {
        presenter = p;
        emitter = e;
    }
    final MstarGuidePresenterImpl presenter;
    final SingleEmitter<Boolean> emitter;
    @Override
    public void onFailure(int i, String s) {
        emitter.onSuccess(false);
    }
    @Override
    public void onResponse(Boolean aBoolean) {
        emitter.onSuccess(aBoolean);
    }
}
