package com.mibetro.dashcam.manager;

/**
 * The callback types of the camera requests.
 */
public final class ApiCallbacks {
    private ApiCallbacks() {
    }

    /**
     * The result of a camera request: the reply, or an error code and message (onFailure, the name
     * the camera requests use for onError).
     */
    public interface ApiCallback<T> extends callback.ApiCallback<T> {
        void onFailure(int code, String msg);

        @Override
        default void onError(int code, String error) {
            onFailure(code, error);
        }
    }
}
