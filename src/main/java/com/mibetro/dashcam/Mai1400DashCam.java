/*
 * Describes the base model of this dash cam family. It reports which DeviceType, Wi-Fi SSID prefix
 * and plugin key identify the model, which artwork to show, which features the app should offer,
 * and which settings screen and OTA firmware apply. Subclasses such as Mai14004KDashCam and
 * Mai1400DashCamIntl override the identity methods and inherit the rest. The voice prompt text is
 * built from getVoiceArr, so a subclass that replaces that array also changes what getVoiceString
 * and getVoiceStringNew return.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr1400SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai1400DashCam extends DashCam {
    private static final String TAG = "Mai1400DashCam";
    private static Mai1400DashCam sInstance;
    private Long mChannel;

    public Mai1400DashCam(Context context) {
        super(context);
    }

    public static synchronized Mai1400DashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1400DashCam(context);
        }
        return sInstance;
    }

    /**
     * Builds a fresh one-element list on each call, so a caller that changes it does not affect
     * later results; the model is matched by module 94001 with type 94.
     */
    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType dr1400DeviceType = new DeviceType();
        dr1400DeviceType.setModule(94001);
        dr1400DeviceType.setType(94);
        list.add(dr1400DeviceType);
        return list;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M310 Pro 2K_"};
    }

    @Override
    public String getPlugin() {
        return "Mai1400DashCam";
    }

    @Override
    public int getDashCamCategory() {
        return 1;
    }

    /**
     * Returns 0, which is never a valid Android resource id, in place of an icon.
     */
    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1400;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_mai1400_simple_device_icon;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_1400_snapshot_device;
    }

    @Override
    public int getOrderIndex() {
        return 3;
    }

    @Override
    public int getGuideWorkMode() {
        return 2;
    }

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    /**
     * dt is ignored; whatever Long is passed, null included, is stored and later returned by
     * getChannel.
     */
    @Override
    public void setDeviceChannel(DeviceType dt, Long channel) {
        mChannel = channel;
    }

    /**
     * Returns false for every video id.
     */
    @Override
    public boolean support4G(Long videoId) {
        return false;
    }

    @Override
    public boolean useAllVideoType() {
        return true;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    /**
     * Creates a new Dr1400SettingConfig on each call and passes this, so a subclass gets the same
     * settings screen bound to its own object.
     */
    @Override
    public SettingConfig getSettingConfig() {
        return new Dr1400SettingConfig(this);
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public boolean supportMirrorRotate() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public String[] getVoiceArr() {
        return new String[]{mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_7),};
    }
    /**
     * Passes getVoiceArr and getPluginName to DashCamUtils.buildBulletList and returns the text;
     * both calls dispatch to subclass overrides.
     */
    public String ctrSetVoiceData() {
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }
    @Override
    public String getVoiceStringNew() {
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }

    /**
     * The serial is ignored, so every device of this model gets the same text from
     * ctrSetVoiceData.
     */
    @Override
    public String getVoiceString(String serial) {
        return ctrSetVoiceData();
    }

    @Override
    public OtaConfig getOtaConfig() {
        return new OtaConfig(3, "FW_DR1400_A01", "DR1400_A01");
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }
}
