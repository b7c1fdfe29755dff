/*
 * Declares an Mstar-based dash-cam model through DashCam overrides: feature flags, icons, a fixed
 * OTA file name, MstarSettingConfig for settings, and module 68001 under type 68. It stores the
 * channel handed to setDeviceChannel in mChannel, and getChannel returns it. It builds the
 * device-guide voice text by passing getVoiceArr and the plugin name to
 * DashCamUtils.buildBulletList.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.MstarSettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai3500MstarDashCam extends DashCam {
    private static final String TAG = "Mai3500MstarDashCam";

    private static final String MODULE_INLAND = "68001";
    private static Mai3500MstarDashCam sInstance;
    /**
     * Null until setDeviceChannel runs, because the constructor does not set it.
     */
    private Long mChannel;

    /**
     * Creates a single instance lazily under the class lock; the first caller's Context is the one
     * kept.
     */
    public static synchronized Mai3500MstarDashCam getInstance(Context ctx) {
        if (sInstance == null)
            sInstance = new Mai3500MstarDashCam(ctx);
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object and no other class can subclass
     * this one; Mai3500MstarDashCamIntl extends DashCam and repeats these overrides instead.
     */
    private Mai3500MstarDashCam(Context context) {
        super(context);
    }

    @Override
    public String getPlugin() {
        return "Mai3500MstarDashCam";
    }

    @Override
    public int getDashCamCategory() {
        return 4;
    }

    @Override
    public boolean noSDcardStillWorkOn() {
        return true;
    }

    @Override
    public boolean useAllVideoType() {
        return true;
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
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_stream_media_small_icon;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_hisi_stream_media_simple_icon;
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
    public int getOrderIndex() {
        return -1;
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public String getOtaFName() {
        // Calls the inherited getDefaultChannel() before answering, so whatever that call does
        // runs on each lookup. Its result is not used here, and the returned file name is fixed.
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
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0009;
    }

    @Override
    public String getPluginName() {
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
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_hisi_stream_media_snapshot;
    }

    @Override
    public boolean support4G(Long deviceConnVersion) {
        return false;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_S500_"};
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new MstarSettingConfig(this);
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();

        DeviceType module_68001 = new DeviceType();
        module_68001.setModule(68001);
        module_68001.setType(68);
        list.add(module_68001);
        return list;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Stores the channel whatever deviceType is; a later call overwrites an earlier one, and
        // null is stored as given.
        mChannel = channel;
    }

    public String ctrSetVoiceData() {
        // Builds the bullet list from the current getVoiceArr() strings and getPluginName(), then
        // converts it to a String. The strings are read from resources again on each call.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String getVoiceString(String otaFilePath) {
        // Ignores otaFilePath and returns the same text as ctrSetVoiceData().
        return ctrSetVoiceData();
    }

    @Override
    public String[] getVoiceArr() {
        // Six guide lines drawn from the dc_vendor_device_guide_voice_info resources, which
        // ctrSetVoiceData turns into bullet items.
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_10),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_11),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_12),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_13)
        };
    }
}
