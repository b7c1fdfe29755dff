/*
 * Adapts the 2820 model for international use by subclassing Mai2820HisiDashCam and overriding its
 * names, device types, logos and voice text. Two device modules share this class, and the channel
 * stored through the inherited setDeviceChannel tells them apart: support4G tests it, and the OTA
 * settings, P2P flags and alarm list all follow its answer. setDeviceChannel must therefore be
 * called before these queries. Otherwise the channel is null and each query takes the non-4G path.
 * The voice-guide lines depend on a saved language preference rather than on the device's version.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * dr2820
 */
public class Mai2820HisiDashCamIntl extends Mai2820HisiDashCam {

    private static final String TAG = Mai2820HisiDashCamIntl.class.getSimpleName();
    /**
     * Hides the parent's field of the same name, so this class keeps a singleton separate from the
     * parent's.
     */
    private static Mai2820HisiDashCamIntl sInstance;

    /**
     * Goes through the parent constructor, so BluetoothManager.init also runs for this object.
     */
    public Mai2820HisiDashCamIntl(Context context) {
        super(context);
    }

    public synchronized static Mai2820HisiDashCamIntl getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new Mai2820HisiDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        return "Mai2820DashCamIntl";
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A800SE_"};
    }

    @Override
    public OtaConfig getOtaConfig() {
        // For a 4G channel, the five-argument form adds a 4G firmware file and key; for any other
        // channel the parent's DR2820 config is returned.
        if (support4G(getChannel())) {
            return new OtaConfig(3, "FW_DR2822", "DR2822", "FW_DR2822_4G", "DR2822_4G");
        }
        return super.getOtaConfig();
    }

    @Override
    public boolean support4G(Long channel) {
        // Long division drops the last three digits before the comparison. For example, 95003017
        // gives 95003 and returns true, while 95002017 gives 95002 and returns false. A null
        // channel returns false before any division is attempted.
        if (channel != null && channel / 1000 == 95003L) {
            return true;
        }

        return false;
    }

    @Override
    public List<DeviceType> supportList() {
        // Two entries of type 95, modules 95002 and 95003; the second module equals the quotient
        // that support4G checks for.
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType dt = new DeviceType();
        dt.setModule(95002);
        dt.setType(95);
        supportList.add(dt);

        dt = new DeviceType();
        dt.setModule(95003);
        dt.setType(95);
        supportList.add(dt);
        return supportList;
    }

    @Override
    public boolean supportP2PLiveTime() {
        // These three P2P flags simply mirror support4G for the stored channel.
        return support4G(getChannel());
    }

    @Override
    public boolean supportP2PResend() {
        return support4G(getChannel());
    }

    @Override
    public boolean supportP2PSetting() {
        return support4G(getChannel());
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        // A 4G unit gets a list holding only CRASH. Any other unit gets null rather than an empty
        // list, so callers must check for null.
        if (support4G(getChannel())) {
            ArrayList<Integer> alarmSettings = new ArrayList<>();
            alarmSettings.add(DeviceSwitch.SwitchDetail.CRASH);
            return alarmSettings;
        }
        return null;
    }

    @Override
    public boolean shouldLaunchBrowserForTrafficService() {
        return true;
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
        return Collections.singletonList(
                new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia)
        );
    }

    @Override
    public boolean supportOfficialSim() {
        return false;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        return new int[]{R.drawable.dc_master_logo_2820_intl, R.drawable.dc_master_small_logo_2820_intl, R.drawable.mai_color_logo2};
    }

    @Override
    public String[] getVoiceArr() {
        // Reads the saved language string, with an empty default. An empty or missing value never
        // equals the Chinese label, so it selects the English lines.
        String voiceString = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");
        // The comparison uses the dc_language_chinese text in the current locale, so the saved
        // value must match that resource exactly.
        if (mContext.getString(R.string.dc_language_chinese).equals(voiceString)) {
            return new String[]{mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)
            };
        } else {
            return new String[]{mContext.getString(R.string.dc_voice_info_2_en),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_en),
                    mContext.getString(R.string.dc_voice_info_4_en),
                    mContext.getString(R.string.dc_voice_info_5_en_ver2),
                    mContext.getString(R.string.dc_voice_info_6_en),
                    mContext.getString(R.string.dc_voice_info_7_en)
            };
        }
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // The same six cards as in the 2810 class, but TRAFFIC comes before OUT_POWER.
        List<FourGCardAdapter.FourGCardItem> itemList = new ArrayList<>();
        itemList.add(FourGCardAdapter.FourGCardItem.P2P);
        itemList.add(FourGCardAdapter.FourGCardItem.LOC);
        itemList.add(FourGCardAdapter.FourGCardItem.FENCE);
        itemList.add(FourGCardAdapter.FourGCardItem.ALARM);
        itemList.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        itemList.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        return itemList;
    }

    @Override
    public boolean supportRsPanel() {
        return false;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        return new int[]{R.drawable.dc_ic_4g_active_guide_common_2,
                R.mipmap.dc_ic_4g_active_guide_2_dr2810,
                R.mipmap.dc_ic_4g_active_guide_3_dr2810};
    }
}
