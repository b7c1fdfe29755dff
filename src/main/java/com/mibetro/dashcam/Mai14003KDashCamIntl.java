/*
 * Model based on Mai1400DashCam that overrides its identity values (plugin key, Wi-Fi name prefix,
 * module 94004 of type 94, firmware identifiers), turns on regulatory information and Flutter
 * settings, and keeps its own channel. Its guide text depends on the app language saved in
 * SpUtils: six English lines by default, or six vendor lines when the saved value matches the
 * localized Chinese label. The regulatory list always holds one fixed country entry.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai14003KDashCamIntl extends Mai1400DashCam {

    private static final String TAG = "Mai14003KDashCamIntl";

    private static Mai14003KDashCamIntl sInstance;

    /**
     * Read and written only through this class's getChannel and setDeviceChannel overrides; it
     * stays null until the setter runs.
     */
    private Long mChannel;

    /**
     * Public, so instances other than the shared one from getInstance can be built.
     */
    public Mai14003KDashCamIntl(Context context) {
        super(context);
    }

    /**
     * Synchronized lazy creation; the instance is built with the first caller's Context.
     */
    public static synchronized Mai14003KDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai14003KDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        return "Mai1400DashCam3KIntl";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M310 Plus 3K_"};
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType;
        deviceType = new DeviceType();
        deviceType.setModule(94004);
        deviceType.setType(94);
        list.add(deviceType);
        return list;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public void setDeviceChannel(DeviceType device, Long channel) {
        // Ignores the device argument and overwrites the stored channel.
        this.mChannel = channel;
    }

    @Override
    public OtaConfig getOtaConfig() {
        return new OtaConfig(3, "FW_DR1400_B51", "DR1400_B51");
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        RegulatoryInformationBean mRegulatoryInformationBean;
        // The country label comes from the application instance rather than mContext.
        mRegulatoryInformationBean = new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia);
        // An immutable one-element list; callers must copy it before adding entries.
        return Collections.singletonList(mRegulatoryInformationBean);
    }

    @Override
    public String[] getVoiceArr() {
        // Unlike Mai1310MstarDashCam, this method has no platform check: the saved language alone
        // decides, read with an empty-string default and cast to String.
        String savedLanguage = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");
        // Matches only when the stored value equals the Chinese label from the current resources,
        // so a value saved under another locale's label may fail to match.
        boolean isZh = mContext.getString(R.string.dc_language_chinese).equals(savedLanguage);
        if (!isZh) {
            return new String[]{
                    mContext.getString(R.string.dc_voice_info_2_en),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_ver2),
                    mContext.getString(R.string.dc_voice_info_4_en_ver2),
                    mContext.getString(R.string.dc_voice_info_5_en_ver2),
                    mContext.getString(R.string.dc_voice_info_13_en),
                    mContext.getString(R.string.dc_voice_info_14_en)};
        }
        // Returned only when the saved value equals the Chinese label; the six vendor lines mirror
        // the six English lines one for one in count.
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)
        };
    }
}
