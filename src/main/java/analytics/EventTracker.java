package analytics;

import com.mibetro.midrive.base.utils.Logger;

/**
 * The app's usage events.
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";

    private EventTracker() {
    }

    public static void report(String event) {
        Logger.i(TAG, "event " + event);
    }
}
