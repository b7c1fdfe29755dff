/*
 * Registers a dash cam model with the DashCam framework as a singleton that answers fixed
 * capability, resource, firmware-file and SSID-prefix queries. It also builds its settings config
 * on demand. The channel passed to setDeviceChannel is the only changing state and is read back by
 * getChannel. Its voice prompts are the same two strings on every platform, and the time-lapse
 * gallery is enabled only when isNotSpecialPlatform is false.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MaiHisiDashCam2 extends DashCam {
    private static final String TAG = "MaiHisiDashCam2";
    /**
     * Built on the first getInstance call with that call's Context; Contexts passed later are
     * ignored.
     */
    private static MaiHisiDashCam2 sInstance;

    /**
     * Null until setDeviceChannel runs.
     */
    private Long mChannel;

    private MaiHisiDashCam2(Context context) {
        super(context);
    }

    public static synchronized MaiHisiDashCam2 getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MaiHisiDashCam2(context);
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
    public boolean supportTimeLapseGallery() {
        // Negates isNotSpecialPlatform, so the gallery is offered only on the special platform.
        return !DashCamUtils.isNotSpecialPlatform();
    }

    @Override
    public String getOtaFName() {
        return "FW_DR0007.zip";
    }

    @Override
    public String getPlugin() {
        return "MAIHisiDashCam2";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_hisi2_simple_device_icon;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi2_device_small_icon;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi2_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0007;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_d05_"};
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
    public String[] getVoiceArr() {
        // Unlike the other voice lists in these classes, this one makes no platform check. Both
        // strings are looked up through the inherited context on each call.
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3)
        };
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Builds a new config on every call, each holding this singleton.
        return new com.mibetro.dashcam.ui.activity.menusetting.config.MaiHisi2SettingConfig(this);
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Replaces any previous channel; deviceType has no effect.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new one-entry list on each call.
        List<DeviceType> deviceTypeList = new ArrayList<>();
        DeviceType d1 = new DeviceType();
        d1.setModule(26001);
        d1.setType(26);
        deviceTypeList.add(d1);
        return deviceTypeList;
    }

    @Override
    public int getOrderIndex() {
        return 3;
    }

    @Override
    public int getPluginIcon() {
        // 0 is not a valid Android resource id, so no icon is supplied here.
        return 0;
    }

}
