/*
 * Describes a dash-cam model directly on top of DashCam, supplying its SSID prefix, icons,
 * firmware update settings, module/type pair, setting screen, voice prompts and fixed feature
 * flags. The only mutable state is the channel, which setDeviceChannel writes and getChannel reads
 * back. Voice text always starts from getVoiceArr. ctrSetVoiceData passes those prompts and the
 * plugin name to DashCamUtils.buildBulletList, while getVoiceStringNew joins the same prompts with
 * DashCamUtils.joinWithPipe.
 */
package com.mibetro.dashcam;

import com.mibetro.dashcam.constants.DashCamConstants;
import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Mai6400SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai6400HisiDashCam extends DashCam {
    private static final String TAG = "Mai6400HisiDashCam";
    /**
     * Created lazily by getInstance. Because the constructor is private, getInstance is the only
     * way to get an object from outside the class.
     */
    private static Mai6400HisiDashCam sInstance;
    /**
     * Stays null until setDeviceChannel is first called. Each later call replaces it, including
     * with null.
     */
    private Long mChannel;

    private Mai6400HisiDashCam(Context mContext) {
        super(mContext);
    }

    public static synchronized Mai6400HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai6400HisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{DashCamConstants.ApSsidPrefixN400};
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
        // Looks up the display name using the getPlugin key, so changing that string also changes
        // the name users see.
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
        return "Mai6400HisiDashCam";
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Builds a new OtaConfig from fixed values on each call, so changes a caller makes to it
        // do not carry over.
        return new OtaConfig(3, "FW_DR6400", "DR6400");
    }

    @Override
    public void setDeviceChannel(DeviceType type, Long channel) {
        // The device type argument is ignored; only the channel is kept.
        this.mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Holds one entry with module 93001 and type 93, a pair distinct from every other model
        // class here.
        List<DeviceType> result = new ArrayList<>();
        DeviceType mai5 = new DeviceType();
        mai5.setModule(93001);
        mai5.setType(93);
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
        // getVoiceArr and getPluginName are virtual calls, so the text follows whatever those
        // methods return for the runtime object.
        StringBuilder bl = DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName());
        return bl.toString();
    }

    @Override
    public String getVoiceString(String macAddress) {
        // The MAC address is not used, so every device of this model gets the same text.
        return ctrSetVoiceData();
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Mai6400SettingConfig(this);
    }

    @Override
    public boolean support4G(Long dashcamType) {
        return false;
    }

    @Override
    public String[] getVoiceArr() {
        // Returns four fixed prompts with no language switch, unlike Mai5800HisiDashCamIntl, which
        // chooses its prompts by saved language.
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_20),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5)
        };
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
        return false;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_6500_snapshot_device;
    }

    @Override
    public String getVoiceStringNew() {
        // Uses the same prompts as ctrSetVoiceData but joins them with a pipe instead of building
        // a bullet list, and does not pass the plugin name.
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }
}
