/*
 * Defines another 4K variant by extending Mai14004KDashCam and changing only its identity:
 * DeviceType module 94009 with type 94, the Wi-Fi SSID prefix, the plugin key and the OTA
 * configuration. Artwork, feature flags and channel handling come from Mai14004KDashCam and
 * Mai1400DashCam.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai14004KDouYinDashCam extends Mai14004KDashCam {
    private static final String TAG = "Mai14004KDouYinDashCam";
    private static Mai14004KDouYinDashCam sInstance;
    private Long mChannel;

    public Mai14004KDouYinDashCam(Context context) {
        super(context);
    }

    /**
     * Uses its own sInstance, separate from Mai14004KDashCam's, so both singletons can exist at
     * the same time.
     */
    public static synchronized Mai14004KDouYinDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai14004KDouYinDashCam(context);
        }
        return sInstance;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType dr1400_4K_DeviceType = new DeviceType();
        dr1400_4K_DeviceType.setModule(94009);
        dr1400_4K_DeviceType.setType(94);
        list.add(dr1400_4K_DeviceType);
        return list;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M310X 4K_"};
    }

    @Override
    public String getPlugin() {
        return "Mai1400DashCam4KDouYin";
    }

    /**
     * getPlugin dispatches to this class, so the looked-up name is the one for the DouYin key.
     */
    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public OtaConfig getOtaConfig() {
        return new OtaConfig(3, "FW_DR1400_A62", "DR1400_A62");
    }
}
