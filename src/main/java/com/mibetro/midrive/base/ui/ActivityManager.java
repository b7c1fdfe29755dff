package com.mibetro.midrive.base.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.mibetro.midrive.base.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import functions.ResultCallback;

/**
 * Follows the app's screens: which one is on top, and who wants to hear when a screen reaches a
 * lifecycle state (e.g. RESUMED, to show a dialog on the next screen the user sees).
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Map<Lifecycle.State, List<ResultCallback<CustomActivity, Lifecycle.State>>> observers = new HashMap<>();
    private WeakReference<CustomActivity> top = new WeakReference<>(null);
    private final List<ResultCallback<CustomActivity, Boolean>> stateListeners = new ArrayList<>();
    private int startedCount;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void observe(Lifecycle.State state, ResultCallback<CustomActivity, Lifecycle.State> observer) {
        List<ResultCallback<CustomActivity, Lifecycle.State>> list = observers.get(state);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(state, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(Lifecycle.State state, ResultCallback<CustomActivity, Lifecycle.State> observer) {
        List<ResultCallback<CustomActivity, Lifecycle.State>> list = observers.get(state);
        if (list != null) {
            list.remove(observer);
        }
    }

    /**
     * The screen on top (the last one resumed); the reference is empty when there is none.
     */
    public WeakReference<CustomActivity> topActivityRef() {
        return top;
    }

    private void dispatch(Activity activity, Lifecycle.State state) {
        if (!(activity instanceof CustomActivity)) {
            return;
        }
        List<ResultCallback<CustomActivity, Lifecycle.State>> list;
        synchronized (this) {
            List<ResultCallback<CustomActivity, Lifecycle.State>> current = observers.get(state);
            if (current == null || current.isEmpty()) {
                return;
            }
            list = new ArrayList<>(current);
        }
        for (ResultCallback<CustomActivity, Lifecycle.State> observer : list) {
            try {
                observer.onResult((CustomActivity) activity, state);
            } catch (Exception e) {
                Logger.error("ActivityManager", e);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(activity, Lifecycle.State.CREATED);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            notifyState(activity, false);
        }
        dispatch(activity, Lifecycle.State.STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof CustomActivity) {
            top = new WeakReference<>((CustomActivity) activity);
        }
        dispatch(activity, Lifecycle.State.RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            notifyState(activity, true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
        dispatch(activity, Lifecycle.State.DESTROYED);
    }

    /**
     * Whether no screen of the app is started (the user left it).
     */
    public synchronized boolean isInBackground() {
        return startedCount == 0;
    }

    /**
     * The listener hears (screen, true) when the app goes to the background from that screen, and
     * (screen, false) when it comes back to the foreground with it.
     */
    public synchronized void addActivityStateListener(ResultCallback<CustomActivity, Boolean> listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public synchronized void removeActivityStateListener(ResultCallback<CustomActivity, Boolean> listener) {
        stateListeners.remove(listener);
    }

    private void notifyState(Activity activity, boolean inBackground) {
        if (!(activity instanceof CustomActivity)) {
            return;
        }
        List<ResultCallback<CustomActivity, Boolean>> list;
        synchronized (this) {
            list = new ArrayList<>(stateListeners);
        }
        for (ResultCallback<CustomActivity, Boolean> listener : list) {
            try {
                listener.onResult((CustomActivity) activity, inBackground);
            } catch (Exception e) {
                Logger.error("ActivityManager", e);
            }
        }
    }
}
