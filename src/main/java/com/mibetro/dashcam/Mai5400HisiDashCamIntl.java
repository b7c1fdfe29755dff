/*
 * Describes one dash cam model to the rest of the app by overriding DashCam hooks with fixed
 * capability flags, resource ids, identifiers and configuration objects. A single instance is
 * created lazily through getInstance, and its constructor sets up BluetoothManager with a logger
 * that sends BLE output to the app's Logger. The only mutable state is the channel stored by
 * setDeviceChannel and read back by getChannel. Voice guide text flows from getVoiceString to
 * ctrSetVoiceData, which combines the six strings of getVoiceArr with the display name that
 * getPluginName looks up from the getPlugin key.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Mai5400SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.fragment.redesign.DeviceDetailFragment;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.utils.Logger;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai5400HisiDashCamIntl extends DashCam {

    private static final String TAG = Mai5400HisiDashCamIntl.class.getSimpleName();
    /**
     * Channel last passed to setDeviceChannel; it is null until that call, and that call may also
     * set it back to null.
     */
    private Long mChannel;

    protected Mai5400HisiDashCamIntl(Context context) {
        super(context);
        // Any Exception from BluetoothManager.init is caught and logged, so construction still
        // completes and getInstance still caches and returns the instance.
        try {
            // Adapter that forwards each BLE log level (debug, error, warning) to the matching app
            // Logger call, with the tag and message passed through unchanged.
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
     * Lazily created singleton; once set, the same object is returned by every later getInstance
     * call for as long as the class stays loaded.
     */
    private static Mai5400HisiDashCamIntl sInstance;

    /**
     * Synchronized so two threads making the first call cannot build two instances; the context
     * argument is used only on that first call and ignored afterwards.
     */
    public static synchronized Mai5400HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai5400HisiDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        // A new list on each call, holding two switch ids in the order CRASH then DETACH, so a
        // caller can modify it without changing later results.
        ArrayList<Integer> dayItemList = new ArrayList<>();
        dayItemList.add(DeviceSwitch.SwitchDetail.CRASH);
        dayItemList.add(DeviceSwitch.SwitchDetail.DETACH);
        return dayItemList;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // A new three-element array on each call: one drawable followed by two mipmap resources.
        return new int[]{R.drawable.dc_ic_4g_active_guide_common_2,
                R.mipmap.dc_ic_4g_active_guide_2_dr5800,
                R.mipmap.dc_ic_4g_active_guide_3_dr5800};
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        // The name is read from resources on every call, so it follows the current locale of
        // mContext.
        SimPluginInfo info = new SimPluginInfo();
        info.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        info.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return info;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The deviceType argument is ignored, and each call overwrites the stored channel with
        // whatever is passed, including null.
        mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean supportRTSPRecord() {
        return false;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public String getConfigKey() {
        return "DR5400";
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public boolean supportInsideCamera() {
        return true;
    }

    @Override
    public boolean supportInsideCamTimeLapse() {
        return true;
    }

    @Override
    public boolean supportInsideCamPhoto() {
        return true;
    }

    @Override
    public boolean supportRearCamera() {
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

    /**
     * Returns false for every channelCustomerCode, including null, because the argument is never
     * read.
     */
    @Override
    public boolean support4G(Long channelCustomerCode) {
        return false;
    }

    @Override
    public boolean supportBLE() {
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
    public boolean supportDeviceGuide() {
        return true;
    }

    /**
     * channelCustomerCode is not read, so every customer code gets the same voice guide text.
     */
    @Override
    public String getVoiceString(String channelCustomerCode) {
        return ctrSetVoiceData();
    }

    @Override
    public String[] getVoiceArr() {
        // The array has a fixed size of six and is filled in order from the second through the
        // seventh guide voice strings, which are looked up again on every call.
        String[] arr = new String[6];
        arr[0] = mContext.getString(R.string.dc_vendor_device_guide_voice_info_2);
        arr[1] = mContext.getString(R.string.dc_vendor_device_guide_voice_info_3);
        arr[2] = mContext.getString(R.string.dc_vendor_device_guide_voice_info_4);
        arr[3] = mContext.getString(R.string.dc_vendor_device_guide_voice_info_5);
        arr[4] = mContext.getString(R.string.dc_vendor_device_guide_voice_info_6);
        arr[5] = mContext.getString(R.string.dc_vendor_device_guide_voice_info_7);
        return arr;
    }

    /**
     * Rebuilt on every call from getVoiceArr and getPluginName, so the text follows resource and
     * locale changes; the buildBulletList result is flattened to a plain String.
     */
    public String ctrSetVoiceData() {
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_T800E_"};
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public String getDeviceAlarmApiVersion() {
        return "V2";
    }

    @Override
    public String getPlugin() {
        return "Mai5400DashCamIntl";
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice device) {
        return DeviceDetailFragment.newInstance(device, true);
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Builds a new settings config bound to this instance on every call.
        return new Mai5400SettingConfig(this);
    }

    @Override
    public OtaConfig getOtaConfig() {
        // The type string here is the same literal that getConfigKey returns, so changing one
        // without the other makes them differ.
        return new OtaConfig(3, "FW_DR5400", "DR5400");
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr5400;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        return new int[]{
                R.drawable.dc_master_logo_2820,
                R.drawable.dc_master_small_logo_2820,
                R.drawable.mai_color_logo};
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_5400_simple_device;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public String getPluginName() {
        // The display name is looked up from the getPlugin key, and this same name is passed into
        // ctrSetVoiceData for the voice guide text.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_5400;
    }

    @Override
    public Integer devicePowerIcon() {
        return R.mipmap.dc_ic_5400_wifi_power;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_5400_snapshot_device;
    }

    @Override
    public int getOrderIndex() {
        return 9;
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
    public List<DeviceType> supportList() {
        // A new single-entry list holding the one module and type pair that this class reports.
        List<DeviceType> list = new ArrayList<>();
        DeviceType type = new DeviceType();
        type.setModule(101002);
        type.setType(101);
        list.add(type);
        return list;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Returns an immutable one-element list; the country label comes from the BaseApplication
        // instance rather than mContext.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }
}
