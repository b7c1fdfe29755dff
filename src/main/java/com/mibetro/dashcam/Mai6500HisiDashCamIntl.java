/*
 * Adjusts Mai6500HisiDashCam for a variant with its own plugin key, module/type pair, firmware
 * model string, English-only voice prompts and a Malaysia regulatory entry. Every other flag and
 * icon is inherited. It keeps its own channel field, so getChannel and setDeviceChannel are
 * overridden together and must stay paired.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai6500HisiDashCamIntl extends Mai6500HisiDashCam {
    private static final String TAG = "Mai6500HisiDashCamIntl";
    private static Mai6500HisiDashCamIntl sInstance;
    /**
     * Separate from the parent's private field of the same name. setDeviceChannel below does not
     * call super, so the parent's copy is never written for this object.
     */
    private Long mChannel;

    public Mai6500HisiDashCamIntl(Context mContext) {
        super(mContext);
    }

    /**
     * Keeps a singleton separate from the parent's. The context is used only on the first call.
     */
    public static synchronized Mai6500HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai6500HisiDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getPlugin() {
        return "Mai6500HisiDashCamIntl";
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Uses the same first two values as the parent and differs only in the model string.
        return new OtaConfig(3, "FW_DR6500", "DR6500-B01");
    }

    @Override
    public void setDeviceChannel(DeviceType type, Long channel) {
        this.mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> result = new ArrayList<>();
        DeviceType mai5 = new DeviceType();
        // Shares type 89 with the parent and uses a different module number.
        mai5.setModule(89002);
        mai5.setType(89);
        result.add(mai5);
        return result;
    }

    @Override
    public String ctrSetVoiceData() {
        StringBuilder bl = DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName());
        return bl.toString();
    }

    @Override
    public String[] getVoiceArr() {
        // Always returns these four English prompts, whatever the saved app language is.
        return new String[]{mContext.getString(R.string.dc_vendor_device_guide_voice_info_2_en),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_ver2),
                mContext.getString(R.string.dc_voice_info_open_record_en),
                mContext.getString(R.string.dc_voice_info_close_record_en)};
    }

    @Override
    public String getVoiceString(String macAddress) {
        return ctrSetVoiceData();
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public String getVoiceStringNew() {
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        RegulatoryInformationBean malaysiaBean = new RegulatoryInformationBean(
                BaseApplication.getInstance().getString(R.string.dc_malaysia),
                R.drawable.dc_ic_regulatory_information_malaysia
        );
        // The single Malaysia entry is passed to Collections.singletonList, which builds the
        // returned list.
        return Collections.singletonList(malaysiaBean);
    }

    @Override
    public String getPluginName() {
        // Looks up the name using this class's own getPlugin key, so it differs from the parent's.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }
}
