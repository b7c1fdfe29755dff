/*
 * Describes a variant of Mai6500HisiDashCam with its own SSID prefix, plugin key, firmware model,
 * module/type pair and six voice prompts. It reverses several inherited flags: small video and
 * RTSP recording are turned on, and rear camera and rear photo are turned off. Like the other
 * variants, it keeps a private channel field that setDeviceChannel writes and getChannel reads.
 */
package com.mibetro.dashcam;

import com.mibetro.dashcam.constants.DashCamConstants;
import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai6800HisiDashCam extends Mai6500HisiDashCam {
    private static final String TAG = "Mai6800HisiDashCam";
    private static Mai6800HisiDashCam sInstance;
    /**
     * Separate from the parent's field. Because both accessors are overridden without calling
     * super, the parent's copy stays null for this object.
     */
    private Long mChannel;

    private Mai6800HisiDashCam(Context mContext) {
        super(mContext);
    }

    /**
     * Keeps a singleton separate from Mai6500HisiDashCam's. The context is used only on the first
     * call.
     */
    public static synchronized Mai6800HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai6800HisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public boolean isUseSmallVideo() {
        // Both this flag and supportRTSPRecord below return true, the reverse of the parent's
        // values.
        return true;
    }

    @Override
    public boolean supportRTSPRecord() {
        return true;
    }

    @Override
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean supportRearCamera() {
        // Rear camera and rear photo are off, but supportRearCamTimeLapse is not overridden and
        // still returns the parent's true.
        return false;
    }

    @Override
    public boolean supportRearCamPhoto() {
        return false;
    }

    @Override
    public String getPlugin() {
        return "Mai6800HisiDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Builds a new object on each call with this model's firmware prefix and model string.
        return new OtaConfig(3, "FW_DR6800", "DR6800");
    }

    @Override
    public void setDeviceChannel(DeviceType type, Long channel) {
        this.mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> result = new ArrayList<>();
        DeviceType mai5 = new DeviceType();
        // Holds module 112001 and type 112, a pair used by no other class here.
        mai5.setModule(112001);
        mai5.setType(112);
        result.add(mai5);
        return result;
    }

    @Override
    public String ctrSetVoiceData() {
        StringBuilder bl = DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName());
        return bl.toString();
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        // Returns a fresh array on every call.
        return new String[]{DashCamConstants.ApSsidPrefixN800};
    }

    @Override
    public String[] getVoiceArr() {
        // Returns the same six prompts as Mai6501HisiDashCam. The inherited getVoiceStringNew
        // picks them up through its virtual getVoiceArr call.
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_20),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_voice_info_24),
                mContext.getString(R.string.dc_voice_info_25),
        };
    }

    @Override
    public String getVoiceString(String macAddress) {
        return ctrSetVoiceData();
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

}
