/*
 * Describes one dash-cam model to the shared DashCam framework. The constructor sends the BLE
 * library's log output to the app Logger, and almost every other method answers a fixed question
 * (feature flags, resource ids, OTA identifiers, Wi-Fi SSID prefixes, supported device types) with
 * a constant or a newly built object. Callers normally get one lazily created instance through
 * getInstance. The only mutable state is the channel that setDeviceChannel stores and getChannel
 * returns. The voice-guide text is built by ctrSetVoiceData from getVoiceArr and getPluginName.
 * Both are resolved through overriding, so a subclass changes the text by overriding either one.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Hisi2830SettingConfig;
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

public class Mai2830HisiDashCam extends DashCam {

    private static final String TAG = "Mai2830HisiDashCam";
    /**
     * Holds this class's singleton only. Subclasses declare their own static field, so this
     * getInstance never returns a subclass object and a subclass's getInstance never returns this
     * one.
     */
    private static Mai2830HisiDashCam sInstance;

    /**
     * Stays null until setDeviceChannel is called. Only that method writes it, and the last call
     * wins.
     */
    private Long mChannel;

    /**
     * Protected so subclasses can chain to it through super; every construction, including a
     * subclass's, runs the BLE logger setup below.
     */
    protected Mai2830HisiDashCam(Context context) {
        super(context);
        // Any exception from BluetoothManager.init is caught and dropped, so the object is still
        // built even when the BLE setup throws.
        try {
            // Route the BLE library's log output through the app logger
            BluetoothManager.init(mContext, new BleLog.Logger() {
                @Override
                public void w(String tag, String msg) {
                    Logger.warn(tag, msg);
                }

                @Override
                public void d(String tag, String msg) {
                    Logger.debug(tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    Logger.error(tag, msg);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so two threads racing on the first call still create a single instance. Only
     * the first caller's context is kept, and the context passed in later calls is ignored.
     */
    public static synchronized Mai2830HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2830HisiDashCam(context);
        }
        return sInstance;
    }


    @Override
    public String getPlugin() {
        return "Mai2830HisiDashCam";
    }

    @Override
    public String getConfigKey() {
        return "DR2830";
    }

    @Override
    public String getPluginName() {
        // getPlugin is resolved on the runtime class, so a subclass that overrides it gets its own
        // name. For example, the Intl subclass looks up "Mai2830HisiDashCamIntl" through this same
        // inherited method.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_2830;
    }

    @Override
    public boolean supportBLE() {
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
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice device) {
        return DeviceDetailFragment.newInstance(device, true);
    }

    @Override
    public OtaConfig getOtaConfig() {
        // A new OtaConfig is built on every call, using the five-argument form with two pairs of
        // identifiers.
        return new OtaConfig(3, "FW_DR2830", "DR2830", "FW_DR2830_4G", "DR2830_4G");
    }

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    /**
     * Calls getVoiceArr and getPluginName through overriding, so a subclass's string set and name
     * end up in the bullet list without this method changing.
     */
    public String ctrSetVoiceData() {
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getVoiceArr() {
        // The six strings are read from resources on every call, in a fixed order that becomes the
        // bullet order.
        String[] VoiceStr = new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)
        };
        return VoiceStr;
    }

    @Override
    public String getVoiceString(String SSID) {
        // The SSID argument is ignored, so every device of this profile gets the same guide text.
        return ctrSetVoiceData();
    }

    @Override
    public List<DeviceType> supportList() {
        // Returns a new single-entry list on each call, so a caller that changes the list does not
        // affect later calls.
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(99001);
        deviceType.setType(99);
        supportList.add(deviceType);
        return supportList;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The deviceType argument is ignored; only the channel is kept.
        mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean support4G(Long channel) {
        // Returns true for any channel, including null, so the stored channel never changes this
        // answer.
        return true;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // The items are kept in the order they are added, so a caller that iterates the list sees
        // P2P first and OUT_POWER last.
        List<FourGCardAdapter.FourGCardItem> cardItemList = new ArrayList<>();
        cardItemList.add(FourGCardAdapter.FourGCardItem.P2P);
        cardItemList.add(FourGCardAdapter.FourGCardItem.LOC);
        cardItemList.add(FourGCardAdapter.FourGCardItem.FENCE);
        cardItemList.add(FourGCardAdapter.FourGCardItem.ALARM);
        cardItemList.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        cardItemList.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        return cardItemList;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        // A single prefix in a new array each call.
        return new String[]{"70mai_A810Pro_"};
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // Three step images from mixed drawable and mipmap resources; the array order is the step
        // order.
        return new int[]{
                R.drawable.dc_ic_4g_active_guide_common_2,
                R.mipmap.dc_ic_4g_active_guide_2_dr2810,
                R.mipmap.dc_ic_4g_active_guide_3_dr2810};
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        simPluginInfo.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        simPluginInfo.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return simPluginInfo;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_2810_simple_device;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public boolean supportP2PSetting() {
        return true;
    }

    @Override
    public boolean supportRTSPRecord() {
        return false;
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }

    @Override
    public boolean supportRsPanel() {
        return true;
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Creates a new config on every call and passes this, so the config can query this
        // profile's flags.
        return new Hisi2830SettingConfig(this);
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_2810_snapshot_device;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2830;
    }

    @Override
    public boolean supportMasterLogo() {
        return true;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        // Holds only CRASH; the Intl subclass returns CRASH followed by DETACH.
        ArrayList<Integer> switchDetailList = new ArrayList<>();
        switchDetailList.add(DeviceSwitch.SwitchDetail.CRASH);
        return switchDetailList;
    }

    @Override
    public boolean supportP2PLiveTime() {
        return true;
    }


    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        // Three logo resource ids in a fixed slot order. The Intl subclass keeps the same layout
        // but replaces the first two ids.
        return new int[]{R.drawable.dc_master_logo_2830, R.drawable.dc_master_small_logo_2830, R.mipmap.starvis_logo};
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public boolean supportRearCamTimeLapse() {
        return true;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

}
