/*
 * Describes a dashcam model to the DashCam framework. Beyond the fixed module, type, plugin key,
 * images, SSID prefix and firmware name, it supplies voice-guide text and a settings
 * configuration. It also turns on a set of gallery, capture and OTA-cancel features. The voice
 * text comes from four string resources held by getVoiceArr, and they are formatted two ways:
 * joined with pipes, or as a bullet list that includes the plugin name. The channel from
 * setDeviceChannel is the only changing state. The singleton keeps the context from its first
 * creation.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.Mai1200SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai1200MstarDashCam extends DashCam {
    private static final String TAG = "Mai1200MstarDashCam";
    private static Mai1200MstarDashCam sInstance;
    private Long mChannel;

    private Mai1200MstarDashCam(Context context) {
        super(context);
    }

    public static synchronized Mai1200MstarDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1200MstarDashCam(context);
        }
        return sInstance;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        // A new list with one entry, module 71001 with type 71, is returned on each call.
        deviceType.setModule(71001);
        deviceType.setType(71);
        list.add(deviceType);
        return list;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The device type is ignored, and each call replaces the stored channel.
        this.mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getPlugin() {
        return "Mai1200MstarDashCam";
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
        return R.mipmap.dc_mai1s_simple_device_icon;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public String[] getVoiceArr() {
        // Reads four voice-guide strings from mContext on each call, in a fixed order. Both voice
        // formatters depend on this order.
        return new String[]{mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5)};
    }

    @Override
    public String getVoiceStringNew() {
        // The same four strings, in the same order, are joined with pipes through DashCamUtils.
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }

    @Override
    public String getVoiceString(String cardNo) {
        // cardNo is ignored. The result is always the bullet list from ctrSetVoiceData.
        return ctrSetVoiceData();
    }

    public String ctrSetVoiceData() {
        // Builds a bullet list of the voice strings headed by getPluginName. It therefore changes
        // if the plugin name lookup or its key changes.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public boolean userMstarNewCaptureWorkflow() {
        return true;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    /**
     * Album filtering, the time-lapse gallery and use of all video types are each turned on by
     * their own override, so any one can be turned off alone.
     */
    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean useAllVideoType() {
        return true;
    }
    @Override
    public boolean isHideMenuSet() {
        // Returns true, which asks the framework to hide the menu setting for this model.
        return true;
    }

    @Override
    public int getGuideWorkMode() {
        // Returns 2 as the guide work mode, in place of the default.
        return 2;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // A new Mai1200SettingConfig is built on each call, bound to this instance.
        return new Mai1200SettingConfig(this);
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M200_"};
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_1s_snapshot_device;
    }

    @Override
    public int getOrderIndex() {
        return 3;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1200;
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
        // The firmware file name is fixed and does not depend on the channel.
        return "FW_DR1200.lzma";
    }

    @Override
    public int getDashCamCategory() {
        // Returns category 1; the other models shown return 0 or 2.
        return 1;
    }

    @Override
    public boolean mstarSendOtaCancelCgi() {
        // Returns true, which asks the framework to send the Mstar OTA cancel CGI when an update
        // is cancelled.
        return true;
    }

}
