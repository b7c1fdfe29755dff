/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served:
 * one instance per process that keeps, in order, every event logged to it (name and parameters)
 * instead of sending it to the analytics service.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }

    /** The events logged so far: name and a copy of the parameters (null when none were given). */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        return events;
    }
}
