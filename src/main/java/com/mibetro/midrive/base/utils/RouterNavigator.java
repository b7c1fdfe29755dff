package com.mibetro.midrive.base.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens screens and finds services by their route path, over ARouter.
 */
public final class RouterNavigator {
    private RouterNavigator() {
    }

    public static Object navigate(String path, Context context, Bundle data) {
        return ARouter.getInstance().build(path).with(data).navigation(context);
    }

    public static Object navigate(String path, Context context) {
        return navigate(path, context, null);
    }

    /**
     * From outside any screen (a service, the Flutter side); newTask starts it in a task of its own.
     */
    public static Object navigate(String path, boolean newTask) {
        Postcard postcard = ARouter.getInstance().build(path);
        if (newTask) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return postcard.navigation();
    }

    public static Object navigateTo(String path, boolean newTask) {
        return navigate(path, newTask);
    }

    public static Object route(String path, Context context, Bundle data) {
        return navigate(path, context, data);
    }

    public static Object navigateWithExtras(String path, Context context, Bundle extras) {
        return navigate(path, context, extras);
    }

    public static <T> T getProvider(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }

    /** The service, or null when the route table has none for it. */
    public static <T> T getServiceOrNull(Class<? extends T> service) {
        try {
            return getProvider(service);
        } catch (RuntimeException none) {
            return null;
        }
    }

    public static <T> T getService(Class<? extends T> service) {
        return getProvider(service);
    }
}
