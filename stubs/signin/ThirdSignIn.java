/*
 * Stand-in for the third-party sign-in SDKs (each provider's login SDK, which can't be had here).
 * A sign-in always succeeds: it answers on the main thread with a fresh one-time token of that
 * provider, which the app hands to its backend as the key token of the new sign-in.
 */
package signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class ThirdSignIn {
    public interface Callback {
        void onSignIn(String token);
    }

    private ThirdSignIn() {
    }

    public static void signIn(Activity activity, String type, Callback callback) {
        String token = type + "-" + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSignIn(token));
    }
}
