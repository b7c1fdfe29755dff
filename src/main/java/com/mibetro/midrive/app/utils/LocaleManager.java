package com.mibetro.midrive.app.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language and region the app shows, following the phone's setting.
 */
public final class LocaleManager {
    public static final LocaleManager instance = new LocaleManager();
    private Locale locale = Locale.getDefault();

    private LocaleManager() {
    }

    /**
     * Takes the phone's current locale (after the user changed it).
     */
    public void updateLocale(Context context) {
        locale = context.getResources().getConfiguration().getLocales().get(0);
    }

    public Locale getLocale() {
        return locale;
    }
}
