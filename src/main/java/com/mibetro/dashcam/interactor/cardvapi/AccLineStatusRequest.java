/*
 * Wraps the callback-style GetApkAccLineRequest in an RxJava Completable, and each subscription
 * sends one new request.
 */
package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import callback.ApiCallback;

/**
 * Reads the camera's ACC line state; completes once the camera answered, fails when it did not.
 */
public class AccLineStatusRequest extends Completable {
    private final Context context;

    public AccLineStatusRequest(Context context) {
        this.context = context;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Completable.create(emitter -> new GetApkAccLineRequest(context, new ApiCallback<String>() {
            @Override
            public void onResponse(String state) {
                // The state text is dropped, so completion only tells that the camera replied.
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                // The error code is lost; only msg is carried in the Exception.
                emitter.onError(new Exception(msg));
            }
        }).send()).subscribe(observer);
    }
}
