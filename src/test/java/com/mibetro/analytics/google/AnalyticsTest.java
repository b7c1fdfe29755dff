/*
 * Checks what reaches Firebase Analytics. Opening and then pausing the guide screen must log an
 * in-page and an out-page event keyed by its class name. GoogleAnalyst must keep String and int
 * attributes, drop a boolean, and put a numeric value under "value".
 */
package com.mibetro.analytics.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.start.guide.GuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /**
     * Read fresh on every call. The newest event is the last entry, which the tests take after
     * each action.
     */
    private static List<Pair<String, Bundle>> events() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
    }

    @Test
    public void openingAndLeavingAScreenLogsItsPage() {
        try (ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup()) {
            Pair<String, Bundle> in = events().get(events().size() - 1);
            assertEquals("Event_inpage", in.first);
            assertEquals(GuideActivity.class.getName(), in.second.getString("key"));
            // Pausing alone is enough to log the out-page event, since the activity is not stopped
            // here.
            guide.pause();
            Pair<String, Bundle> out = events().get(events().size() - 1);
            assertEquals("Event_outpage", out.first);
            assertEquals(GuideActivity.class.getName(), out.second.getString("key"));
        }
    }

    @Test
    public void eventAttributesKeepOnlyTheTypesFirebaseTakes() {
        GoogleAnalyst analyst = GoogleAnalyst.getInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("a", "x");
        attributes.put("n", 3);
        attributes.put("f", true);
        analyst.onEvent("e", attributes);
        Bundle sent = events().get(events().size() - 1).second;
        assertEquals("x", sent.getString("a"));
        assertEquals(3, sent.getInt("n"));
        // The boolean attribute is dropped entirely, not converted to another type.
        assertFalse(sent.containsKey("f"));

        Map<String, String> values = new LinkedHashMap<>();
        values.put("value", "a");
        values.put("b", "c");
        // The map's own "value" entry, "a", is replaced by the number 5, which reads back as an
        // int, while the other string pairs pass through unchanged.
        analyst.onEventValue("v", values, 5);
        Pair<String, Bundle> valued = events().get(events().size() - 1);
        assertEquals("v", valued.first);
        assertEquals(5, valued.second.getInt("value"));
        assertEquals("c", valued.second.getString("b"));
    }
}
