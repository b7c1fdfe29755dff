/*
 * Describes a dashcam model that covers two device modules to the DashCam framework. It chooses
 * its firmware file from the default channel. A channel whose first five digits equal
 * MODULE_INLAND gets the A05 image, as does a missing channel, and every other channel gets A04.
 * getOtaConfig and getOtaFName repeat that choice, so the two must be changed together. The model
 * also supplies its own settings configuration, offline wheel path support and two SSID prefixes.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Mai10A04SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai10A04MstarDashCam extends DashCam {
    private static final String TAG = "Mai10A04MstarDashCam";
    private static Mai10A04MstarDashCam sInstance;
    private Long mChannel;
    /**
     * Compared against the first five characters of the channel's decimal string, not against the
     * whole channel.
     */
    private static final String MODULE_INLAND = "29003";

    private Mai10A04MstarDashCam(Context context) {
        super(context);
    }

    public static synchronized Mai10A04MstarDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai10A04MstarDashCam(context);
        }
        return sInstance;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Example: a channel of 2900312345 has the prefix "29003", which matches, so the name
        // stays FW_DR0010_A05.lzma. A channel of 2900212345 gives "29002", so the name becomes
        // FW_DR0010_A04.lzma. A null channel keeps A05. A channel whose string is shorter than
        // five characters makes substring throw StringIndexOutOfBoundsException.
        Long channel = getDefaultChannel();
        String defaultOtaName = "FW_DR0010_A05.lzma";
        if (channel != null) {
            if (!MODULE_INLAND.equals(String.valueOf(channel).substring(0, 5))) {
                defaultOtaName = "FW_DR0010_A04.lzma";
            }
        }
        // The OtaConfig is built with 1 and false alongside the chosen file name.
        return new OtaConfig(1, defaultOtaName, false);
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        // Two entries are registered under type 29, modules 29002 and 29003, so both are handled
        // by this single plugin.
        deviceType.setModule(29002);
        deviceType.setType(29);
        list.add(deviceType);

        DeviceType deviceType1 = new DeviceType();
        deviceType1.setModule(29003);
        deviceType1.setType(29);
        list.add(deviceType1);
        return list;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The channel stored here is not the one read by the firmware-name logic, which uses
        // getDefaultChannel.
        this.mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getPlugin() {
        return "Mai10A04MstarDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_mailowcost_simple_device_icon;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_device_small_icon;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        // A network whose SSID matches either prefix maps to this model.
        return new String[]{"70mai_Lite2_","70mai_A500Lite_"};
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_low_snapshot_device;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // A new Mai10A04SettingConfig is built on each call, bound to this instance.
        return new Mai10A04SettingConfig(this);
    }

    @Override
    public int getOrderIndex() {
        // Returns -1, the lowest ordering index among the models shown.
        return -1;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0010;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean support4G(Long channel) {
        return false;
    }

    @Override
    public String getOtaFName() {
        // The choice must stay the same as in getOtaConfig, so both return the same file for a
        // given channel.
        Long channel = getDefaultChannel();
        String defaultOtaName = "FW_DR0010_A05.lzma";
        if (channel != null) {
            if (!MODULE_INLAND.equals(String.valueOf(channel).substring(0, 5))) {
                defaultOtaName = "FW_DR0010_A04.lzma";
            }
        }
        return defaultOtaName;
    }


    @Override
    public int getDashCamCategory() {
        return 0;
    }
}
