/*
 * Describes one dash cam model to the shared DashCam framework as a process-wide singleton. It
 * gives fixed answers for capabilities, icons, the Wi-Fi SSID prefix and the config key, and
 * builds a settings config bound to this instance. The only state that changes is the channel,
 * written by setDeviceChannel and read back through getChannel. Voice prompt strings are looked up
 * through the inherited context on every call and chosen by platform and, on one branch, by
 * application id.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MaiDashCam extends DashCam {
    private static final String TAG = "MaiDashCam";
    /**
     * Created on the first getInstance call, and the Context passed then is kept for the whole
     * process. Contexts passed in later calls are ignored.
     */
    private static MaiDashCam sInstance;

    /**
     * Null until setDeviceChannel runs, so getChannel returns null before that.
     */
    private Long mChannel;

    private MaiDashCam(Context context) {
        super(context);
    }

    /**
     * Synchronized so two threads racing on the first call cannot each construct their own
     * instance.
     */
    public static synchronized MaiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MaiDashCam(context);
        }
        return sInstance;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean support4G(Long channel) {
        return false;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public String getConfigKey() {
        return "DR0002";
    }

    @Override
    public String getPlugin() {
        return "MAIDashCam";
    }

    @Override
    public String getPluginName() {
        // Passes the getPlugin key and the inherited context to DashCamUtils, so the displayed
        // name follows any change to that key.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_mai_simple_device_icon;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mai_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0002;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        // Returns a new one-element array on each call, so a caller that changes it does not
        // affect later calls.
        return new String[]{"70mai_d01_"};
    }

    @Override
    public String[] getVoiceArr() {
        // When isNotSpecialPlatform is true, only two prompts are returned and the app id below
        // picks between them. Otherwise the longer six-prompt set is used.
        if (DashCamUtils.isNotSpecialPlatform()) {
            long appId = BaseApplication.getInstance(BaseApplication.getContext()).getAppId();
            // these two app ids get the Russian voice prompts, all others the English ones
            if (appId == 2001009L
                    || appId == 2001010L) {
                return new String[]{
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_2_ru),
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_ru)
                };
            } else {
                return new String[]{
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_2_en),
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_3_en)
                };
            }
        } else {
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

    @Override
    public int getGuideWorkMode() {
        return 1;
    }

    @Override
    public int getDashCamCategory() {
        return 1;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // A new config object is built on every call, and each one holds a reference to this
        // singleton.
        return new com.mibetro.dashcam.ui.activity.menusetting.config.MaiSettingConfig(this);
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The deviceType argument is ignored; only the channel is kept, and it replaces any
        // earlier value.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new list on each call with a single module and type pair, which is all this
        // class declares as supported.
        List<DeviceType> deviceTypeList = new ArrayList<>();
        DeviceType d1 = new DeviceType();
        d1.setModule(8001);
        d1.setType(8);
        deviceTypeList.add(d1);
        return deviceTypeList;
    }

    @Override
    public int getOrderIndex() {
        return 3;
    }

    @Override
    public int getPluginIcon() {
        // Returns 0, which Android never assigns as a resource id, so this method supplies no icon
        // resource.
        return 0;
    }

}
