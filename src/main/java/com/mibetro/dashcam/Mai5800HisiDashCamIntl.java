/*
 * Describes one camera model to the rest of the app by extending Mai5800HisiDashCam. It changes
 * only the model identity, SSID prefix, logos, voice-prompt text, regulatory list, 4G card set and
 * a few feature flags. Callers get the single instance through getInstance and then query the
 * overridden getters. No method here changes state, so the getters can be called in any order. Two
 * answers can change between calls: voice prompts depend on a language value stored through
 * SpUtils, and 4G support depends on an IConfigProvide looked up through RouterNavigator.
 */
package com.mibetro.dashcam;

import com.mibetro.dashcam.constants.DashCamConstants;
import android.content.Context;

import androidx.annotation.Nullable;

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

/**
 * @Description 国际版5800相机
 */
public class Mai5800HisiDashCamIntl extends Mai5800HisiDashCam {
    private static final String TAG = "Mai5800HisiDashCamIntl";
    /**
     * Created lazily by getInstance and never reset here, so it keeps the Context it was built
     * with for the rest of the process.
     */
    private static Mai5800HisiDashCamIntl sInstance;

    private Mai5800HisiDashCamIntl(Context mContext) {
        super(mContext);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot both build an instance. The
     * context argument is used only on that first call and is ignored afterwards, and the private
     * constructor makes this the only way to get an object from outside the class.
     */
    public static synchronized Mai5800HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai5800HisiDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        // Returns a fresh array on every call, so a caller that edits it cannot change later
        // results.
        return new String[]{DashCamConstants.ApSsidPrefixT800};
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new one-element list on each call holding module 87002 and type 87, a pair that
        // differs from every other class shown, such as 89001/89 and 89002/89 in the 6500 classes.
        List<DeviceType> result = new ArrayList<>();
        DeviceType plugin = new DeviceType();
        plugin.setModule(87002);
        plugin.setType(87);
        result.add(plugin);
        return result;
    }

    @Override
    public String getPlugin() {
        return "Mai5800HisiDashCamIntl";
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        return new int[]{R.drawable.dc_master_logo_5800_intl, R.drawable.dc_master_small_logo_5800_intl, R.mipmap.starvis_logo};
    }

    @Override
    public String[] getVoiceArr() {

        // Reads the saved language on every call rather than caching it, so a language change
        // takes effect the next time prompts are requested.
        String language = (String) SpUtils.get(mContext, "saved.app.intl.default_language", "");
        // The stored value is compared with localized name strings fetched from resources, so it
        // must equal that resource text exactly. Each branch returns six prompts.
        if (mContext.getString(R.string.dc_language_chinese).equals(language)) {
            return new String[]{
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_7),
            };
        } else if (mContext.getString(R.string.dc_language_japan).equals(language)) {
            // The Japanese and Italian resources are listed in the order 1, 2, 5, 6, 3, 4. The
            // position in the returned array, not the suffix number, decides where each prompt
            // appears.
            return new String[]{
                    mContext.getString(R.string.dc_voice_info_1_jp),
                    mContext.getString(R.string.dc_voice_info_2_jp),
                    mContext.getString(R.string.dc_voice_info_5_jp),
                    mContext.getString(R.string.dc_voice_info_6_jp),
                    mContext.getString(R.string.dc_voice_info_3_jp),
                    mContext.getString(R.string.dc_voice_info_4_jp),
            };
        } else if (mContext.getString(R.string.dc_language_italiano).equals(language)) {
            return new String[]{
                    mContext.getString(R.string.dc_voice_info_1_it),
                    mContext.getString(R.string.dc_voice_info_2_it),
                    mContext.getString(R.string.dc_voice_info_5_it),
                    mContext.getString(R.string.dc_voice_info_6_it),
                    mContext.getString(R.string.dc_voice_info_3_it),
                    mContext.getString(R.string.dc_voice_info_4_it),
            };
        } else {
            // Any stored value that equals none of the three language names ends here and gets the
            // English prompts.
            return new String[]{
                    mContext.getString(R.string.dc_voice_info_2_en),
                    mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_en),
                    mContext.getString(R.string.dc_voice_info_4_en),
                    mContext.getString(R.string.dc_voice_info_5_en_ver2),
                    mContext.getString(R.string.dc_voice_info_6_en),
                    mContext.getString(R.string.dc_voice_info_7_en),
            };
        }
    }

    @Override
    public boolean supportDetectUploadInsideCamPhoto() {
        return true;
    }

    @Override
    public boolean supportDetectUploadRearCamPhoto() {
        return true;
    }

    @Override
    public boolean shouldLaunchBrowserForTrafficService() {
        return true;
    }

    @Override
    public boolean supportP2PLiveTime() {
        return true;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // The country name comes from BaseApplication rather than mContext. The single Malaysia
        // entry is handed to Collections.singletonList, which builds the returned list.
        RegulatoryInformationBean malaysiaBean = new RegulatoryInformationBean(
                BaseApplication.getInstance().getString(R.string.dc_malaysia),
                R.drawable.dc_ic_regulatory_information_malaysia
        );
        return Collections.singletonList(malaysiaBean);
    }

    @Override
    public boolean support4G(@Nullable Long dashcamType) {
        // Runs the application init on every call before the provider lookup, so the lookup always
        // follows it. The dashcamType argument is not read.
        BaseApplication.from(BaseApplication.getInstance()).init();
        IConfigProvide iConfigProvide = RouterNavigator.getProvider(IConfigProvide.class);
        // Returns false when no IConfigProvide is found; otherwise the provider's own support4G
        // answer decides.
        return iConfigProvide != null && iConfigProvide.isDevice4gEnabled();
    }
    @Override
    public boolean supportRsPanel() {
        return false;
    }
    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Builds a new list on each call in a fixed order: P2P, LOC, FENCE, ALARM, OUT_POWER,
        // TRAFFIC. Callers may change it without affecting later calls.
        List<FourGCardAdapter.FourGCardItem> result = new ArrayList<>();
        result.add(FourGCardAdapter.FourGCardItem.P2P);
        result.add(FourGCardAdapter.FourGCardItem.LOC);
        result.add(FourGCardAdapter.FourGCardItem.FENCE);
        result.add(FourGCardAdapter.FourGCardItem.ALARM);
        result.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        result.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        return result;
    }
    @Override
    public boolean supportOfficialSim() {
        return false;
    }
    @Override
    public boolean supportNavRoute() {
        return false;
    }



    /**
     * 支持在设备页进行BLE扫描
     */
    @Override
    public boolean supportBleScanOnDevicePage() {
        return true;
    }

}
