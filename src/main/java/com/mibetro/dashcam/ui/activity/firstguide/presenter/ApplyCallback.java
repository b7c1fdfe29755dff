package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import io.reactivex.SingleEmitter;

import callback.ApiCallback;

/**
 * Ends a guide setting's Single with the camera's answer; onSuccess (which writes the value into
 * the cached menu) runs only when the camera took the value. A failed request is an error.
 */
class ApplyCallback implements ApiCallback<Boolean> {
    private final SingleEmitter<Boolean> emitter;
    private final Runnable onSuccess;

    ApplyCallback(SingleEmitter<Boolean> emitter, Runnable onSuccess) {
        this.emitter = emitter;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onError(int code, String msg) {
        emitter.onError(new Exception(msg));
    }

    @Override
    public void onResponse(Boolean success) {
        if (Boolean.TRUE.equals(success)) {
            onSuccess.run();
        }
        emitter.onSuccess(Boolean.TRUE.equals(success));
    }
}
