package com.mibetro.midrive.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mibetro.midrive.base.BaseApplication;

/**
 * The phone's network state.
 */
public final class WifiUtils {
    private WifiUtils() {
    }

    /**
     * Whether any network is connected.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }
}
