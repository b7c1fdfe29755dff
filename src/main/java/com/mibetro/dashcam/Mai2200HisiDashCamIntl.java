/*
 * Describes one dash cam model to the shared DashCam framework as a lazily created singleton whose
 * overrides return fixed identifiers, resources, capability flags and per-model lists. Creating
 * the instance also starts BluetoothManager with a logger adapter that forwards the library's d, e
 * and w callbacks to Logger, and any exception from that start is caught. The only mutable state
 * is mChannel, written by setDeviceChannel and read back by getChannel. Voice prompt text starts
 * in getVoiceArr and reaches getVoiceString, which builds a comma-joined string for the guide
 * module or a bullet list for the settings module. Whether 4G is supported is asked of the
 * IConfigProvide service at call time.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr2200MenuSettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.dashcam.ui.fragment.redesign.DeviceDetailFragment;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai2200HisiDashCamIntl extends DashCam {

    private static final String TAG = Mai2200HisiDashCamIntl.class.getSimpleName();

    /**
     * The single shared instance, created on the first getInstance call and then reused, because
     * nothing in this class ever clears it.
     */
    private static Mai2200HisiDashCamIntl sInstance;
    /**
     * Channel last passed to setDeviceChannel; it stays null until that call.
     */
    private Long mChannel;

    /**
     * Private so that getInstance is the only way to build an object. The DashCam constructor runs
     * first and supplies mContext, which the Bluetooth setup below needs.
     */
    private Mai2200HisiDashCamIntl(Context context) {
        super(context);
        try {
            // If BluetoothManager.init throws, the exception is caught below and construction
            // still completes, so getInstance always returns an object.
            BluetoothManager.init(mContext, new BleLog.Logger() {
                @Override
                public void d(String tag, String s) {
                    Logger.debug(tag, s);
                }

                @Override
                public void e(String tag, String s) {
                    Logger.error(tag, s);
                }

                @Override
                public void w(String tag, String s) {
                    Logger.warn(tag, s);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each build an
     * instance and run the Bluetooth setup twice. Only the first call's context is used, and later
     * calls ignore their argument.
     */
    public static synchronized Mai2200HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2200HisiDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2200";
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2200;
    }

    @Override
    public String getPluginName() {
        // The display name is looked up from the key returned by getPlugin, so changing that key
        // also changes the name shown.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2200;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public String getConfigKey() {
        return "DR2200";
    }

    @Override
    public String getPlugin() {
        return "Mai2200HisiDashCamIntl";
    }

    @Override
    public int getDashCamCategory() {
        // Fixed category value for this model; the Mai2210 and Mai2211 classes return 0 here.
        return 3;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public String getDeviceAlarmApiVersion() {
        return "V2";
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice device) {
        return DeviceDetailFragment.newInstance(device, true);
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Returns a new Dr2200MenuSettingConfig tied to this instance on every call, so no
        // settings state is shared between callers.
        return new Dr2200MenuSettingConfig(this);
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2200_snapshot_device;
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Builds a fresh list on every call, so a caller that changes it does not affect later
        // calls. Items are added in the fixed order P2P, LOC, FENCE, ALARM, TRAFFIC.
        List<FourGCardAdapter.FourGCardItem> data = new ArrayList<>();
        data.add(FourGCardAdapter.FourGCardItem.P2P);
        data.add(FourGCardAdapter.FourGCardItem.LOC);
        data.add(FourGCardAdapter.FourGCardItem.FENCE);
        data.add(FourGCardAdapter.FourGCardItem.ALARM);
        data.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        return data;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportVlog() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return true;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // deviceType is ignored. Each call overwrites the stored channel, and null is accepted.
        mChannel = channel;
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
    public String[] getVoiceArr() {
        // The 11 slots are filled in the order written here, not in resource-number order, so
        // info_8 is first and info_6 is last. Strings come from mContext on each call, so they
        // follow the current locale.
        String[] voiceList = new String[11];
        int i = 0;
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_8_en);
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_9_en);
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_2_en);
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_3_en);
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_10_en);
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_11_en);
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_12_en);
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_5_en);
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_4_en);
        voiceList[i++] = mContext.getString(R.string.dc_voice_info_7_en);
        // This line uses i without incrementing because i is 10 here, the last index of the
        // 11-slot array. Adding another string means enlarging the array as well.
        voiceList[i] = mContext.getString(R.string.dc_voice_info_6_en);
        return voiceList;
    }

    @Override
    public String getVoiceStringNew() {
        // The same strings as getVoiceArr, joined by DashCamUtils.joinWithPipe.
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }

    @Override
    public String getVoiceString(String module) {
        String result;
        // A null module throws NullPointerException at this switch, and any unrecognised name
        // returns an empty string.
        switch (module) {
            case "VoiceGuideModule":
                result = ctrGuideVoiceData();
                break;
            case "VoiceSetModule":
                result = ctrSetVoiceData();
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    public String ctrGuideVoiceData() {
        String[] voiceArr = getVoiceArr();
        StringBuilder builder = new StringBuilder();
        // Guards the deleteCharAt below, which would throw on an empty builder. With the fixed
        // 11-entry array from getVoiceArr, this branch is not taken.
        if (voiceArr == null || voiceArr.length == 0) {
            return builder.toString();
        }
        for (String str : voiceArr) {
            // Appends a comma after every entry and then removes the last one, so ["A", "B"]
            // becomes "A,B," and then "A,B".
            builder.append(str).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    public String ctrSetVoiceData() {
        // Passes the voice strings and the plugin display name to DashCamUtils.buildBulletList.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }


    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
    }

    @Override
    public boolean support4GAnalyst() {
        return true;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean supportOfficialSim() {
        return false;
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        // Creates a new object on each call, holding the plugin icon and a name string resolved
        // from mContext.
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        simPluginInfo.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        simPluginInfo.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        return simPluginInfo;
    }

    @Override
    public boolean support4G(Long deviceId) {
        // The result depends on the IConfigProvide service and not on deviceId. It is false when
        // RouterNavigator returns no service.
        IConfigProvide provide = RouterNavigator.getService(IConfigProvide.class);
        return provide != null && provide.isDevice4gEnabled();
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        // Returns a new single-element array on each call, so callers may change it.
        return new String[]{"70mai_X200_"};
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // Three guide images, listed in order. The first is a common resource and the other two
        // are specific to this model.
        return new int[]{
                R.drawable.dc_ic_4g_active_guide_common_2,
                R.drawable.dc_ic_4g_active_guide_2_dr2200,
                R.drawable.dc_ic_4g_active_guide_3_dr2200
        };
    }

    @Override
    public int getGuideWorkMode() {
        return 3;
    }

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();

        // The element is added before its setters run. Because the list holds the reference, the
        // module 47002 and type 47 set afterwards are still what callers see.
        DeviceType hisi = new DeviceType();
        list.add(hisi);
        hisi.setModule(47002);
        hisi.setType(47);
        return list;
    }

    @Override
    public boolean supportP2PSetting() {
        return true;
    }

    @Override
    public boolean supportP2PLiveTime() {
        return true;
    }

    @Override
    public boolean supportP2PResend() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // The Malaysia label is read through BaseApplication at call time and passed, with its
        // flag drawable, to Collections.singletonList.
        return Collections.singletonList(
                new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia)
        );
    }
}
