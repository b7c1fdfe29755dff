/*
 * Describes a model with the same structure as Mai2500HisiDashCam, but for module 41002 of type 41
 * and with its own Wi-Fi prefix. It shares the Dr2500MenuSettingConfig settings and the FW_DR2500
 * firmware name. It also turns RTSP recording off and turns on Flutter settings, the live-video
 * status bar, offline wheel path and regulatory information. A single instance, created on first
 * use, holds the channel from setDeviceChannel as its only changing state.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr2500MenuSettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai2500HisiDashCamIntl extends DashCam {

    private static final String TAG = "Mai2500HisiDashCamIntl";
    private static Mai2500HisiDashCamIntl sInstance;
    private Long mChannel;

    /**
     * Private, so getInstance is the only way to get an object of this class.
     */
    private Mai2500HisiDashCamIntl(Context mContext) {
        super(mContext);
    }

    /**
     * Synchronized lazy creation. The Context passed on calls after the first is ignored.
     */
    public static synchronized Mai2500HisiDashCamIntl getInstance(Context mContext) {
        if (null == sInstance) {
            sInstance = new Mai2500HisiDashCamIntl(mContext);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        // Has its own key, distinct from the sibling model, so getPluginName returns a separate
        // display name.
        return "Mai2500HisiDashCamIntl";
    }

    @Override
    public List<DeviceType> supportList() {
        // A new list on each call, holding only the pair 41002 and 41.
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(41002);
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
        return new String[]{"70mai_Pro Plus+_"};
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Dr2500MenuSettingConfig(this);
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2500";
    }

    /**
     * Returns null until setDeviceChannel has run.
     */
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean supportRTSPRecord() {
        return false;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    /**
     * Returns true alongside getRegulatoryCountry below, which supplies the entries to show.
     */
    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Returns a one-entry list: the dc_malaysia label paired with its drawable. The label is
        // read through BaseApplication.G() rather than mContext, and it is read again on every
        // call.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.G().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia));
    }
}
