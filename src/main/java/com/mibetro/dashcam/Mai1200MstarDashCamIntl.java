/*
 * Describes one dash-cam model to the rest of the app by overriding DashCam's hooks with mostly
 * fixed answers: feature flags, icon and illustration resources, the hardware identifier it
 * matches, the firmware file name and the setup guide text. One lazily created instance is shared
 * through getInstance. The guide lines from getVoiceArr feed two outputs: ctrSetVoiceData builds a
 * bullet list, which getVoiceString also returns, and getVoiceStringNew builds a pipe join. Apart
 * from the singleton reference, the only state that changes is the channel that setDeviceChannel
 * stores and getChannel reads back.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.activity.menusetting.config.Mai1200SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息
 */

public class Mai1200MstarDashCamIntl extends DashCam {
    private static final String TAG = "Mai1200MstarDashCamIntl";

    /**
     * Created on the first getInstance call and then kept in this static field, guarded by the
     * class lock that getInstance holds.
     */
    private static Mai1200MstarDashCamIntl sInstance;

    /**
     * Null until setDeviceChannel is first called, which is the only method that writes it.
     */
    private Long mChannel;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private Mai1200MstarDashCamIntl(Context context) {
        super(context);
    }

    /**
     * The synchronized check-then-create makes concurrent first calls share one object; the
     * instance is built with the Context from the first call, and any Context passed later is
     * ignored.
     */
    public static synchronized Mai1200MstarDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1200MstarDashCamIntl(context);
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
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_mai1s_simple_device_icon;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1200;
    }

    @Override
    public String getPlugin() {
        return "Mai1200MstarDashCamIntl";
    }

    @Override
    public String getPluginName() {
        // Resolves the display name by passing the plugin key from getPlugin to DashCamUtils, so
        // changing that key also changes the name lookup.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        // A fresh one-element array on each call, so a caller that modifies it does not affect
        // later results.
        return new String[]{"70mai_M200_"};
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new list with a single entry, module 71002 and type 71, which the caller owns
        // and may change.
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType;
        deviceType = new DeviceType();
        deviceType.setModule(71002);
        deviceType.setType(71);
        list.add(deviceType);
        return list;
    }

    @Override
    public boolean userMstarNewCaptureWorkflow() {
        return true;
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Mai1200SettingConfig(this);
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean useAllVideoType() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR1200.lzma";
    }

    @Override
    public int getDashCamCategory() {
        return 1;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_1s_snapshot_device;
    }

    @Override
    public String[] getVoiceArr() {
        // Four localized lines, read through mContext again on every call; both ctrSetVoiceData
        // and getVoiceStringNew consume this array.
        return new String[]{
                mContext.getString(R.string.dc_voice_info_2_en),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_ver2),
                mContext.getString(R.string.dc_voice_info_4_en_ver2),
                mContext.getString(R.string.dc_voice_info_5_en_ver2)};
    }

    public String ctrSetVoiceData() {
        // Formats the getVoiceArr lines together with the plugin name through
        // DashCamUtils.buildBulletList, then flattens the result to a String.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        RegulatoryInformationBean mRegulatoryInformationBean;

        // The country label comes from the application instance rather than from mContext.
        mRegulatoryInformationBean = new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia);

        // singletonList returns an immutable one-element list, so a caller must copy it before
        // adding entries.
        return Collections.singletonList(mRegulatoryInformationBean);
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public String getVoiceString(String lastSSID) {
        // The SSID argument is ignored, so every device handled by this class gets the same guide
        // text.
        return ctrSetVoiceData();
    }

    @Override
    public boolean mstarSendOtaCancelCgi() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public int getPluginIcon() {
        // 0 is never a valid Android resource id, so no full-size icon is supplied here.
        return 0;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public int getOrderIndex() {
        return 3;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public void setDeviceChannel(DeviceType device, Long channel) {
        // The device argument is not used; the channel replaces any earlier value, and a null
        // channel is stored as well.
        this.mChannel = channel;
    }

    @Override
    public int getGuideWorkMode() {
        return 2;
    }

    @Override
    public String getVoiceStringNew() {
        // Uses the same lines as ctrSetVoiceData, but joins them through DashCamUtils.joinWithPipe
        // and leaves out the plugin name.
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }
}
