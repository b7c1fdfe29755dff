/*
 * Adapts the base model for international builds. It keeps the parent's constructor, Bluetooth
 * setup, channel state and string builders, and overrides the language-dependent voice prompts,
 * the plugin id, the logos, the device module, 4G detection and several feature flags. It has its
 * own singleton, separate from the parent's. Prompts from getVoiceArr flow through the inherited
 * ctrGuideVoiceData, ctrSetVoiceData and getVoiceStringNew unchanged.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai4800HisiDashCamIntl extends Mai4800HisiDashCam{

    private static final String TAG = Mai4800HisiDashCamIntl.class.getSimpleName();

    private static Mai4800HisiDashCamIntl sInstance;

    /**
     * Uses its own static field, so Mai4800HisiDashCam.getInstance and this method return
     * different objects.
     */
    public static synchronized Mai4800HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai4800HisiDashCamIntl(context);
        }
        return sInstance;
    }

    /**
     * The chain to the parent constructor still runs the Bluetooth library setup for this
     * instance.
     */
    private Mai4800HisiDashCamIntl(Context context) {
        super(context);
    }

    @Override
    public String[] getVoiceArr() {
        // Read on every call, so a change to the saved language takes effect on the next call; an
        // unset value becomes "" and ends in the final branch.
        String currentLanguage = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");

        // The saved value is compared with each language's label text from mContext. For example,
        // a value equal to the dc_language_japan string selects the Japanese array.
        if (mContext.getString(R.string.dc_language_chinese).equals(currentLanguage)) {
            return new String[]{
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_7),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_8),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_9),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_14),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_15),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_16),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_18),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_19),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_17)};
        } else if (mContext.getString(R.string.dc_language_japan).equals(currentLanguage)) {
            // Like the other branches this returns fourteen prompts, ending in 11, 13, 14, 12 as
            // the base list ends in 16, 18, 19, 17; keep the count and order consistent across
            // languages.
            return new String[]{
                    mContext.getString(R.string.dc_voice_info_1_jp),
                    mContext.getString(R.string.dc_voice_info_2_jp),
                    mContext.getString(R.string.dc_voice_info_3_jp),
                    mContext.getString(R.string.dc_voice_info_4_jp),
                    mContext.getString(R.string.dc_voice_info_5_jp),
                    mContext.getString(R.string.dc_voice_info_6_jp),
                    mContext.getString(R.string.dc_voice_info_7_jp),
                    mContext.getString(R.string.dc_voice_info_8_jp),
                    mContext.getString(R.string.dc_voice_info_9_jp),
                    mContext.getString(R.string.dc_voice_info_10_jp),
                    mContext.getString(R.string.dc_voice_info_11_jp),
                    mContext.getString(R.string.dc_voice_info_13_jp),
                    mContext.getString(R.string.dc_voice_info_14_jp),
                    mContext.getString(R.string.dc_voice_info_12_jp)};
        } else if (mContext.getString(R.string.dc_language_italiano).equals(currentLanguage)) {
            return new String[]{
                    mContext.getString(R.string.dc_voice_info_1_it),
                    mContext.getString(R.string.dc_voice_info_2_it),
                    mContext.getString(R.string.dc_voice_info_3_it),
                    mContext.getString(R.string.dc_voice_info_4_it),
                    mContext.getString(R.string.dc_voice_info_5_it),
                    mContext.getString(R.string.dc_voice_info_6_it),
                    mContext.getString(R.string.dc_voice_info_7_it),
                    mContext.getString(R.string.dc_voice_info_8_it),
                    mContext.getString(R.string.dc_voice_info_9_it),
                    mContext.getString(R.string.dc_voice_info_10_it),
                    mContext.getString(R.string.dc_voice_info_11_it),
                    mContext.getString(R.string.dc_voice_info_13_it),
                    mContext.getString(R.string.dc_voice_info_14_it),
                    mContext.getString(R.string.dc_voice_info_12_it)};
        } else {
            // The fallback for every other language and for an unset preference, so a new language
            // needs its own branch above this one.
            return new String[]{
                    mContext.getString(R.string.dc_voice_info_2_en),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_en),
                    mContext.getString(R.string.dc_voice_info_6_en),
                    mContext.getString(R.string.dc_voice_info_7_en),
                    mContext.getString(R.string.dc_voice_info_4_en),
                    mContext.getString(R.string.dc_voice_info_5_en_ver2),
                    mContext.getString(R.string.dc_voice_info_15_en),
                    mContext.getString(R.string.dc_voice_info_16_en),
                    mContext.getString(R.string.dc_voice_info_17_en),
                    mContext.getString(R.string.dc_voice_info_18_en),
                    mContext.getString(R.string.dc_voice_info_19_en),
                    mContext.getString(R.string.dc_voice_info_10_en),
                    mContext.getString(R.string.dc_voice_info_11_en),
                    mContext.getString(R.string.dc_voice_info_20_en)};
        }
    }

    /**
     * 标识名称
     */
    @Override
    public String getPlugin() {
        // Also changes the display name, because the inherited getPluginName looks it up from this
        // id.
        return "Mai4800HisiDashCamIntl";
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        return new int[]{R.drawable.dc_master_logo_4800_intl,
                R.drawable.dc_master_small_logo_4800_intl,
                R.mipmap.starvis_logo};
    }

    /**
     * 是否为4G版本
     */
    @Override
    public boolean support4G(Long id) {
        // The application is made sure to be initialized before the config service is looked up.
        // If that service is not registered the result is false; the id argument is not used.
        BaseApplication application = BaseApplication.from(BaseApplication.getApp());
        application.ensureInitialized();
        IConfigProvide configProvide = RouterNavigator.getService(IConfigProvide.class);
        return null != configProvide && configProvide.isDevice4gEnabled();
    }

    @Override
    public boolean support5G() {
        return true;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType item = new DeviceType();
        // Module 86002 under the same type 86 as the parent's 86001.
        item.setModule(86002);
        item.setType(86);
        list.add(item);
        return list;
    }
    @Override
    public boolean supportBleScanOnDevicePage() {
        return true;
    }

    /**
     * This and the next two overrides turn off features that the parent enables.
     */
    @Override
    public boolean supportFlutterSetting() {
        return false;
    }
    @Override
    public boolean supportOfficialSim() {
        return false;
    }
    @Override
    public boolean supportNavRoute() {
        return false;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }
    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // The country name is read through the application context rather than mContext, and a
        // one-element list is returned.
        RegulatoryInformationBean regulatoryInformationBean1 = new RegulatoryInformationBean(BaseApplication.getApp().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia);
        return Collections.singletonList(regulatoryInformationBean1);
    }

    @Override
    public boolean supportP2PLiveTime() {
        return true;
    }

    @Override
    public boolean supportRsPanel() {
        return false;
    }

    @Override
    public boolean shouldLaunchBrowserForTrafficService() {
        return true;
    }

    /**
     * The same six items as the parent, but OUT_POWER comes before TRAFFIC, and a new list is
     * built on every call.
     */
    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        List<FourGCardAdapter.FourGCardItem> items = new ArrayList<>();
        items.add(FourGCardAdapter.FourGCardItem.P2P);
        items.add(FourGCardAdapter.FourGCardItem.LOC);
        items.add(FourGCardAdapter.FourGCardItem.FENCE);
        items.add(FourGCardAdapter.FourGCardItem.ALARM);
        items.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        items.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        return items;
    }

}
