/*
 * Describes a dash cam model to the DashCam framework through a lazily built singleton with fixed
 * capability answers, resources, OTA file name and SSID prefix. Beyond the common flags it reports
 * an external GPS module and treats only SDSTATUS.NONO as an SD card error. The time-lapse gallery
 * is enabled only on the special platform. The channel from setDeviceChannel is its single piece
 * of changeable state.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.SDSTATUS;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MaiHisiDashCam extends DashCam {
    private static final String TAG = "MaiHisiDashCam";
    /**
     * The first getInstance call fixes the Context used for all later resource and string lookups.
     */
    private static MaiHisiDashCam sInstance;

    /**
     * Null until setDeviceChannel is called.
     */
    private Long mChannel;

    private MaiHisiDashCam(Context context) {
        super(context);
    }

    public static synchronized MaiHisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MaiHisiDashCam(context);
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
        return "FW_DR0005.zip";
    }

    @Override
    public String getPlugin() {
        return "MAIHisiDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_hisi_simple_device_icon;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_device_small_icon;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0005;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_d02_"};
    }

    @Override
    public boolean isSDErrStatus(SDSTATUS status) {
        // Because equals is called on the constant, a null status yields false instead of
        // throwing. Every status other than NONO is also reported as no error.
        return SDSTATUS.NONO.equals(status);
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        // The inverse of isNotSpecialPlatform: true exactly when that check returns false.
        return !DashCamUtils.isNotSpecialPlatform();
    }

    @Override
    public boolean externalGpsModule() {
        return true;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Builds a new settings config on each call, bound to this instance.
        return new com.mibetro.dashcam.ui.activity.menusetting.config.MaiHisiSettingConfig(this);
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Only the channel is kept; deviceType is unused.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Rebuilt on every call with one module and type pair.
        List<DeviceType> deviceTypeList = new ArrayList<>();
        DeviceType d1 = new DeviceType();
        d1.setModule(16001);
        d1.setType(16);
        deviceTypeList.add(d1);
        return deviceTypeList;
    }

    @Override
    public int getOrderIndex() {
        return -1;
    }

    @Override
    public int getPluginIcon() {
        // 0 is not a valid Android resource id, so this method supplies no icon resource.
        return 0;
    }

}
