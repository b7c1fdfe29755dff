/*
 * Describes the international variant of another dash-cam model to the DashCam framework through a
 * lazily created singleton, and its first construction initializes the Bluetooth library with a
 * logger that forwards to the app's Logger. Most overrides return fixed flags and resources, and
 * three image getters return 0. getVoiceArr chooses Chinese or English guide strings from a saved
 * language preference, and getVoiceString joins them into a bullet list headed by the plugin name.
 * Firmware details come as an OtaConfig, and regulatory countries come from
 * RegulatoryCountryListProviderC.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.SpUtils;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai2412HisiDashCamIntl extends DashCam {
    private final static String TAG = "Mai2412HisiDashCamIntl";

    /**
     * Set once by getInstance, so the constructor's Bluetooth setup runs at most once through this
     * class.
     */
    private static Mai2412HisiDashCamIntl sInstance;

    private Mai2412HisiDashCamIntl(Context context) {
        super(context);
        // Exceptions from BluetoothManager.init are swallowed, so construction always completes.
        try {
            // Each logger method passes its two strings straight to the matching Logger level: d
            // to debug, e to error, w to warn.
            BluetoothManager.init(mContext, new BleLog.Logger() {
                @Override
                public void d(String s, String s1) {
                    Logger.debug(s, s1);
                }

                @Override
                public void e(String s, String s1) {
                    Logger.error(s, s1);
                }

                @Override
                public void w(String s, String s1) {
                    Logger.warn(s, s1);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so only one instance is ever built; later context arguments are ignored.
     */
    public static synchronized Mai2412HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null)
            sInstance = new Mai2412HisiDashCamIntl(context);
        return sInstance;
    }

    @Override
    public boolean support4G(Long channel) {
        return false;
    }

    @Override
    public String getPlugin() {
        return "Mai2412HisiDashCamIntl";
    }

    @Override
    public OtaConfig getOtaConfig() {
        // A new OtaConfig on every call.
        return new OtaConfig(3, "FW_DR2412", "DR2412");
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2412;
    }

    @Override
    public int getPluginSimpleIcon() {
        // Returns 0 rather than an R reference, as getPluginIcon and getPluginSmallIcon also do.
        return 0;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_2412_snapshot_device;
    }

    @Override
    public String[] getVoiceArr() {
        // If the key is unset, the default "" matches no language label, so the English strings
        // are returned.
        String defaultLanguage = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");
        String[] voiceArr;
        // Calling equals on the non-null resource string means a null preference cannot throw.
        if (mContext.getString(R.string.dc_language_chinese).equals(defaultLanguage)) {
            // Both branches yield six strings in the same order, so the array length never depends
            // on the language.
            voiceArr = new String[]{mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_7),};
        } else {
            voiceArr = new String[]{mContext.getString(R.string.dc_voice_info_2_en),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_en),
                    mContext.getString(R.string.dc_voice_info_4_en),
                    mContext.getString(R.string.dc_voice_info_5_en_ver2),
                    mContext.getString(R.string.dc_voice_info_6_en),
                    mContext.getString(R.string.dc_voice_info_7_en),};
        }
        return voiceArr;
    }

    @Override
    public String getVoiceString(String platform) {
        // Ignores platform and formats getVoiceArr under the plugin name from
        // DashCamUtils.getPluginName.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), this.getPluginName()).toString();
    }

    @Override
    public List<DeviceType> supportList() {
        // A fresh single-entry list each call.
        List<DeviceType> models = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(118002);
        deviceType.setType(118);
        models.add(deviceType);
        return models;
    }

    @Override
    public int getPluginSmallIcon() {
        return 0;
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A210_"};
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Builds a new Malaysia entry from the application context on each call and hands it to
        // Collections.singletonList.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.G().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    /**
     * False here even though live view, time-lapse and rear-camera photo are all enabled.
     */
    @Override
    public boolean supportRTSPRecord() {
        return false;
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
    public boolean needOtaPath() {
        return true;
    }

    @Override
    public boolean otaByOkHttpClient() {
        return true;
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

}
