package analytics;

import com.mibetro.analytics.google.GoogleAnalyst;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.Logger;

import java.util.Map;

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

    /** Logs the event to the app's analytics. */
    public static void trackEvent(String event) {
        GoogleAnalyst.getInstance(BaseApplication.getAppContext()).onEvent(event);
    }

    public static void trackEventValue(String event, Map<String, String> attributes, int value) {
        GoogleAnalyst.getInstance(BaseApplication.getAppContext()).onEventValue(event, attributes, value);
    }
}
