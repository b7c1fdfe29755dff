/*
 * Describes another dash cam model to the app through DashCam overrides, following the same
 * pattern as the other model class but with 4G and 4K rear camera support turned on. A single
 * lazily built instance comes from getInstance, whose constructor initializes BluetoothManager
 * with a logger that forwards to the app's Logger and keeps going if that init throws.
 * setDeviceChannel stores the only mutable state, which getChannel reads back. Besides fixed flags
 * and resource ids, it supplies an OTA config that names the main, 4G and rear 4K firmware, the
 * ordered list of 4G feature cards, and the voice guide text that ctrSetVoiceData builds from
 * getVoiceArr and getPluginName.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Mai5800SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.dashcam.ui.fragment.redesign.DeviceDetailFragment;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.utils.Logger;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class Mai5800HisiDashCam extends DashCam {

    private static final String TAG = Mai5800HisiDashCam.class.getSimpleName();
    /**
     * Channel last passed to setDeviceChannel; it is null until that call, and that call may also
     * set it back to null.
     */
    private Long mChannel;

    protected Mai5800HisiDashCam(Context context) {
        super(context);
        // Because the exception is caught here, the constructor always returns normally, so
        // getInstance still caches an instance even when BluetoothManager.init throws.
        try {
            // Adapter that sends each BLE log level (debug, error, warning) to the matching app
            // Logger method, with the tag and message passed through unchanged.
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
            // Bluetooth setup failures are logged
            Logger.error(TAG, "Bluetooth init failed: " + e);
        }
    }

    /**
     * Lazily created singleton; once set, the same object is returned by every later getInstance
     * call while the class stays loaded.
     */
    private static Mai5800HisiDashCam sInstance;

    /**
     * Synchronized so concurrent first calls build only one instance; the context argument matters
     * only on that first call, and later calls ignore it.
     */
    public static synchronized Mai5800HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai5800HisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        // A new list on each call, holding two switch ids in the order CRASH then DETACH, so a
        // caller can modify it freely.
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
        // The name is resolved from resources on every call, so it follows the current locale of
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
        // The same literal is passed as the main type to OtaConfig in getOtaConfig, so the two
        // should be changed together.
        return "DR5800";
    }

    @Override
    public String getOtaFName() {
        // This firmware file name equals the main file name given to OtaConfig in getOtaConfig;
        // changing only one of them makes the two sources disagree.
        return "FW_DR5800";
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
     * Returns true for every channelCustomerCode, including null, because the argument is never
     * read.
     */
    @Override
    public boolean support4G(Long channelCustomerCode) {
        return true;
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
     * Rebuilt on every call from getVoiceArr and getPluginName, so the text tracks resource and
     * locale changes; the buildBulletList result is flattened to a plain String.
     */
    public String ctrSetVoiceData() {
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A810 Plus_"};
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public String getDeviceAlarmApiVersion() {
        return "V2";
    }

    @Override
    public String getPlugin() {
        return "Mai5800HisiDashCam";
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice device) {
        return DeviceDetailFragment.newInstance(device, true);
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Builds a new settings config bound to this instance on every call.
        return new Mai5800SettingConfig(this);
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Built fresh on each call: the constructor takes the main firmware file and type plus a
        // 4G firmware file and type, and the rear 4K camera file and type are then set as public
        // fields on the new object before it is returned.
        OtaConfig otaConfig =  new OtaConfig(3, "FW_DR5800", "DR5800", "FW_DR5800_4G", "DR5800_4G");
        otaConfig.otaRear4kCameraFileName= "FW_DR5800_4K_REAR";
        otaConfig.otaRear4kCameraType= "DR5800_REAR";
        return otaConfig;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr5800;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        return new int[]{
                R.drawable.dc_master_logo_5800,
                R.drawable.dc_master_small_logo_5800,
                R.mipmap.starvis_logo
        };
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_5800_simple_device;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // A new list on each call with six card items in a fixed order, P2P first and OUT_POWER
        // last; callers receive them in the order they were added.
        List<FourGCardAdapter.FourGCardItem> four_gcard_items = new ArrayList<>();
        four_gcard_items.add(FourGCardAdapter.FourGCardItem.P2P);
        four_gcard_items.add(FourGCardAdapter.FourGCardItem.LOC);
        four_gcard_items.add(FourGCardAdapter.FourGCardItem.FENCE);
        four_gcard_items.add(FourGCardAdapter.FourGCardItem.ALARM);
        four_gcard_items.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        four_gcard_items.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        return four_gcard_items;
    }

    @Override
    public boolean supportRsPanel() {
        return true;
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }

    @Override
    public boolean supportNavRoute() {
        return true;
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public String getPluginName() {
        // The display name is looked up from the getPlugin key, and this same name is passed into
        // ctrSetVoiceData for the voice guide text.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public boolean supportP2PLiveTime() {
        return true;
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
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_5800;
    }

    @Override
    public boolean supportOfficialSim() {
        return true;
    }

    @Override
    public boolean supportMasterLogo() {
        return true;
    }

    @Override
    public boolean support4kRearCamera() {
        return true;
    }

    @Override
    public Integer getPluginBleOffConnectWifiImageResource() {
        return R.mipmap.dc_ble_off_connect_wifi_image_5800;
    }

    @Override
    public boolean supportPlugin4gOta() {
        return true;
    }

    @Override
    public boolean supportBleScanOnDevicePage() {
        return false;
    }

    @Override
    public boolean supportDetectUploadRearCamPhoto() {
        return true;
    }

    @Override
    public boolean supportDetectUploadInsideCamPhoto() {
        return true;
    }


    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_5800_snapshot_device;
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
        type.setModule(87001);
        type.setType(87);
        list.add(type);
        return list;
    }
}
