/*
 * Describes one dash-cam model to the shared DashCam framework through a lazily created singleton
 * whose overrides mostly return fixed answers: feature flags, image resources, a firmware file
 * name, a Wi-Fi name prefix and one DeviceType entry. The only mutable state is the channel, which
 * setDeviceChannel stores and getChannel reads back. Regulatory information and the time-lapse
 * gallery both hang on DashCamUtils.isNotSpecialPlatform, with opposite sense.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.activity.menusetting.config.HisiMenuSettingConfigA;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai2400HisiDashCam extends DashCam {
    private final static String TAG = "Mai2400HisiDashCam";

    /**
     * Set on the first getInstance call and never cleared here, so all callers share one object.
     */
    private static Mai2400HisiDashCam sInstance;

    /**
     * Null until setDeviceChannel runs, so getChannel can return null.
     */
    private Long mChannel;

    private Mai2400HisiDashCam(Context context) {
        super(context);
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances; the context only
     * matters on the first call and is ignored afterwards.
     */
    public static synchronized Mai2400HisiDashCam getInstance(Context context) {
        if (sInstance == null)
            sInstance = new Mai2400HisiDashCam(context);
        return sInstance;
    }

    public Long getChannel() {
        return mChannel;
    }

    /**
     * Keeps only the channel and ignores deviceType; each call overwrites the previous value.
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
        return "Mai2400HisiDashCam";
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2400";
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
        return R.mipmap.dc_device_illustration_dr2400;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2400;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2400_snapshot_device;
    }

    @Override
    public List<DeviceType> supportList() {
        // A fresh one-element list on every call, so a caller that changes it affects no other
        // result.
        List<DeviceType> models = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(40001);
        deviceType.setType(40);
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
        return new String[]{"70mai_A400_"};
    }

    /**
     * Always the opposite of supportTimeLapseGallery, so exactly one of the two features is
     * offered on any platform.
     */
    @Override
    public boolean supportRegulatoryInformation() {
        return DashCamUtils.isNotSpecialPlatform();
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Builds a new entry with the Malaysia label from the application context and passes it to
        // Collections.singletonList.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.G().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return !DashCamUtils.isNotSpecialPlatform();
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new HisiMenuSettingConfigA(this);
    }
}
