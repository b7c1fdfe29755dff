/*
 * Counterpart of Mai3500MstarDashCam that extends DashCam directly and repeats each of its
 * overrides with the same values, so a change in one class does not reach the other. It differs in
 * the plugin key, module 68002 under type 68, a regulatory entry for dc_malaysia, and a shorter
 * English voice list; the SSID prefix is still 70mai_S500_. Channel storage and the voice text
 * path, from getVoiceArr through ctrSetVoiceData into DashCamUtils.buildBulletList, work the same
 * way.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.activity.menusetting.config.MstarSettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai3500MstarDashCamIntl extends DashCam {
    private static final String TAG = "Mai3500MstarDashCamIntl";

    private static Mai3500MstarDashCamIntl sInstance;
    /**
     * Holds the last channel passed to setDeviceChannel; it is null before that.
     */
    private Long mChannel;

    /**
     * Creates a single instance lazily under the class lock. The constructor is private, so this
     * is the only way to get an object, and the first caller's Context is kept.
     */
    public static synchronized Mai3500MstarDashCamIntl getInstance(Context ctx) {
        if (sInstance == null)
            sInstance = new Mai3500MstarDashCamIntl(ctx);
        return sInstance;
    }

    private Mai3500MstarDashCamIntl(Context context) {
        super(context);
    }

    @Override
    public String getPlugin() {
        return "Mai3500MstarDashCamIntl";
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_stream_media_small_icon;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_hisi_stream_media_simple_icon;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public String getOtaFName() {
        // getDefaultChannel() runs on every call but its value is not used; the returned name is
        // the same FW_DR3500.lzma as in Mai3500MstarDashCam.
        getDefaultChannel();
        return "FW_DR3500.lzma";
    }

    @Override
    public boolean deleteLinkBackCam() {
        return true;
    }

    @Override
    public boolean mstarSendOtaCancelCgi() {
        return true;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean userMstarNewCaptureWorkflow() {
        return true;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_hisi_stream_media_snapshot;
    }

    @Override
    public boolean support4G(Long deviceConnVersion) {
        return false;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Returns an immutable one-element list labelled through BaseApplication's context.
        return Collections.singletonList(new RegulatoryInformationBean(
                BaseApplication.getInstance().getString(R.string.dc_malaysia),
                R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0009;
    }

    @Override
    public String getPluginName() {
        // Resolves the display name with the Mai3500MstarDashCamIntl key; ctrSetVoiceData passes
        // the same name to buildBulletList.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        // Same prefix as Mai3500MstarDashCam.
        return new String[]{"70mai_S500_"};
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new MstarSettingConfig(this);
    }

    @Override
    public boolean useAllVideoType() {
        return true;
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();

        DeviceType module_68002 = new DeviceType();
        // Module 68002 under type 68, next to the 68001 of Mai3500MstarDashCam.
        module_68002.setModule(68002);
        module_68002.setType(68);
        list.add(module_68002);
        return list;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Keeps the channel as given and ignores deviceType; later calls overwrite it.
        this.mChannel = channel;
    }

    public String ctrSetVoiceData() {
        // Reads getVoiceArr() and getPluginName() again on each call and returns the built list as
        // a String.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getVoiceArr() {
        // Four English lines, where Mai3500MstarDashCam has six.
        return new String[]{
                mContext.getString(R.string.dc_voice_info_2_en),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_ver2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_12_en),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_13_en)
        };
    }

    @Override
    public String getVoiceString(String otaFilePath) {
        // The otaFilePath argument is not read; the result equals ctrSetVoiceData().
        return ctrSetVoiceData();
    }

    @Override
    public int getDashCamCategory() {
        // Category 4 here and order index -1 below match the values in Mai3500MstarDashCam.
        return 4;
    }

    @Override
    public boolean noSDcardStillWorkOn() {
        return true;
    }

    @Override
    public int getOrderIndex() {
        return -1;
    }
}
