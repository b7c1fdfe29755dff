/*
 * Singleton holding four animation resource ids, read by CustomActivity.loadRootFragment.
 * setAnimations only stages the values; nothing changes until apply copies them into the live
 * fields.
 */
package com.mibetro.midrive.base.ui.fragmentation;

/**
 * The app-wide animations of fragment transactions: set once at start, then applied to every root
 * fragment a screen loads.
 */
public final class FragmentAnimations {
    private static final FragmentAnimations INSTANCE = new FragmentAnimations();
    private int enter, popExit, popEnter, exit;
    private int pendingEnter, pendingPopExit, pendingPopEnter, pendingExit;

    private FragmentAnimations() {
    }

    public static FragmentAnimations getInstance() {
        return INSTANCE;
    }

    /**
     * The arguments come in the order enter, popExit, popEnter, exit, unlike setCustomAnimations.
     * Until apply runs, every getter returns 0.
     */
    public FragmentAnimations setAnimations(int enter, int popExit, int popEnter, int exit) {
        pendingEnter = enter;
        pendingPopExit = popExit;
        pendingPopEnter = popEnter;
        pendingExit = exit;
        return this;
    }

    /**
     * Values staged after an apply stay unused until the next apply.
     */
    public void apply() {
        enter = pendingEnter;
        popExit = pendingPopExit;
        popEnter = pendingPopEnter;
        exit = pendingExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }
}
