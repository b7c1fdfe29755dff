/*
 * Adapts a Boolean device callback to a Completable that completes on failure and on response
 * alike and ignores the returned value, so anything chained after it always proceeds.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import io.reactivex.CompletableEmitter;

import callback.ApiCallback;

class CompleteCallback implements ApiCallback<Boolean> {
    CompleteCallback(MstarGuidePresenterImpl p, CompletableEmitter e) {
        presenter = p;
        emitter = e;
    }
    final MstarGuidePresenterImpl presenter;
    final CompletableEmitter emitter;
    @Override
    public void onFailure(int i, String s) {
        emitter.onComplete();
    }
    @Override
    public void onResponse(Boolean aBoolean) {
        emitter.onComplete();
    }
}
