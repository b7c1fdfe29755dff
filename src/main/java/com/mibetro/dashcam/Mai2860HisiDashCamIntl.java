/*
 * Describes one dash-cam model for the app by overriding hooks of Mai2820HisiDashCam with fixed
 * answers: OTA firmware names, logos and icons, the Wi-Fi SSID prefix, the module/type pair it
 * matches, 4G card items, setting menus and guide voice lines. Most overrides return constants, or
 * collections built anew on each call. Two spots branch at run time. getVoiceArr picks its strings
 * from the saved app language. The 4G activation images and the plugin icon depend on
 * DashCamUtils.isTargetModel().
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Mai2860HisiDashCamIntl extends Mai2820HisiDashCam {
    private static final String TAG = "Mai2860HisiDashCamIntl";
    private static Mai2860HisiDashCamIntl sInstance;

    /**
     * Creates one shared instance lazily under the class lock; the Context from the first call is
     * the one kept, and the ctx of later calls is ignored.
     */
    public static synchronized Mai2860HisiDashCamIntl getInstance(Context ctx) {
        if (sInstance == null)
            sInstance = new Mai2860HisiDashCamIntl(ctx);

        return sInstance;
    }

    public Mai2860HisiDashCamIntl(Context context) {
        super(context);
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Passes an extra pair of names with a _4G suffix after the base firmware and model names,
        // where Mai3400DashCam uses only the three-argument form.
        return new OtaConfig(3, "FW_DR2860", "DR2860", "FW_DR2860_4G", "DR2860_4G");
    }

    @Override
    public String getPlugin() {
        return "Mai2860HisiDashCamIntl";
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2860;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        return new int[]{
                R.drawable.dc_master_logo_2860_intl,
                R.drawable.dc_master_small_logo_2860_intl,
                R.drawable.mai_color_logo2
        };
    }

    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_2860;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Returns an immutable single-element list whose label is read through BaseApplication's
        // context rather than mContext; adding to it throws UnsupportedOperationException.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia),
                R.drawable.dc_ic_regulatory_information_malaysia)
        );
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Builds a new mutable list on each call with six items, kept in the order they are added.
        List<FourGCardAdapter.FourGCardItem> list = new ArrayList<>();
        list.add(FourGCardAdapter.FourGCardItem.P2P);
        list.add(FourGCardAdapter.FourGCardItem.LOC);
        list.add(FourGCardAdapter.FourGCardItem.FENCE);
        list.add(FourGCardAdapter.FourGCardItem.ALARM);
        list.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        list.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        return list;
    }

    @Override
    public boolean supportP2PSetting() {
        return true;
    }

    @Override
    public boolean supportP2PResend() {
        return true;
    }

    @Override
    public boolean support4G(Long deviceConnVersion) {
        // Returns true for every connection version, including null, because the argument is never
        // read.
        return true;
    }

    @Override
    public boolean supportP2PLiveTime() {
        return true;
    }

    @Override
    public boolean supportOfficialSim() {
        return false;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A810 Lite_"};
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Returns a new anonymous SettingConfig bound to this camera on each call; only the
        // sensitivity menus are replaced, and everything else comes from SettingConfig.
        return new SettingConfig(this) {

            @Override
            public Map<Integer, SettingMenu> getSensitivitySettingMenus() {
                // Key 0 maps to PARK_MONITOR_COMMON_SIX_SENSITIVITY and key 1 to
                // EVNET_DETECT_COMMON_FIVE_SENSITIVITY; looking up any other key gives null from
                // the HashMap.
                Map<Integer, SettingMenu> settingMenusMap = new HashMap<>();
                settingMenusMap.put(0, SettingMenu.PARK_MONITOR_COMMON_SIX_SENSITIVITY);
                settingMenusMap.put(1, SettingMenu.EVNET_DETECT_COMMON_FIVE_SENSITIVITY);
                return settingMenusMap;
            }
        };
    }

    @Override
    public String[] getVoiceArr() {
        // Reads the saved language preference, with the empty string passed as the default.
        String lang = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");
        // The resource string is the receiver of equals, so a null lang simply fails the test and
        // falls to the English set. For example, a saved value equal to the dc_language_chinese
        // text returns the six dc_vendor_device_guide_voice_info_2 to _7 strings.
        if(mContext.getString(R.string.dc_language_chinese).equals(lang)) {
            return new String[]{
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)
            };
        } else {
            // Six English entries, one for each slot of the Chinese set above.
            return new String[]{
                    mContext.getString(R.string.dc_voice_info_2_en),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_en),
                    mContext.getString(R.string.dc_voice_info_4_en),
                    mContext.getString(R.string.dc_voice_info_5_en_ver2),
                    mContext.getString(R.string.dc_voice_info_6_en),
                    mContext.getString(R.string.dc_voice_info_7_en)
            };
        }
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // When isTargetModel() is true, the steps use common_3 and the two _na drawables;
        // otherwise they use common_2 and two mipmap images. Both arrays hold three entries.
        if (DashCamUtils.isTargetModel()) {
            return new int[]{
                    R.drawable.dc_ic_4g_active_guide_common_3,
                    R.drawable.dc_ic_4g_active_guide_2_dr2860_na,
                    R.drawable.dc_ic_4g_active_guide_3_dr2860_na
            };
        }
        return new int[]{
                R.drawable.dc_ic_4g_active_guide_common_2,
                R.mipmap.dc_ic_4g_active_guide_2_dr2860,
                R.mipmap.dc_ic_4g_active_guide_3_dr2860
        };
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        SimPluginInfo info = new SimPluginInfo();
        info.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        // Uses the same isTargetModel() switch as the activation steps: the v3 icon when true and
        // v2 otherwise. The name does not depend on it.
        info.icon = DashCamUtils.isTargetModel()
                ? R.drawable.dc_ic_4g_active_plugin_v3
                : R.drawable.dc_ic_4g_active_plugin_v2;
        return info;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_2860_snapshot_device;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();

        // Matches a single device: module 116002 under type 116.
        DeviceType module_116002 = new DeviceType();
        module_116002.setModule(116002);
        module_116002.setType(116);
        list.add(module_116002);
        return list;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        ArrayList<Integer> list = new ArrayList<>();
        // Only the CRASH switch is listed.
        list.add(DeviceSwitch.SwitchDetail.CRASH);
        return list;
    }

    @Override
    public boolean supportRsPanel() {
        return false;
    }

    @Override
    public boolean supportRsButton() {
        return false;
    }

    @Override
    public boolean supportNavRoute() {
        return false;
    }
}
