/*
 * Tracks the app's activities through Android's activity lifecycle callbacks when this singleton
 * is registered with the Application, and fans each event out to listeners. Each lifecycle
 * callback calls dispatch, which copies the standing observers for that state and takes the
 * one-shot pending callbacks under the lock, then runs them all outside it. onActivityStarted and
 * onActivityStopped keep a count of started activities and tell background listeners when that
 * count moves between zero and one. Only CustomActivity instances become the top reference or
 * reach state observers, which hear CREATED, STARTED, RESUMED and DESTROYED.
 */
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
    /**
     * Standing observers keyed by state; each one runs every time a CustomActivity reaches that
     * state, until removeObserver takes it out.
     */
    private final Map<Lifecycle.State, List<ResultCallback<CustomActivity, Lifecycle.State>>> observers = new HashMap<>();
    /**
     * Callbacks that run once, on the next screen to reach their state (or at once through
     * notifyStateCallback when the top screen is there already).
     */
    private final Map<Lifecycle.State, List<ResultCallback<CustomActivity, Lifecycle.State>>> pending = new HashMap<>();
    /**
     * Weak so the manager never keeps a finished activity alive. It is replaced on each resume of
     * a CustomActivity and is cleared on destroy only while it still points at the destroyed one.
     */
    private WeakReference<CustomActivity> top = new WeakReference<>(null);
    /**
     * Told (screen, true) when the last started screen stops, and (screen, false) when one starts
     * again.
     */
    private final List<ResultCallback<CustomActivity, Boolean>> backgroundListeners = new ArrayList<>();
    /**
     * Counts activities between onActivityStarted and onActivityStopped; 0 means background. When
     * moving from screen A to screen B, B starts before A stops, so the count goes 1, 2, 1 and no
     * background event fires.
     */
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
        // Compared with equals, so registering the same observer twice still means one call per
        // event.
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
        // Returns the current WeakReference object. onActivityResumed replaces it with a new one
        // rather than updating it, so a caller holding an old reference still sees the previous
        // screen; ask again instead of keeping it. The three methods below return the same field.
        return top;
    }

    public WeakReference<CustomActivity> getCurrentActivityRef() {
        return top;
    }

    public WeakReference<CustomActivity> getCurrentActivityReference() {
        return top;
    }

    public WeakReference<CustomActivity> getResumeActivity() {
        return top;
    }

    /**
     * Runs callback once, on the next screen that reaches state.
     */
    public synchronized void registerStateCallback(Lifecycle.State state, ResultCallback<CustomActivity, Lifecycle.State> callback) {
        List<ResultCallback<CustomActivity, Lifecycle.State>> list = pending.get(state);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(state, list);
        }
        // Unlike observe, duplicates are kept here: registering the same callback twice makes it
        // run twice when dispatch takes the list.
        list.add(callback);
    }

    /**
     * Runs a registered callback now when the top screen is in state already, so it does not wait
     * for the next screen.
     */
    public void notifyStateCallback(Lifecycle.State state, ResultCallback<CustomActivity, Lifecycle.State> callback) {
        // top is only read here. The lock then guards the check-and-remove, so a callback cannot
        // run both here and in dispatch.
        CustomActivity activity = top.get();
        synchronized (this) {
            List<ResultCallback<CustomActivity, Lifecycle.State>> list = pending.get(state);
            // Example: a callback registered for RESUMED while the top screen is already resumed
            // is removed and runs at once. If the screen is only STARTED, the callback stays
            // pending. If dispatch already took it, remove returns false and nothing happens.
            if (activity == null || !activity.getLifecycle().getCurrentState().isAtLeast(state)
                    || list == null || !list.remove(callback)) {
                return;
            }
        }
        // Runs outside the lock, so the manager is not held while caller code runs.
        run(callback, activity, state);
    }

    /**
     * Catches and logs every exception, so one failing callback does not stop the rest of a
     * dispatch loop or the lifecycle callback that triggered it.
     */
    private static void run(ResultCallback<CustomActivity, Lifecycle.State> callback, CustomActivity activity, Lifecycle.State state) {
        try {
            callback.onResult(activity, state);
        } catch (Exception e) {
            Logger.error("ActivityManager", e);
        }
    }

    public synchronized void addBackgroundListener(ResultCallback<CustomActivity, Boolean> listener) {
        if (!backgroundListeners.contains(listener)) {
            backgroundListeners.add(listener);
        }
    }

    public synchronized void removeBackgroundListener(ResultCallback<CustomActivity, Boolean> listener) {
        backgroundListeners.remove(listener);
    }

    public void addListener(ResultCallback<CustomActivity, Boolean> listener) {
        addBackgroundListener(listener);
    }

    public void removeListener(ResultCallback<CustomActivity, Boolean> listener) {
        removeBackgroundListener(listener);
    }

    /**
     * True while no screen of the app is started.
     */
    public synchronized boolean isAppBackground() {
        return startedCount == 0;
    }

    public boolean isForeground() {
        return !isAppBackground();
    }

    public boolean isBackground() {
        return isAppBackground();
    }

    private void dispatchBackground(Activity activity, boolean background) {
        List<ResultCallback<CustomActivity, Boolean>> list;
        synchronized (this) {
            // The copy is taken under the lock, so listeners may add or remove listeners while
            // being called without disturbing the loop.
            list = new ArrayList<>(backgroundListeners);
        }
        // Other activities still count toward the foreground state, but listeners receive null for
        // them.
        CustomActivity screen = activity instanceof CustomActivity ? (CustomActivity) activity : null;
        for (ResultCallback<CustomActivity, Boolean> listener : list) {
            try {
                listener.onResult(screen, background);
            } catch (Exception e) {
                Logger.error("ActivityManager", e);
            }
        }
    }

    private void dispatch(Activity activity, Lifecycle.State state) {
        if (!(activity instanceof CustomActivity)) {
            return;
        }
        List<ResultCallback<CustomActivity, Lifecycle.State>> list = new ArrayList<>();
        synchronized (this) {
            List<ResultCallback<CustomActivity, Lifecycle.State>> current = observers.get(state);
            if (current != null) {
                list.addAll(current);
            }
            // Uses remove rather than get, so one-shot callbacks leave the map and run only for
            // the first activity to reach the state.
            List<ResultCallback<CustomActivity, Lifecycle.State>> once = pending.remove(state);
            if (once != null) {
                list.addAll(once);
            }
        }
        for (ResultCallback<CustomActivity, Lifecycle.State> observer : list) {
            run(observer, (CustomActivity) activity, state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(activity, Lifecycle.State.CREATED);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean cameBack;
        synchronized (this) {
            // Post-increment compares the old value, so this is true only for the step from 0 to
            // 1, which is coming back from background.
            cameBack = startedCount++ == 0;
        }
        if (cameBack) {
            dispatchBackground(activity, false);
        }
        dispatch(activity, Lifecycle.State.STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof CustomActivity) {
            // Other activities leave top unchanged, so it keeps pointing at the last resumed
            // CustomActivity.
            top = new WeakReference<>((CustomActivity) activity);
        }
        dispatch(activity, Lifecycle.State.RESUMED);
    }

    /**
     * Nothing is dispatched on pause, because Lifecycle.State has no paused state to key observers
     * by.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean wentAway;
        synchronized (this) {
            // Never drops below 0, so a stop without a counted start still lets the next start be
            // seen as returning from background.
            startedCount = Math.max(0, startedCount - 1);
            wentAway = startedCount == 0;
        }
        if (wentAway) {
            dispatchBackground(activity, true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares identity, so top is cleared only when the destroyed activity is still on top,
        // not when an older screen under it goes.
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
        dispatch(activity, Lifecycle.State.DESTROYED);
    }

    public void addActivityStateListener(ResultCallback<CustomActivity, Boolean> listener) {
        addBackgroundListener(listener);
    }

    public void removeActivityStateListener(ResultCallback<CustomActivity, Boolean> listener) {
        removeBackgroundListener(listener);
    }

    public boolean isInBackground() {
        return isAppBackground();
    }
}
