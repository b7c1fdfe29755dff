package com.mibetro.midrive.base.api;

/**
 * Told when a request of an API client fails.
 */
public interface ErrorHandler {
    void onError(int code, String message);
}
