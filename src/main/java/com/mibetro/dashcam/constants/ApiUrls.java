package com.mibetro.dashcam.constants;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.mibetro.dashcam.model.hisi.HisiFileNode;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.SpUtils;

/**
 * Where the camera the phone is on answers. Its address (host[:port]) is the setting
 * KEY_DEVICE_ADDRESS; without it, the gateway of the WiFi the phone is on (the camera's access
 * point).
 */
public final class ApiUrls {
    public static final String KEY_DEVICE_ADDRESS = "dashcam.device.address";

    /** The address in use, worked out once; set back to null when the camera changes. */
    public static String baseUrl;

    private ApiUrls() {
    }

    /** host[:port], no scheme. */
    public static String getBaseUrl() {
        if (baseUrl == null) {
            Context context = BaseApplication.getAppContext();
            String address = (String) SpUtils.get(context, KEY_DEVICE_ADDRESS, "");
            if (TextUtils.isEmpty(address)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
                address = DashCamUtils.intToIpString(dhcpInfo == null ? 0 : dhcpInfo.gateway);
            }
            baseUrl = address;
        }
        return baseUrl;
    }

    public static String getDeviceIp() {
        String base = getBaseUrl();
        int colon = base.indexOf(':');
        return colon < 0 ? base : base.substring(0, colon);
    }

    /** The RS (sensor track) data the camera keeps beside one of its files. */
    public static String getRsUrl(HisiFileNode node) {
        return "http://" + getBaseUrl() + node.getPath() + node.getName() + ".rs";
    }
}
