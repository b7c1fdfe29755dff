/*
 * Turns the callback from the device's ACC line query into an RxJava Single. A reply equal to
 * "YES" emits true, any other string (including null) emits false, and a failure ends the Single
 * with an error.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import io.reactivex.SingleEmitter;

import callback.ApiCallback;

class AccLineCallback implements ApiCallback<String> {
    AccLineCallback(MstarGuidePresenterImpl p, SingleEmitter<Boolean> e) {
        presenter = p;
        emitter = e;
    }
    final MstarGuidePresenterImpl presenter;
    final SingleEmitter<Boolean> emitter;
    @Override
    public void onFailure(int i, String s) {
        emitter.onError(new Exception("ApiApkGetAccLine error"));
    }
    @Override
    public void onResponse(String aBoolean) {
        emitter.onSuccess("YES".equals(aBoolean));
    }
}
