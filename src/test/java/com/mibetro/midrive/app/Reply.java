package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;

import callback.ApiCallback;

/** What a request called back with: the value, or "error code: message". */
public final class Reply<T> implements ApiCallback<T> {
    private volatile boolean done;
    private volatile T value;
    private volatile String error;

    @Override
    public void onResponse(T response) {
        value = response;
        done = true;
    }

    @Override
    public void onError(int code, String message) {
        error = code + ": " + message;
        done = true;
    }

    /** Waits (at most 10 s) for the answer and returns the value; fails on an error. */
    public T get() throws InterruptedException {
        await(() -> done ? true : null);
        if (error != null) {
            throw new AssertionError("request failed: " + error);
        }
        return value;
    }

    /** Waits for the answer and returns the error ("code: message"), or null when there was none. */
    public String error() throws InterruptedException {
        await(() -> done ? true : null);
        return error;
    }
}
