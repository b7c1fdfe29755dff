/*
 * Registers one more dash cam model with the DashCam framework as a singleton of fixed answers. It
 * reports no 4G or BLE, and gives an OTA file name, icons, an SSID prefix, a category, its
 * settings config and one supported module and type pair. The channel set through setDeviceChannel
 * is the only state that changes after construction. Unlike several sibling classes it does not
 * override getVoiceArr or getGuideWorkMode, so those come from DashCam.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MaiDashCamLowCostDown extends DashCam {
    private static final String TAG = "MaiDashCamLowCostDown";
    /**
     * Created on first use; the Context from that first caller is the one retained.
     */
    private static MaiDashCamLowCostDown sInstance;

    /**
     * Null until setDeviceChannel runs.
     */
    private Long mChannel;

    private MaiDashCamLowCostDown(Context context) {
        super(context);
    }

    public static synchronized MaiDashCamLowCostDown getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MaiDashCamLowCostDown(context);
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
        return "FW_DR0010.lzma";
    }

    @Override
    public String getPlugin() {
        // This key also feeds getPluginName, so changing it changes the name lookup.
        return "MaiDashCamLowCostDown";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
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
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_low_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0010;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_d08_"};
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new com.mibetro.dashcam.ui.activity.menusetting.config.MaiLowCostDownSettingConfig(this);
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Ignores deviceType and overwrites the stored channel.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new single-entry list on each call.
        List<DeviceType> deviceTypeList = new ArrayList<>();
        DeviceType d1 = new DeviceType();
        d1.setModule(29001);
        d1.setType(29);
        deviceTypeList.add(d1);
        return deviceTypeList;
    }

    @Override
    public int getOrderIndex() {
        return -1;
    }

    @Override
    public int getPluginIcon() {
        // Returns 0, which is never a valid Android resource id, so no icon resource comes from
        // here.
        return 0;
    }

}
