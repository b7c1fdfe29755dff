/*
 * Describes a dash cam model to the DashCam framework as a lazily built singleton. Besides the
 * usual fixed icons, OTA file name and SSID prefix, it reports a rear camera with its own
 * time-lapse, an external GPS module and category 2. It treats only SDSTATUS.NONO as an SD card
 * error. The time-lapse gallery depends on the platform check, and the channel stored by
 * setDeviceChannel is the one value that changes.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.SDSTATUS;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MaiHisiMirrorDashCam extends DashCam {
    private static final String TAG = "MaiHisiMirrorDashCam";
    /**
     * Set once on the first getInstance call; its Context is kept for the whole process.
     */
    private static MaiHisiMirrorDashCam sInstance;

    /**
     * Null before setDeviceChannel is called.
     */
    private Long mChannel;

    private MaiHisiMirrorDashCam(Context context) {
        super(context);
    }

    public static synchronized MaiHisiMirrorDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MaiHisiMirrorDashCam(context);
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
        // True only when isNotSpecialPlatform returns false.
        return !DashCamUtils.isNotSpecialPlatform();
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR0006.zip";
    }

    @Override
    public String getPlugin() {
        return "MAIHisiMirrorDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_hisi_mirror_simple_device_icon;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_mirror_device_small_icon;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_mirror_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0006;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_d03_"};
    }

    @Override
    public boolean supportRearCamTimeLapse() {
        return true;
    }

    @Override
    public int getDashCamCategory() {
        return 2;
    }

    @Override
    public boolean externalGpsModule() {
        return true;
    }

    @Override
    public boolean isSDErrStatus(SDSTATUS status) {
        // A null status gives false because equals is called on the constant. Any status other
        // than NONO is not reported as an error.
        return SDSTATUS.NONO.equals(status);
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Builds a new config on each call, holding this instance.
        return new com.mibetro.dashcam.ui.activity.menusetting.config.MaiHisiMirrorSettingConfig(this);
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // deviceType is unused; the latest channel replaces the previous one.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Rebuilt on each call with one module and type pair.
        List<DeviceType> deviceTypeList = new ArrayList<>();
        DeviceType d1 = new DeviceType();
        d1.setModule(18001);
        d1.setType(18);
        deviceTypeList.add(d1);
        return deviceTypeList;
    }

    @Override
    public int getOrderIndex() {
        return 8;
    }

    @Override
    public int getPluginIcon() {
        // Returns 0, never a valid Android resource id, so no icon resource is given.
        return 0;
    }

}
