/*
 * Declares another dash cam model to the DashCam framework as a lazily built singleton. It returns
 * fixed capability flags, resource ids, an OTA firmware file name, an SSID prefix and a settings
 * config bound to this instance. Its one piece of changing state is the channel, stored by
 * setDeviceChannel and returned by getChannel. Voice prompt strings are looked up through the
 * inherited context each time and depend only on the platform check.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MaiDashCam1s extends DashCam {
    private static final String TAG = "MaiDashCam1s";
    /**
     * Built on the first getInstance call; the Context passed then is kept and later ones are
     * ignored.
     */
    private static MaiDashCam1s sInstance;

    /**
     * Null until setDeviceChannel is called.
     */
    private Long mChannel;

    private MaiDashCam1s(Context context) {
        super(context);
    }

    public static synchronized MaiDashCam1s getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MaiDashCam1s(context);
        }
        return sInstance;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean support4G(Long channel) {
        return false;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public String getOtaFName() {
        // Fixed firmware file name reported for over-the-air updates of this model.
        return "FW_DR0008.lzma";
    }

    @Override
    public String getPlugin() {
        return "MAIDashCam1s";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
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
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_1s_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0008;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_d06_"};
    }

    @Override
    public String[] getVoiceArr() {
        // Returns the two English prompts when isNotSpecialPlatform is true, and otherwise four
        // prompts from the unsuffixed strings.
        if (DashCamUtils.isNotSpecialPlatform()) {
            return new String[]{
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_2_en),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_en)
            };
        } else {
            return new String[]{
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_5)
            };
        }
    }

    @Override
    public int getGuideWorkMode() {
        return 1;
    }

    @Override
    public int getDashCamCategory() {
        return 1;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Builds a new config on each call, and each one references this singleton.
        return new com.mibetro.dashcam.ui.activity.menusetting.config.Mai1sSettingConfig(this);
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // deviceType is not used; the last channel written replaces any earlier one.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new list on every call with three entries that share one type and differ in
        // module. They are added in the order 27001, 27003, 27002, which is the order callers see.
        List<DeviceType> deviceTypeList = new ArrayList<>();
        DeviceType d1 = new DeviceType();
        d1.setModule(27001);
        d1.setType(27);
        deviceTypeList.add(d1);

        DeviceType d2 = new DeviceType();
        d2.setModule(27003);
        d2.setType(27);
        deviceTypeList.add(d2);

        DeviceType d3 = new DeviceType();
        d3.setModule(27002);
        d3.setType(27);
        deviceTypeList.add(d3);
        return deviceTypeList;
    }

    @Override
    public int getOrderIndex() {
        return 3;
    }

    @Override
    public int getPluginIcon() {
        // 0 is never a valid Android resource id, so this method provides no icon.
        return 0;
    }

}
