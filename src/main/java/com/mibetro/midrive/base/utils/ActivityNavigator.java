package com.mibetro.midrive.base.utils;

import android.os.Build;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import functions.PreparedCallback;

/**
 * Opens screens by class, and tells the app's version.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void startActivity(Context context, Class<?> target, Bundle data) {
        navigate(context, target, data);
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

    /**
     * Whether the phone's language is written right to left.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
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

    /**
     * Runs run for activity; when it throws, runs onFail instead (e.g. to close the screen).
     */
    public static void checkAndRun(Activity activity, PreparedCallback onFail, PreparedCallback run) {
        try {
            run.run();
        } catch (Exception e) {
            Logger.error("ActivityNavigator", e);
            try {
                onFail.run();
            } catch (Exception failed) {
                Logger.error("ActivityNavigator", failed);
            }
        }
    }
}
