package com.mibetro.midrive.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;

import com.mibetro.midrive.base.BaseApplication;

import java.util.List;

/**
 * Comparisons of WiFi network names as the system reports them (with or without quotes), and
 * whether the phone is online.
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

    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isSameSsid(String ssid, String other) {
        return ssid != null && other != null && unquote(ssid).equals(unquote(other));
    }

    /**
     * Whether the phone is on one of the named networks, by the saved network marked current.
     */
    public static boolean isConnectedToAny(List<WifiConfiguration> networks, List<String> ssids) {
        if (networks == null || ssids == null) {
            return false;
        }
        for (WifiConfiguration network : networks) {
            if (network.status != WifiConfiguration.Status.CURRENT) {
                continue;
            }
            for (String ssid : ssids) {
                if (isSameSsid(network.SSID, ssid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static WifiConfiguration findConfiguration(List<WifiConfiguration> networks, String ssid) {
        if (networks == null) {
            return null;
        }
        for (WifiConfiguration network : networks) {
            if (isSameSsid(network.SSID, ssid)) {
                return network;
            }
        }
        return null;
    }
}
