/*
 * A regional variant of the 2830 profile. It inherits the BLE logger setup, the channel storage
 * and most flags, and overrides the plugin key, device type, SSID prefix, alarm list, 4G card
 * order, logos and several flags. The voice-guide strings are chosen at call time from the
 * language saved in SpUtils. The Chinese set is used only on an exact match; every other value,
 * including the default when nothing is saved, gets the English set. It keeps a lazily created
 * singleton separate from the parent's, so both objects can exist, and each one runs the parent's
 * BLE init when built.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai2830HisiDashCamIntl extends Mai2830HisiDashCam {

    private static final String TAG = "Mai2830HisiDashCamIntl";
    /**
     * Separate from the parent's sInstance, so calling both classes' getInstance gives two
     * distinct objects.
     */
    private static Mai2830HisiDashCamIntl sInstance;

    private Long mChannel;


    protected Mai2830HisiDashCamIntl(Context context) {
        // The parent constructor runs, so this object also calls BluetoothManager.init.
        super(context);
    }

    /**
     * Uses the same synchronized lazy creation as the parent; the first caller's context is kept.
     */
    public static synchronized Mai2830HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2830HisiDashCamIntl(context);
        }
        return sInstance;
    }


    @Override
    public String getPlugin() {
        // Because the inherited getPluginName calls getPlugin, this key also changes the plugin
        // name that is looked up.
        return "Mai2830HisiDashCamIntl";
    }



    @Override
    public String ctrSetVoiceData() {
        // The body is the same as the parent's. Dispatch through overriding reaches this class's
        // getVoiceArr either way.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getVoiceArr() {
        // Returns the stored value, or the supplied default when the key has never been saved.
        String str = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");

        String[] VoiceStr;

        // Chinese voice prompts only when the saved app language is Chinese
        if (mContext.getString(R.string.dc_language_chinese).equals(str)) {
            VoiceStr = new String[]{
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)
            };

        } else {
            // Any value that is not an exact match lands here. This set also has six entries, so
            // the bullet list has the same length in both languages.
            VoiceStr = new String[]{
                    mContext.getString(R.string.dc_voice_info_2_en),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_en),
                    mContext.getString(R.string.dc_voice_info_4_en),
                    mContext.getString(R.string.dc_voice_info_5_en_ver2),
                    mContext.getString(R.string.dc_voice_info_6_en),
                    mContext.getString(R.string.dc_voice_info_7_en),
            };
        }
        return VoiceStr;
    }

    @Override
    public String getVoiceString(String SSID) {
        // The SSID is ignored here too.
        return ctrSetVoiceData();
    }


    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        // Uses the same type as the parent but a different module, so the two profiles match
        // different DeviceType entries.
        deviceType.setModule(99002);
        deviceType.setType(99);
        supportList.add(deviceType);
        return supportList;
    }

    @Override
    public boolean supportOfficialSim() {
        return false;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A810S_"};
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public boolean supportNavRoute() {
        return false;
    }

    @Override
    public boolean shouldLaunchBrowserForTrafficService() {
        return true;
    }


    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Builds a single-country list, taking the label from the application context rather than
        // mContext.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        ArrayList<Integer> switchDetailList = new ArrayList<>();
        switchDetailList.add(DeviceSwitch.SwitchDetail.CRASH);
        // DETACH is added after CRASH, so this list has two entries where the parent's has one.
        switchDetailList.add(DeviceSwitch.SwitchDetail.DETACH);
        return switchDetailList;
    }

    @Override
    public boolean supportBleScanOnDevicePage() {
        return true;
    }

    @Override
    @androidx.annotation.DrawableRes
    public Integer devicePowerIcon() {
        return R.drawable.dc_ic_2820_wifi_power;
    }

    @Override
    public boolean supportRsPanel() {
        return false;
    }

    @Override
    public boolean supportP2PResend() {
        return true;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        return new int[]{R.drawable.dc_master_logo_2830_intl, R.drawable.dc_master_small_logo_2830_intl, R.mipmap.starvis_logo};
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // The same six items as the parent's list, but OUT_POWER comes before TRAFFIC.
        List<FourGCardAdapter.FourGCardItem> cardItemList = new ArrayList<>();
        cardItemList.add(FourGCardAdapter.FourGCardItem.P2P);
        cardItemList.add(FourGCardAdapter.FourGCardItem.LOC);
        cardItemList.add(FourGCardAdapter.FourGCardItem.FENCE);
        cardItemList.add(FourGCardAdapter.FourGCardItem.ALARM);
        cardItemList.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        cardItemList.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        return cardItemList;
    }
}
