package com.mibetro.dashcam.utils;

import io.reactivex.ObservableEmitter;

/**
 * Hands the end of an RS file job to the observable that waits for it: the value it was started
 * with, or the error.
 */
public class RsDownloadCallback {
    private final ObservableEmitter<Object> emitter;
    private final Object tag;

    @SuppressWarnings("unchecked")
    public RsDownloadCallback(ObservableEmitter<?> emitter, Object tag) {
        this.emitter = (ObservableEmitter<Object>) emitter;
        this.tag = tag;
    }

    public void onComplete() {
        emitter.onNext(tag);
        emitter.onComplete();
    }

    public void onError(Throwable error) {
        emitter.onError(error);
    }
}
