/*
 * Describes a dash-cam model on top of DashCam and is the parent of Mai6500HisiDashCamIntl,
 * Mai6501HisiDashCam and Mai6800HisiDashCam. Those subclasses override its identity, voice prompts
 * and some flags while inheriting the rest. Unlike Mai6400HisiDashCam, it enables rear camera,
 * rear photo and rear time-lapse, disables RTSP recording, and turns on the Flutter setting flag.
 * As in the other models, the channel is the only state that changes, and voice text is built from
 * getVoiceArr.
 */
package com.mibetro.dashcam;

import com.mibetro.dashcam.constants.DashCamConstants;
import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Mai6500SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai6500HisiDashCam extends DashCam {
    private static final String TAG = "Mai6500HisiDashCam";
    private static Mai6500HisiDashCam sInstance;
    private Long mChannel;

    /**
     * Public rather than private because the three subclasses call it through super. This also
     * means objects can be created outside the singleton.
     */
    public Mai6500HisiDashCam(Context mContext) {
        super(mContext);
    }

    /**
     * Always returns a Mai6500HisiDashCam. Each subclass declares its own sInstance and
     * getInstance, so this method never returns a subclass object.
     */
    public static synchronized Mai6500HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai6500HisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{DashCamConstants.ApSsidPrefixN500};
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    /**
     * Rear camera, rear photo and rear time-lapse are all enabled here. Mai6800HisiDashCam turns
     * the first two off but inherits the time-lapse flag as true.
     */
    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public boolean supportRearCamTimeLapse() {
        return true;
    }

    @Override
    public String getVoiceString(String macAddress) {
        // The MAC address is not used; the text depends only on getVoiceArr and getPluginName.
        return ctrSetVoiceData();
    }

    @Override
    public boolean supportRTSPRecord() {
        // Mai6800HisiDashCam overrides this to return true, so changing it here does not affect
        // that model.
        return false;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_mai6500_simple_device_icon;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr6500;
    }

    @Override
    public String getPluginName() {
        // The getPlugin call is virtual, so a subclass that overrides getPlugin gets its own name
        // through this method.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public int getGuideWorkMode() {
        return 2;
    }

    @Override
    public String getPlugin() {
        return "Mai6500HisiDashCam";
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Builds a new object on each call. Mai6500HisiDashCamIntl keeps the same first two values
        // and changes only the model string.
        return new OtaConfig(3, "FW_DR6500", "DR6500");
    }

    @Override
    public void setDeviceChannel(DeviceType type, Long channel) {
        // The three subclasses override both this method and getChannel with their own private
        // field. For those objects this class's mChannel is therefore never written.
        this.mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Holds module 89001 and type 89. The international subclass keeps type 89 but uses module
        // 89002.
        List<DeviceType> result = new ArrayList<>();
        DeviceType mai5 = new DeviceType();
        mai5.setModule(89001);
        mai5.setType(89);
        result.add(mai5);
        return result;
    }

    @Override
    public int getOrderIndex() {
        return 3;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean useAllVideoType() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public int getDashCamCategory() {
        return 5;
    }

    public String ctrSetVoiceData() {
        // Subclasses that override getVoiceArr or getPluginName change this output even without
        // overriding this method.
        StringBuilder bl = DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName());
        return bl.toString();
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Mai6500SettingConfig(this);
    }

    @Override
    public boolean support4G(Long dashcamType) {
        return false;
    }

    @Override
    public String[] getVoiceArr() {
        // Returns four prompts. Mai6501HisiDashCam and Mai6800HisiDashCam return these same four
        // plus two more.
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_20),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5)
        };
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
    public boolean deleteLinkBackCam() {
        return false;
    }

    @Override
    public boolean isUseSmallVideo() {
        // Mai6800HisiDashCam overrides this to return true.
        return false;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_6500_snapshot_device;
    }

    @Override
    public String getVoiceStringNew() {
        // Reaches subclasses' getVoiceArr through a virtual call, so the pipe-joined string always
        // has as many entries as the runtime object's prompt array.
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }
}
