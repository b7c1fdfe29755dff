/*
 * Describes another dash-cam model through the same DashCam overrides. A single instance, created
 * on first use, reports module 41001 of type 41, a rear camera, no 4G and no BLE, its Wi-Fi prefix
 * and the firmware file name for updates. Menu settings come from a Dr2500MenuSettingConfig built
 * around this instance. The channel stored by setDeviceChannel is the only state that changes.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.Dr2500MenuSettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai2500HisiDashCam extends DashCam {

    private static final String TAG = "Mai2500HisiDashCam";
    private static Mai2500HisiDashCam sInstance;
    private Long mChannel;

    /**
     * Private, so getInstance is the only way to get an object of this class.
     */
    private Mai2500HisiDashCam(Context mContext) {
        super(mContext);
    }

    /**
     * Synchronized lazy creation. The Context passed on calls after the first is ignored.
     */
    public static synchronized Mai2500HisiDashCam getInstance(Context mContext) {
        if (null == sInstance) {
            sInstance = new Mai2500HisiDashCam(mContext);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        // getPluginName uses this key to look up the localized display name.
        return "Mai2500HisiDashCam";
    }

    @Override
    public List<DeviceType> supportList() {
        // A new list on each call, holding only the pair 41001 and 41.
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(41001);
        deviceType.setType(41);
        supportList.add(deviceType);
        return supportList;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr0016;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2500;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2500_snapshot_device;
    }

    @Override
    public boolean support4G(Long uid) {
        return false;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The deviceType argument is not used. Each call replaces the stored channel.
        this.mChannel = channel;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A500S_"};
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Returns a new config object on each call, and each one holds a reference to this shared
        // instance.
        return new Dr2500MenuSettingConfig(this);
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2500";
    }

    /**
     * Returns null until setDeviceChannel has been called.
     */
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }
}
