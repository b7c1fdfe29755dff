/*
 * Gives the international version of the base model its own identity (module 94002 with type 94,
 * the SSID prefix, the plugin key and the OTA configuration) and adds a regulatory information
 * entry. It also picks the voice prompt texts by the app language saved in SpUtils. Everything not
 * overridden comes from Mai1400DashCam, including the artwork, feature flags, settings screen and
 * voice string builders. Those builders call getVoiceArr, so they use the language-dependent list
 * defined here.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai1400DashCamIntl extends Mai1400DashCam {
    private static final String TAG = "Mai1400DashCamIntl";
    private static Mai1400DashCamIntl sInstance;
    private Long mChannel;

    public Mai1400DashCamIntl(Context context) {
        super(context);
    }

    public static synchronized Mai1400DashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1400DashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType dr1400DeviceType = new DeviceType();
        dr1400DeviceType.setModule(94002);
        dr1400DeviceType.setType(94);
        list.add(dr1400DeviceType);
        return list;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M310 Plus 2K_"};
    }

    @Override
    public String getPlugin() {
        return "Mai1400DashCam2KIntl";
    }

    @Override
    public Long getChannel() {
        return mChannel;
    }

    /**
     * Returns an immutable single-entry list holding the Malaysia label and its drawable; the
     * label is read through BaseApplication.G() rather than mContext.
     */
    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        return Collections.singletonList(
                new RegulatoryInformationBean(BaseApplication.G().getString(R.string.dc_malaysia),
                        R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public String[] getVoiceArr() {
        // Reads the saved app language, with a fallback default when nothing is stored; the value
        // is then compared with the Chinese label from this app's own resources, not with a fixed
        // language code.
        String language = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");
        // Calling equals on the resource string means that a null stored value would not throw and
        // would fall through to the second list.
        if (mContext.getString(R.string.dc_language_chinese).equals(language)) {
            return new String[]{
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_7),
            };
        }
        // Any other stored language gets a differently worded six-item set built from the _en and
        // _ver2 string resources.
        return new String[]{
                mContext.getString(R.string.dc_voice_info_2_en),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_ver2),
                mContext.getString(R.string.dc_voice_info_4_en_ver2),
                mContext.getString(R.string.dc_voice_info_5_en_ver2),
                mContext.getString(R.string.dc_voice_info_13_en),
                mContext.getString(R.string.dc_voice_info_14_en),
        };
    }

    @Override
    public void setDeviceChannel(DeviceType dt, Long channel) {
        mChannel = channel;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public OtaConfig getOtaConfig() {
        return new OtaConfig(3, "FW_DR1400_B01", "DR1400_B01");
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }
}
