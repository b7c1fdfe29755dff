/*
 * Gives the international variant of a 4K model its own identity on top of Mai14003KDashCamIntl:
 * the supported DeviceType (module 94006, type 94), the Wi-Fi SSID prefix, the plugin key, the
 * artwork, the channel storage and the OTA configuration, inheriting everything else. The
 * constructor is private, so getInstance is the only way to obtain an object.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai14004KDashCamIntl extends Mai14003KDashCamIntl {
    private static final String TAG = "Mai14004KDashCamIntl";
    private static Mai14004KDashCamIntl sInstance;
    private Long mChannel;

    private Mai14004KDashCamIntl(Context context) {
        super(context);
    }

    /**
     * The first call creates and stores the instance, and the synchronized lock stops concurrent
     * first calls from building two; later context arguments are not used.
     */
    public static synchronized Mai14004KDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai14004KDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType dr1400_4K_DeviceType = new DeviceType();
        dr1400_4K_DeviceType.setModule(94006);
        dr1400_4K_DeviceType.setType(94);
        list.add(dr1400_4K_DeviceType);
        return list;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M310 Plus 4K_"};
    }

    @Override
    public String getPlugin() {
        return "Mai1400DashCam4KIntl";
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
     * Writes only this class's mChannel, which getChannel reads back; the DeviceType argument is
     * not examined.
     */
    @Override
    public void setDeviceChannel(DeviceType dt, Long channel) {
        mChannel = channel;
    }

    @Override
    public OtaConfig getOtaConfig() {
        return new OtaConfig(3, "FW_DR1400_B61", "DR1400_B61");
    }
}
