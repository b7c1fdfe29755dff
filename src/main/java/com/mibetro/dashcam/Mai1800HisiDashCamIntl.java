/*
 * International variant of the 1800 model. It extends Mai1800HisiDashCam and inherits the BLE
 * logger setup, OTA config, master logos and most flags, while overriding the plugin key, module
 * code, guide work mode, a few capabilities and the settings config. The voice prompt list is
 * chosen at call time from the language saved in shared preferences, and both voice string methods
 * go through that choice. Its own static field and getInstance keep an instance separate from the
 * parent's.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr1800IntlSettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai1800HisiDashCamIntl extends Mai1800HisiDashCam {
    private static final String TAG = "Mai1800HisiDashCamIntl";

    /**
     * Hides the parent's field of the same name, so this singleton is independent of
     * Mai1800HisiDashCam's.
     */
    private static Mai1800HisiDashCamIntl sInstance;
    private Long mChannel;

    /**
     * Hides the parent's static getInstance, so calling it on this class always yields this
     * subclass's instance. Only the first caller's context is used.
     */
    public static synchronized Mai1800HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1800HisiDashCamIntl(context);
        }
        return sInstance;
    }

    /**
     * super runs the parent constructor, including its BLE logger init with caught exceptions.
     */
    private Mai1800HisiDashCamIntl(Context context) {
        super(context);
    }

    @Override
    public String getPlugin() {
        return "Mai1800HisiDashCamIntl";
    }

    @Override
    public String getVoiceString(String deviceName) {
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String getVoiceStringNew() {
        return DashCamUtils.joinWithSeparator(mContext, getVoiceArr());
    }

    @Override
    public String[] getVoiceArr() {
        // The saved language is read on every call, so a change takes effect the next time prompts
        // are built without recreating the singleton.
        String value = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");
        // Compared against the localized Chinese label. Only an exact match picks the Chinese set,
        // and any other stored value, including null, falls through to the English set. For
        // example, if the saved value equals dc_language_chinese, the six
        // dc_70mai_device_guide_voice_info strings are returned.
        if (mContext.getString(R.string.dc_language_chinese).equals(value)) {
            return
                    new String[]{
                            mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                            mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                            mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                            mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                            mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                            mContext.getString(R.string.dc_vendor_device_guide_voice_info_7),
                    };
        }
        // English set: six prompts mixing dc_voice_info and dc_70mai resources, in this order.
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
    public int getGuideWorkMode() {
        // Returns 4 where the parent returns 2.
        return 4;
    }

    @Override
    public boolean supportBleScanOnDevicePage() {
        // Turns on BLE scanning on the device page, which the parent turns off.
        return true;
    }

    @Override
    public boolean supportOfficialSim() {
        return false;
    }

    @Override
    public boolean support5G() {
        return true;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {

        // Same six cards as the parent, but OUT_POWER comes before TRAFFIC here. A new list is
        // returned on each call.
        List<FourGCardAdapter.FourGCardItem> allCard = new ArrayList<>();
        allCard.add(FourGCardAdapter.FourGCardItem.P2P);
        allCard.add(FourGCardAdapter.FourGCardItem.LOC);
        allCard.add(FourGCardAdapter.FourGCardItem.FENCE);
        allCard.add(FourGCardAdapter.FourGCardItem.ALARM);
        allCard.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        allCard.add(FourGCardAdapter.FourGCardItem.TRAFFIC);

        return allCard;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> device = new ArrayList<>();
        DeviceType dev = new DeviceType();
        // Uses a different module code from the parent while keeping the same type.
        dev.setModule(79002);
        dev.setType(79);
        device.add(dev);
        return device;
    }

    @Override
    public boolean supportNavRoute() {
        return false;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Builds a one-entry list using the application context from BaseApplication.G() for the
        // label.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.G().getString(R.string.dc_malaysia),
                R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        SimPluginInfo plugin = new SimPluginInfo();
        plugin.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        plugin.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return plugin;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        return new int[]{
                R.drawable.dc_ic_4g_active_guide_common_2,
                R.mipmap.dc_ic_4g_active_guide_2_dr1800,
                R.mipmap.dc_ic_4g_active_guide_3_dr1800
        };
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(DeviceSwitch.SwitchDetail.CRASH);
        return arrayList;
    }

    @Override
    public boolean supportP2PLiveTime() {
        return true;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public boolean shouldLaunchBrowserForTrafficService() {
        return true;
    }

    @Override
    public boolean supportRTSPRecord() {
        return false;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Replaces the parent's Dr1800SettingConfig with the international config. It is bound to
        // this instance and created anew on every call.
        return new Dr1800IntlSettingConfig(this);
    }
}
