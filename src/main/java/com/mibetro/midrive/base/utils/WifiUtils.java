package com.mibetro.midrive.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mibetro.midrive.base.service.NetworkBinder;

import com.mibetro.midrive.base.BaseApplication;

import java.util.List;

/**
 * Comparisons of WiFi network names as the system reports them (with or without quotes), and
 * whether the phone is online.
 */
public final class WifiUtils {
    private static final String KEY_AUTO_RECONNECT = "wifi.auto_reconnect";
    private static final String KEY_CONNECTED_BY_APP = "wifi.connected_by_app";
    private static final String KEY_FORCE_BIND = "wifi.force_bind";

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

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Whether the phone is on a camera's WiFi: the access point's MAC (BSSID) is mac, in any letter
     * case, or the network's name is ssid.
     */
    public static boolean isConnectedToDevice(Context context, String mac, String ssid) {
        if (!isWifiConnected(context)) {
            return false;
        }
        WifiInfo info = getConnectionInfo(context);
        if (info == null) {
            return false;
        }
        return (mac != null && mac.equalsIgnoreCase(info.getBSSID())) || isSameSsid(info.getSSID(), ssid);
    }

    /**
     * The WiFi the phone is on; its SSID comes in quotes when it is readable text.
     */
    public static WifiInfo getConnectionInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public static void disconnect(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.disconnect();
        }
    }

    /**
     * Binds the app's traffic to the WiFi again when the phone is on the named network (a camera's
     * WiFi has no internet, so the system would otherwise send the app's traffic elsewhere).
     */
    public static boolean rebindWifi(Context context, String ssid) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null || !isSameSsid(info.getSSID(), ssid)) {
            return false;
        }
        return NetworkBinder.getInstance().bindWifiSync();
    }

    /**
     * Gives the app's traffic back to the system's default network.
     */
    public static void unbindWifiProcess(Context context) {
        NetworkBinder.getInstance().unbindNetwork();
    }

    public static void resetNetwork(Context context) {
        unbindWifiProcess(context);
    }

    public static boolean isConnectedTo(Context context, String mac, String ssid) {
        return isConnectedToDevice(context, mac, ssid);
    }

    /**
     * Whether the internet can be reached over the network the phone is on (a camera's WiFi has
     * none).
     */
    public static boolean isNetworkReachable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * The address of the WiFi's access point (its DHCP gateway), or defaultIp when the phone has
     * none.
     */
    public static String getWifiIpAddress(String defaultIp) {
        WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return defaultIp;
        }
        int ip = dhcpInfo.gateway;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /**
     * Binds the app's traffic to the WiFi (a camera's WiFi has no internet, so the system would send
     * it elsewhere); includeInternet also takes a WiFi that reaches the internet.
     */
    public static boolean bindProcessToWifi(Context context, boolean includeInternet) {
        return NetworkBinder.getInstance().bindWifiSyncFiltered(includeInternet);
    }

    public static void unbindWifi(Context context) {
        unbindWifiProcess(context);
    }

    /**
     * Whether the app may join the camera's WiFi again by itself when the phone leaves it.
     */
    public static void setAutoReconnect(Context context, boolean autoReconnect) {
        SpUtils.put(context, KEY_AUTO_RECONNECT, autoReconnect);
    }

    /**
     * Whether the app made the phone's current WiFi link to a camera (and so should drop it again).
     */
    public static void setWifiState(Context context, boolean connectedByApp) {
        SpUtils.put(context, KEY_CONNECTED_BY_APP, connectedByApp);
    }

    /**
     * Whether the app keeps its traffic bound to the camera's WiFi while it is on it.
     */
    public static void setForceBind(Context context, boolean forceBind) {
        SpUtils.put(context, KEY_FORCE_BIND, forceBind);
    }
}
