/*
 * Describes a separate dash-cam model as a direct DashCam subclass with its own lazily created
 * singleton. It returns fixed values: its firmware name, SSID prefix, settings config, icons,
 * device module and plugin id. Its flags turn off 4G and BLE and turn on the rear camera. The
 * channel from setDeviceChannel is its only state.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.Dr4KSettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai4KHisDashCam extends DashCam {

    private static final String TAG = Mai4KHisDashCam.class.getSimpleName();
    private Long mChannel;

    private static Mai4KHisDashCam sInstance;

    /**
     * Synchronized lazy creation; a context passed after the first call is ignored.
     */
    public static synchronized Mai4KHisDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai4KHisDashCam(context);
        }
        return sInstance;
    }

    private Mai4KHisDashCam(Context context) {
        super(context);
    }

    @Override
    public String getOtaFName() {
        // Unlike the other models' firmware names, this one includes a ".zip" extension.
        return "FW_DR0011.zip";
    }

    @Override
    public boolean support4G(Long id) {
        return false;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // deviceType is ignored and only the channel is stored.
        mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A800_4K_"};
    }

    @Override
    public String getPluginName() {
        // Looks up the display name from getPlugin(), so changing that id changes this name.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Dr4KSettingConfig(this);
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_4k_simple_device;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> deviceTypes = new ArrayList<>();
        DeviceType tp = new DeviceType();
        tp.setModule(35001);
        tp.setType(35);
        deviceTypes.add(tp);
        return deviceTypes;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_4k_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0011;
    }

    @Override
    public String getPlugin() {
        return "MAI4KHisiDashCam";
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportRearCamera(){
        return true;
    }

    @Override
    public boolean supportRearCamTimeLapse(){
        return true;
    }

    @Override
    public int getDashCamCategory(){
        return 0;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public int getPluginIcon() {
        // Returns 0 rather than a resource id, as the other models do.
        return 0;
    }



}
