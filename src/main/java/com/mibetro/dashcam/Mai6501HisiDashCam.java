/*
 * Describes a variant of Mai6500HisiDashCam with its own SSID prefix, plugin key, firmware model,
 * module/type pair and a six-prompt voice list. Rear-camera support and the other flags are
 * inherited unchanged. Like the other variants, it keeps a private channel field that
 * setDeviceChannel writes and getChannel reads.
 */
package com.mibetro.dashcam;

import com.mibetro.dashcam.constants.DashCamConstants;
import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai6501HisiDashCam extends Mai6500HisiDashCam {
    private static final String TAG = "Mai6501HisiDashCam";
    private static Mai6501HisiDashCam sInstance;
    /**
     * Separate from the parent's field. Because both accessors below are overridden, the parent's
     * copy stays null for this object.
     */
    private Long mChannel;

    private Mai6501HisiDashCam(Context mContext) {
        super(mContext);
    }

    /**
     * Keeps a singleton separate from Mai6500HisiDashCam's. The context is used only on the first
     * call.
     */
    public static synchronized Mai6501HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai6501HisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getPlugin() {
        return "Mai6501HisiDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Builds a new object on each call with this model's firmware prefix and model string.
        return new OtaConfig(3, "FW_DR6501", "DR6501-A01");
    }

    @Override
    public void setDeviceChannel(DeviceType type, Long channel) {
        this.mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> result = new ArrayList<>();
        DeviceType mai5 = new DeviceType();
        // Holds module 111001 and type 111, a pair used by no other class here.
        mai5.setModule(111001);
        mai5.setType(111);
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
        return new String[]{DashCamConstants.ApSsidPrefixN500SE};
    }

    @Override
    public String[] getVoiceArr() {
        // The first four prompts match the parent's. The two extra entries also reach the
        // inherited getVoiceStringNew, which calls getVoiceArr virtually.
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
