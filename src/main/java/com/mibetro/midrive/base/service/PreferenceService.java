package com.mibetro.midrive.base.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences (file app_pref) and the phone's id, for the modules.
 */
public final class PreferenceService {
    private static final String PREF_NAME = "app_pref";
    private final Context context;

    private PreferenceService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PreferenceService getInstance(Context context) {
        return new PreferenceService(context);
    }

    public String getUuid() {
        return DeviceUuidManager.getInstance(context).getUuid();
    }

    /** The value stored under key, or "" when none is. */
    public String getString(String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }
}
