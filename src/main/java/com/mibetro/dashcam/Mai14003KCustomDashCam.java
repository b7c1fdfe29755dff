/*
 * Variant of Mai14003KDashCam that keeps its parent's behaviour and channel handling, but answers
 * with its own plugin key, Wi-Fi name prefix and firmware identifiers, supports one module (94007,
 * type 94) and turns on supportFlutterSetting. It keeps its own lazily created singleton, separate
 * from the parent's instance.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai14003KCustomDashCam extends Mai14003KDashCam {

    private static final String TAG = "Mai14003KCustomDashCam";

    private static Mai14003KCustomDashCam sInstance;

    /**
     * Private, unlike the parent's public constructor, so this class is created only through
     * getInstance.
     */
    private Mai14003KCustomDashCam(Context context) {
        super(context);
    }

    public static synchronized Mai14003KCustomDashCam getInstance(Context context) {
        if (sInstance == null) {
            // This instance is distinct from the parent's singleton, so the channel it stores
            // through the inherited setter is kept apart from the parent's.
            sInstance = new Mai14003KCustomDashCam(context);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        return "Mai1400DashCam3KCustom";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M310X 3K_"};
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType;
        deviceType = new DeviceType();
        deviceType.setModule(94007);
        deviceType.setType(94);
        list.add(deviceType);
        return list;
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Builds a new OtaConfig on each call; the identifiers differ from the parent's only in
        // their final suffix.
        return new OtaConfig(3, "FW_DR1400_A52", "DR1400_A52");
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }
}
