/*
 * Describes a dash-cam model whose hardware identifier and guide text depend on the platform,
 * answering DashCam's hooks with feature flags, resources and a firmware name. When
 * DashCamUtils.isNotSpecialPlatform is true, it matches module 83002 and can pick English guide
 * lines based on the language saved in SpUtils; otherwise it matches 83001 and uses the vendor
 * guide lines. The lines from getVoiceArr feed ctrSetVoiceData, which getVoiceString returns, and
 * getVoiceStringNew, so the platform and language checks run again on each of those calls.
 * getInstance supplies the shared instance, and getChannel reads back the channel that
 * setDeviceChannel stores.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.activity.menusetting.config.Mai1310SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息
 */

public class Mai1310MstarDashCam extends DashCam {
    private static final String TAG = "Mai1310MstarDashCam";

    private static Mai1310MstarDashCam sInstance;

    /**
     * Null until setDeviceChannel is called.
     */
    private Long mChannel;

    private Mai1310MstarDashCam(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy creation; the instance keeps the Context from the first call, and later
     * Context arguments are ignored.
     */
    public static synchronized Mai1310MstarDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1310MstarDashCam(context);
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
        return R.mipmap.dc_mai1310_simple_device_icon;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1310;
    }

    @Override
    public String getPlugin() {
        return "Mai1310MstarDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M310_"};
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType;
        deviceType = new DeviceType();
        // Checked on each call: 83002 when isNotSpecialPlatform is true, otherwise 83001, both
        // with type 83, so the matched module follows the platform check at the moment of the
        // call.
        deviceType.setModule(DashCamUtils.isNotSpecialPlatform() ? 83002 :
                83001);
        deviceType.setType(83);
        list.add(deviceType);
        return list;
    }

    @Override
    public boolean userMstarNewCaptureWorkflow() {
        return true;
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Mai1310SettingConfig(this);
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
    public boolean useAllVideoType() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR1310.lzma";
    }

    @Override
    public int getDashCamCategory() {
        return 1;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_1310_snapshot_device;
    }

    @Override
    public String[] getVoiceArr() {
        // Only the non-special platform looks at the saved language; on the special platform the
        // vendor lines below are returned.
        boolean isNotSpecialPlatform = DashCamUtils.isNotSpecialPlatform();
        if (isNotSpecialPlatform) {
            // Reads the language stored under this key, passing an empty string as the default;
            // the cast requires the stored value to be a String.
            String savedLanguage = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");
            // Compares the stored value with the Chinese label from the current resources, so a
            // value saved while another locale was active may not match the label read now.
            boolean zh = mContext.getString(R.string.dc_language_chinese).equals(savedLanguage);
            // Any saved value other than that label selects the six English lines.
            if (!zh) {
                return new String[]{
                        mContext.getString(R.string.dc_voice_info_2_en),
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_ver2),
                        mContext.getString(R.string.dc_voice_info_4_en_ver2),
                        mContext.getString(R.string.dc_voice_info_5_en_ver2),
                        mContext.getString(R.string.dc_voice_info_13_en),
                        mContext.getString(R.string.dc_voice_info_14_en)};
            }
        }

        // Reached on the special platform, or on the other platform when the saved value matches
        // the Chinese label; there are six vendor lines, the same count as the English branch.
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)
        };
    }

    public String ctrSetVoiceData() {
        // Formats the getVoiceArr lines with the plugin name through DashCamUtils.buildBulletList,
        // so both the platform and language checks run again here.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public boolean supportRegulatoryInformation() {
        // Evaluated on each call; it returns true only when isNotSpecialPlatform is true.
        if (DashCamUtils.isNotSpecialPlatform())
            return true;
        return false;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        RegulatoryInformationBean mRegulatoryInformationBean;

        // The label is read from the application instance, not from mContext.
        mRegulatoryInformationBean = new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia);

        return Collections.singletonList(mRegulatoryInformationBean);
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public String getVoiceString(String lastSSID) {
        // The SSID argument is unused; the result depends only on the platform and the saved
        // language.
        return ctrSetVoiceData();
    }

    @Override
    public boolean mstarSendOtaCancelCgi() {
        return true;
    }

    @Override
    public int getPluginIcon() {
        // 0 is never a valid Android resource id, so no full-size icon is given.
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
        // Ignores the device argument and overwrites the previous channel.
        this.mChannel = channel;
    }

    @Override
    public int getGuideWorkMode() {
        return 2;
    }

    @Override
    public boolean noSDcardStillWorkOn() {
        return true;
    }

    @Override
    public String getVoiceStringNew() {
        // Joins the same platform- and language-dependent lines through DashCamUtils.joinWithPipe,
        // without the plugin name.
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return true;
    }
}
