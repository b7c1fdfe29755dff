/*
 * Registers a dash-cam model with the DashCam framework as a lazily created singleton that carries
 * only fixed data: plugin key, OTA package name, SSID prefix, icons, its module/type pair and a
 * few capability flags. Unlike the 1500 and 1800 models in this package, its constructor does no
 * Bluetooth setup, and supportBLE reports false. The channel from setDeviceChannel is the only
 * state it keeps.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.Dr0016SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai16HisDashCam extends DashCam {
    private static final String TAG = "Mai16HisDashCam";

    private static Mai16HisDashCam sInstance;

    /**
     * Synchronized lazy creation. The context from the first call is the one kept; later ones are
     * ignored.
     */
    public static synchronized Mai16HisDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai16HisDashCam(context);
        }
        return sInstance;
    }

    private Mai16HisDashCam(Context context) {
        super(context);
    }

    @Override
    public String getPlugin() {
        return "Mai16HisDashCam";
    }

    @Override
    public String getOtaFName() {
        // Unlike the other models in this package, this OTA name includes a .zip extension.
        return "FW_DR0016.zip";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0016;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr0016;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_device_help_dr0016;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_0016_snapshot_device;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A500_"};
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Stores only the channel, replacing any earlier value. getChannel returns null until this
        // runs.
        mChannel = channel;
    }

    private Long mChannel;

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Dr0016SettingConfig(this);
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new single-entry list on each call, holding this model's module and type codes.
        List<DeviceType> device = new ArrayList<>();
        DeviceType dev = new DeviceType();
        dev.setModule(37001);
        dev.setType(37);
        device.add(dev);
        return device;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean support4G(Long vehicleId) {
        return false;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    /**
     * Returns category 0, where the BLE-capable models in this package return 1.
     */
    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }


}
