/*
 * Stand-in for the vendor push service and its SDK, which can't be had here. An app registers
 * with its app key and user alias and gets a device token; the service hands each message it is
 * given (deliver, which plays the push server) to every registered app's receiver, on the main
 * thread as the SDK does.
 */
package push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PushService {
    /** What the app gets from the service: one message, with its category and content. */
    public interface Receiver {
        void onMessage(Context context, String category, String content);
    }

    /** One app's registration. */
    public static final class Registration {
        public final Context context;
        public final String appKey;
        public final String alias;
        public final String deviceToken;
        final Receiver receiver;

        Registration(Context context, String appKey, String alias, Receiver receiver) {
            this.context = context;
            this.appKey = appKey;
            this.alias = alias;
            this.receiver = receiver;
            this.deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** The registrations, by alias. */
    public static final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    private PushService() {
    }

    /** Registers the app for the alias (replacing an earlier registration) and returns its device token. */
    public static String register(Context context, String appKey, String alias, Receiver receiver) {
        Registration registration = new Registration(context.getApplicationContext(), appKey, alias, receiver);
        registrations.put(alias, registration);
        return registration.deviceToken;
    }

    /** Sends a message to the app registered for the alias; false when none is. */
    public static boolean deliver(String alias, String category, String content) {
        Registration registration = registrations.get(alias);
        if (registration == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> registration.receiver.onMessage(registration.context, category, content));
        return true;
    }
}
