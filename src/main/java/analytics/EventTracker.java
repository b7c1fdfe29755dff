/*
 * Static front over the app's analytics agent and log. Each track and page call looks up the
 * GoogleAnalyst of the application context and passes its arguments straight to it. report only
 * writes the event to the log.
 */
package analytics;

import com.mibetro.analytics.google.GoogleAnalyst;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's usage events, handed to the analytics agent.
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";

    private EventTracker() {
    }

    public static void report(String event) {
        Logger.i(TAG, "event " + event);
    }

    /**
     * The agent is looked up again on every call, so no instance is held in this class.
     */
    private static GoogleAnalyst analyst() {
        return GoogleAnalyst.getInstance(BaseApplication.getAppContext());
    }

    /** Logs the event to the app's analytics. */
    public static void trackEvent(String eventId) {
        analyst().onEvent(eventId);
    }

    public static void trackEventValue(String event, Map<String, String> attributes, int value) {
        analyst().onEventValue(event, attributes, value);
    }

    @SuppressWarnings("unchecked")
    public static void trackEventWithMap(String eventId, Map<String, ?> attributes) {
        // The unchecked cast hands the same map to the agent, so values of any type reach it
        // unchanged.
        analyst().onEvent(eventId, (Map<String, Object>) attributes);
    }

    /** An event with how long it took (ms), as the event's value. */
    public static void trackEventWithDuration(String eventId, Map<String, ?> attributes, Integer durationMs) {
        // Turns every attribute value into text with String.valueOf: {speed: 42} becomes {"speed":
        // "42"}, and a null value becomes "null". A null map is passed on as null.
        Map<String, String> texts = null;
        if (attributes != null) {
            texts = new HashMap<>();
            for (Map.Entry<String, ?> entry : attributes.entrySet()) {
                texts.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // A null duration is reported as 0.
        analyst().onEventValue(eventId, texts, durationMs == null ? 0 : durationMs);
    }

    public static void beginPageView(String page) {
        analyst().onPageStart(page);
    }

    public static void endPageView(String page) {
        analyst().onPageEnd(page);
    }
}
