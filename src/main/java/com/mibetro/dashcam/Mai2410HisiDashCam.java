/*
 * Describes a further dash-cam model to the DashCam framework through a lazily created singleton,
 * and its first construction also initializes the Bluetooth library with a logger that forwards to
 * the app's Logger. Besides fixed flags and resources it has some computed answers. getVoiceArr
 * picks Chinese or English guide strings from a saved language preference, and getVoiceString
 * turns that array into a bullet list headed by the plugin name. Firmware details come as an
 * OtaConfig, and the settings menu uses HisiMenuSettingConfigB. It also supplies the 4G plugin
 * name, icon and activation-step images.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.HisiMenuSettingConfigB;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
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

public class Mai2410HisiDashCam extends DashCam {
    private final static String TAG = "Mai2410HisiDashCam";

    /**
     * Assigned once by getInstance, so the Bluetooth setup in the constructor runs at most once
     * through this class.
     */
    private static Mai2410HisiDashCam sInstance;

    private Mai2410HisiDashCam(Context context) {
        super(context);
        // Any Exception thrown by BluetoothManager.init is caught and dropped, so the singleton is
        // still built when Bluetooth setup fails.
        try {
            // The adapter maps the library's d, e and w calls one to one onto Logger.debug,
            // Logger.error and Logger.warn, passing both strings through unchanged.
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
     * Synchronized lazy creation; only the first caller's context reaches the constructor and the
     * Bluetooth init.
     */
    public static synchronized Mai2410HisiDashCam getInstance(Context context) {
        if (sInstance == null)
            sInstance = new Mai2410HisiDashCam(context);
        return sInstance;
    }

    /**
     * Always false, while supportPlugin4gOta below is true, so 4G OTA is offered without 4G being
     * reported as supported.
     */
    @Override
    public boolean support4G(Long channel) {
        return false;
    }

    @Override
    public boolean supportPlugin4gOta() {
        return true;
    }

    @Override
    public String getPlugin() {
        return "Mai2410HisiDashCam";
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Firmware identity is given as an OtaConfig built on each call rather than through
        // getOtaFName.
        return new OtaConfig(3, "FW_DR2410", "DR2410");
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
        return R.mipmap.dc_device_illustration_dr2210;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2510;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2510_snapshot_device;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        // A new one-element list holding only the CRASH switch.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(DeviceSwitch.SwitchDetail.CRASH);
        return list;
    }

    @Override
    public String getVoiceString(String platform) {
        // The platform argument is unused; the text depends only on getVoiceArr and getPluginName.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), this.getPluginName()).toString();
    }

    @Override
    public String[] getVoiceArr() {
        // The cast throws ClassCastException if a non-String is stored under this key.
        String defaultLanguage = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");
        String[] voiceArr;
        // The comparison is called on the resource string, so a null saved value does not throw
        // and takes the English branch. With the default of "", the English list is used unless
        // the saved value equals the localized Chinese-language label.
        if (mContext.getString(R.string.dc_language_chinese).equals(defaultLanguage)) {
            // Both branches produce six entries in the same order, so callers get the same length
            // whatever the language.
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
    public List<DeviceType> supportList() {
        // A fresh one-entry list on every call.
        List<DeviceType> models = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(91002);
        deviceType.setType(91);
        models.add(deviceType);
        return models;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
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
        return new String[]{"70mai_A410_"};
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public String getDeviceAlarmApiVersion() {
        return "V1";
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Uses RegulatoryCountryListProviderB, and supportRegulatoryInformation is unconditionally
        // true here, unlike models that depend on the platform check.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.G().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportP2PResend() {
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
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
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

    @Override
    public boolean supportRTSPRecord() {
        return false;
    }

    @Override
    public boolean isHideMenuSet() {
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
    public boolean needOtaPath() {
        return true;
    }

    @Override
    public boolean supportRsButton() {
        return false;
    }

    @Override
    public boolean supportTimeLine() {
        //时光轴是否可用
        return false;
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
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new HisiMenuSettingConfigB(this);
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        // Builds a new SimPluginInfo on every call, with the name read from the context's string
        // resources.
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        simPluginInfo.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        simPluginInfo.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return simPluginInfo;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // Three images in fixed order: one shared drawable followed by two model-specific mipmaps.
        return new int[]{R.drawable.dc_ic_4g_active_guide_common_2,
                R.mipmap.dc_ic_4g_active_guide_2_dr2510,
                R.mipmap.dc_ic_4g_active_guide_3_dr2510};
    }

}
