/*
 * Lets a listener subscribe to receive CallbackResult values of type T through onResult.
 */
package app.callback;

import androidx.annotation.NonNull;

import api.CallbackApi;

public interface CallbackSource<T> {
    void subscribe(@NonNull Listener<T> listener);

    interface Listener<T> {
        @CallbackApi
        void onResult(CallbackResult<T> result);
    }
}
