/*
 * Describes one dash cam model as a subclass of Mai1400DashCam. It keeps the parent's feature
 * flags, settings screen and voice prompts, and replaces only the identity data: the supported
 * DeviceType, the Wi-Fi SSID prefix, the plugin key, the artwork and the OTA configuration.
 * getPluginName turns the plugin key into a display name through DashCamUtils, and the channel is
 * kept in this class's own field.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai14004KDashCam extends Mai1400DashCam {
    private static final String TAG = "Mai14004KDashCam";
    /**
     * Separate from the parent's private sInstance, so this class and Mai1400DashCam each hold
     * their own singleton.
     */
    private static Mai14004KDashCam sInstance;
    private Long mChannel;

    public Mai14004KDashCam(Context context) {
        super(context);
    }

    /**
     * Lazily creates the instance under the class lock; the context from the first call is the one
     * kept, and later arguments are ignored.
     */
    public static synchronized Mai14004KDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai14004KDashCam(context);
        }
        return sInstance;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType dr1400_4K_DeviceType = new DeviceType();
        dr1400_4K_DeviceType.setModule(94005);
        dr1400_4K_DeviceType.setType(94);
        list.add(dr1400_4K_DeviceType);
        return list;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M310 Pro 4K_"};
    }

    @Override
    public String getPlugin() {
        return "Mai1400DashCam4K";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1400_4k;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_mai1400_4k_simple_device_icon;
    }

    @Override
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_1400_4k_snapshot_device;
    }

    /**
     * Writes this class's mChannel, not the parent's private one, which is why getChannel is
     * overridden too; dt is not used.
     */
    @Override
    public void setDeviceChannel(DeviceType dt, Long channel) {
        mChannel = channel;
    }

    @Override
    public OtaConfig getOtaConfig() {
        return new OtaConfig(3, "FW_DR1400_A61", "DR1400_A61");
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }
}
