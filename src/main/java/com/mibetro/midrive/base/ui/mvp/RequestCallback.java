package com.mibetro.midrive.base.ui.mvp;

/**
 * Follows one request a presenter runs, on the main thread: onStart, then onSuccess or onError,
 * then onComplete in both cases.
 */
public interface RequestCallback<T> {
    void onStart();

    void onError(Throwable t);

    void onComplete();

    void onSuccess(T result);
}
