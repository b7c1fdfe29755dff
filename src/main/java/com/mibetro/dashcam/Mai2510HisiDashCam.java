/*
 * Describes a 4G-capable dash-cam model for module 69001 of type 69. A single instance, created on
 * first use, reports fixed flags, names and resources. Building it starts BluetoothManager with a
 * logger that forwards to the app Logger. The 4G side adds SIM plugin details, activation guide
 * images, the alarm switches to upload, the 4G card items and an OTA config that carries separate
 * 4G firmware names. The class keeps no channel, because setDeviceChannel is not overridden here.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr2510MenuSettingConfig;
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

public class Mai2510HisiDashCam extends DashCam {

    private static final String TAG = "Mai2510HisiDashCam";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Mai2510HisiDashCam sInstance;

    private Mai2510HisiDashCam(Context context) {
        super(context);
        try {
            // Runs on every construction. An exception thrown here is caught and dropped, so the
            // object is still built even if BLE logging could not be set up.
            BluetoothManager.init(mContext, new BleLog.Logger() {
                @Override
                public void d(String tag, String msg) {
                    Logger.debug(tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    Logger.error(tag, msg);
                }

                @Override
                public void w(String tag, String msg) {
                    Logger.warn(tag, msg);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so only one instance is ever built. The Context passed on calls after the first
     * is ignored.
     */
    public static synchronized Mai2510HisiDashCam getInstance(Context mContext) {
        if (null == sInstance) {
            sInstance = new Mai2510HisiDashCam(mContext);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        return "Mai2510HisiDashCam";
    }

    @Override
    public List<DeviceType> supportList() {
        // A new single-entry list on each call, holding the pair 69001 and 69.
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(69001);
        deviceType.setType(69);
        supportList.add(deviceType);
        return supportList;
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
    public boolean support4G(Long uid) {
        // Returns true for any uid, null included, because the argument is never read.
        return true;
    }

    @Override
    public boolean supportP2PLiveTime() {
        return false;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2510;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2210;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A510_"};
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Dr2510MenuSettingConfig(this);
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice device) {
        return DeviceDetailFragment.newInstance(device, true);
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
    public boolean supportPlugin4gOta() {
        return true;
    }

    @Override
    public boolean supportP2PResend() {
        return true;
    }

    @Override
    public boolean supportP2PSetting() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return true;
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2510_snapshot_device;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2510";
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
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


    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Unlike a two-name config, this one adds a second pair of names, FW_DR2510_4G and
        // DR2510_4G, next to FW_DR2510 and DR2510.
        return new OtaConfig(3, "FW_DR2510", "DR2510", "FW_DR2510_4G", "DR2510_4G");
    }

    @Override
    public boolean supportNewApiInOutPower() {
        return false;
    }

    @Override
    public boolean supportNavRoute() {
        return true;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public String getVoiceString(String ssidPrefix) {
        // Ignores ssidPrefix and builds the bullet list directly from getVoiceArr and the
        // localized plugin name.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getVoiceArr() {
        // Read from mContext on every call. The entries keep the order info_2 through info_7.
        String[] voiceinfoList = {
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2)
                , mContext.getString(R.string.dc_vendor_device_guide_voice_info_3)
                , mContext.getString(R.string.dc_vendor_device_guide_voice_info_4)
                , mContext.getString(R.string.dc_vendor_device_guide_voice_info_5)
                , mContext.getString(R.string.dc_vendor_device_guide_voice_info_6)
                , mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)
        };
        return voiceinfoList;
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        // A new object on each call. Only the name, taken from a string resource, and the icon
        // drawable are set.
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        simPluginInfo.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        simPluginInfo.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return simPluginInfo;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // Three images in index order: entry 0 is a drawable shared with other models, and entries
        // 1 and 2 are mipmaps specific to this model.
        return new int[]{R.drawable.dc_ic_4g_active_guide_common_2, R.mipmap.dc_ic_4g_active_guide_2_dr2510, R.mipmap.dc_ic_4g_active_guide_3_dr2510};
    }

    @Override
    public String getDeviceAlarmApiVersion() {
        return "V1";
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        // A new mutable list on each call with one entry, CRASH, so only that switch is returned.
        ArrayList<Integer> mUploadList = new ArrayList<>();
        mUploadList.add(DeviceSwitch.SwitchDetail.CRASH);
        return mUploadList;
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Six items in a fixed order: P2P, LOC, FENCE, ALARM, TRAFFIC, OUT_POWER. The list is
        // built fresh each time, so a caller may filter or reorder it without side effects.
        List<FourGCardAdapter.FourGCardItem> cardItems = new ArrayList<>();
        cardItems.add(FourGCardAdapter.FourGCardItem.P2P);
        cardItems.add(FourGCardAdapter.FourGCardItem.LOC);
        cardItems.add(FourGCardAdapter.FourGCardItem.FENCE);
        cardItems.add(FourGCardAdapter.FourGCardItem.ALARM);
        cardItems.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        cardItems.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        return cardItems;
    }

    @Override
    public String getConfigKey() {
        // Same string as the non-4G name passed to OtaConfig above.
        return "DR2510";
    }
}
