/*
 * Describes a second dash-cam model to the app through fixed answers to DashCam's hooks: feature
 * flags, resources, the four hardware identifiers it matches, the firmware name and the guide text
 * lines. getInstance lazily creates one shared instance. Whether regulatory information is offered
 * depends on DashCamUtils.isNotSpecialPlatform at the time of each call, while the country list
 * itself is fixed. Besides the singleton reference, the only value that changes is the channel
 * that setDeviceChannel stores.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.activity.menusetting.config.Mai1300SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai1300HisDashCam extends DashCam {

    private static final String TAG = "Mai1300HisDashCam";

    /**
     * Set once by getInstance and shared by every later caller.
     */
    private static Mai1300HisDashCam sInstance;

    /**
     * Stays null until setDeviceChannel runs.
     */
    private Long mChannel;

    private Mai1300HisDashCam(Context context) {
        super(context);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance; the instance is
     * built with the Context of the first call, and later Context arguments are ignored.
     */
    public static synchronized Mai1300HisDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1300HisDashCam(context);
        }
        return sInstance;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean support4G(Long channel) {
        return false;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr1300;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1300;
    }

    @Override
    public String getPlugin() {
        return "Mai1300HisDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M300_"};
    }

    @Override
    public List<DeviceType> supportList() {
        // Returns a new list on each call with four entries, all of type 38, in the order of
        // modules 38002, 38001, 38004 and 38003; changing it does not affect later results.
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType;
        deviceType = new DeviceType();
        deviceType.setModule(38002);
        deviceType.setType(38);
        list.add(deviceType);
        deviceType = new DeviceType();
        deviceType.setModule(38001);
        deviceType.setType(38);
        list.add(deviceType);
        deviceType = new DeviceType();
        deviceType.setModule(38004);
        deviceType.setType(38);
        list.add(deviceType);
        deviceType = new DeviceType();
        deviceType.setModule(38003);
        deviceType.setType(38);
        list.add(deviceType);
        return list;
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Mai1300SettingConfig(this);
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public String getOtaFName() {
        // Unlike the other firmware names in this package, this one has no file extension.
        return "FW_DR1300";
    }

    @Override
    public int getDashCamCategory() {
        return 1;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_1300_snapshot_device;
    }

    @Override
    public String[] getVoiceArr() {
        // Four localized guide lines, read again from mContext on each call.
        return new String[] {
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5)};
    }

    @Override
    public boolean supportRegulatoryInformation() {
        // Evaluated on each call, so the answer follows the platform check rather than being fixed
        // per device; getRegulatoryCountry is not gated by this check.
        if (DashCamUtils.isNotSpecialPlatform())
            return true;
        return false;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        RegulatoryInformationBean mRegulatoryInformationBean;

        mRegulatoryInformationBean = new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia);

        // An immutable one-element list; calls that add or remove entries throw
        // UnsupportedOperationException.
        return Collections.singletonList(mRegulatoryInformationBean);
    }

    @Override
    public int getPluginIcon() {
        // 0 is never a valid Android resource id, so no full-size icon is given.
        return 0;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public void setDeviceChannel(DeviceType device, Long channel) {
        // Ignores the device argument and overwrites any earlier channel.
        this.mChannel = channel;
    }

    @Override
    public int getGuideWorkMode() {
        // Returns 1, where Mai1200MstarDashCamIntl and Mai1310MstarDashCam return 2.
        return 1;
    }
}
