package com.mibetro.midrive.app.utils;

/**
 * Follows the signed-in user's configuration (the beta device modules) for the screens that
 * depend on it.
 */
public final class UserConfigHelper {
    public static final UserConfigHelper instance = new UserConfigHelper();

    private UserConfigHelper() {
    }

    /**
     * Called when a new user configuration arrived.
     */
    public void refresh() {
    }
}
