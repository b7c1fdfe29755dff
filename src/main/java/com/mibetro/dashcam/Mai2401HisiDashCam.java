/*
 * Describes a second dash-cam model to the DashCam framework through a lazily created singleton.
 * Most overrides return fixed flags, image resources, a firmware file name, a Wi-Fi name prefix
 * and one DeviceType entry. setDeviceChannel stores a channel that getChannel returns. Regulatory
 * information is not overridden here, so it comes from DashCam, and the time-lapse gallery flag
 * follows DashCamUtils.isNotSpecialPlatform.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.HisiMenuSettingConfigA;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai2401HisiDashCam extends DashCam {
    private final static String TAG = "Mai2401HisiDashCam";

    /**
     * Created by the first getInstance call and kept for the life of the process, since nothing
     * shown resets it.
     */
    private static Mai2401HisiDashCam sInstance;

    /**
     * Stays null until setDeviceChannel is called.
     */
    private Long mChannel;

    private Mai2401HisiDashCam(Context context) {
        super(context);
    }

    /**
     * Synchronized so concurrent first calls still create only one instance; later context
     * arguments are ignored.
     */
    public static synchronized Mai2401HisiDashCam getInstance(Context context) {
        if (sInstance == null)
            sInstance = new Mai2401HisiDashCam(context);
        return sInstance;
    }

    public Long getChannel() {
        return mChannel;
    }

    /**
     * The deviceType argument is unused; only the latest channel is kept.
     */
    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        mChannel = channel;
    }

    @Override
    public boolean support4G(Long channel) {
        return false;
    }

    @Override
    public String getPlugin() {
        return "Mai2401HisiDashCam";
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2401";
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
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2401;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2401;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2401_snapshot_device;
    }

    @Override
    public List<DeviceType> supportList() {
        // Returns a new single-entry list each call, so callers get independent copies.
        List<DeviceType> models = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(49001);
        deviceType.setType(49);
        models.add(deviceType);
        return models;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_C460_"};
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        // True only when isNotSpecialPlatform reports false.
        return !DashCamUtils.isNotSpecialPlatform();
    }

    @Override
    public SettingConfig getSettingConfig() {
        // A new HisiMenuSettingConfigA is made on each call, each one referencing this shared
        // instance.
        return new HisiMenuSettingConfigA(this);
    }
}
