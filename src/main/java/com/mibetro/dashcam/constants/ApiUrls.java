package com.mibetro.dashcam.constants;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import android.util.Base64;

import com.mibetro.dashcam.model.CustomException;
import com.mibetro.dashcam.model.hisi.HisiFileNode;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.utils.SpUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import time.CloudTime;

/**
 * Where the camera the phone is on answers. Its address (host[:port]) is the setting
 * KEY_DEVICE_ADDRESS; without it, the gateway of the WiFi the phone is on (the camera's access
 * point).
 */
public final class ApiUrls {
    public static final String KEY_DEVICE_ADDRESS = "dashcam.device.address";

    /** The address in use, worked out once; set back to null when the camera changes. */
    public static String baseUrl;
    /** The P2P link a remote camera is reached over; null when there is none. */
    public static Object clientInstance;
    /** How the P2P link runs (the camera's status of port 80): direct or relayed. */
    public static int relayMode;
    /** The key to the remote camera's stream (buildWifiKey), kept once built. */
    public static String cachedWifiKey;
    /** The photo a remote snapshot took last, and the type of the camera that took it. */
    public static HisiFileNode snapshotNode;
    public static int snapshotDeviceType;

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

    /** The camera's RTSP live stream. */
    public static String getOverTcpLiveUrl() {
        return "rtsp://" + getDeviceIp() + ":554/livestream/1";
    }

    /**
     * The key that opens the camera's stream: "&lt;type&gt;:&lt;server time in ms&gt;" sealed with the
     * camera's RSA public key (X.509, Base64), in Base64.
     */
    public static String buildWifiKey(Context context, String publicKey, String type) throws CustomException {
        if (TextUtils.isEmpty(publicKey)) {
            throw new CustomException(-1, "no public key");
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String text = type + ":" + (System.currentTimeMillis() - CloudTime.delta);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new CustomException(-1, "bad public key: " + e);
        }
    }

    public static void onSnapshotTaken(HisiFileNode node, Integer deviceType) {
        snapshotNode = node;
        snapshotDeviceType = deviceType == null ? 0 : deviceType;
    }

    public static void saveSnapshotNode(HisiFileNode node, Integer deviceType) {
        onSnapshotTaken(node, deviceType);
    }
}
