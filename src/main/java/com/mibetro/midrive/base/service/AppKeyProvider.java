package com.mibetro.midrive.base.service;

import android.content.Context;

/**
 * The key this app identifies itself with to the backend: its application id.
 */
public final class AppKeyProvider {
    private final Context context;

    private AppKeyProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppKeyProvider getInstance(Context context) {
        return new AppKeyProvider(context);
    }

    public String getAppKey() {
        return context.getPackageName();
    }
}
