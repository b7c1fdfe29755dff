package com.mibetro.midrive.base.utils;

import android.os.Build;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Opens screens by class, and tells the app's version.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void navigate(Context context, Class<?> target, Bundle data) {
        Intent intent = new Intent(context, target);
        if (data != null) {
            intent.putExtras(data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<?> target, Bundle data) {
        navigate(context, target, data);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return getSdkVersion();
    }
}
