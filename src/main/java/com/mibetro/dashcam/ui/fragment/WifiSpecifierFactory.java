package com.mibetro.dashcam.ui.fragment;

import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Builds the description of the camera's WiFi network that a network request names.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public final class WifiSpecifierFactory {
    private WifiSpecifierFactory() {
    }

    public static WifiNetworkSpecifier.Builder builder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
