/*
 * Describes this camera model to the dash-cam app through a lazily built singleton whose overrides
 * return fixed model data, feature flags and resource ids. Construction initialises the BLE
 * BluetoothManager with a logger bridge, and the channel set by setDeviceChannel is the only
 * mutable state. Beyond what Mai2510HisiDashCamIntl offers, it adds device-guide voice text:
 * getVoiceArr supplies four localized lines, ctrSetVoiceData turns them into one bulleted string
 * together with the plugin name, and getVoiceString returns that string. It also lists an
 * OUT_POWER 4G card, an RS panel and a master logo, and reports 4G support without asking any
 * service.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr2810MenuSettingConfig;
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

public class Mai2810HisiDashCam extends DashCam {
    private static final String TAG = Mai2810HisiDashCam.class.getSimpleName();
    private static Mai2810HisiDashCam sInstance;
    private Long mChannel;

    private Mai2810HisiDashCam(Context context) {
        super(context);
        // An exception from BluetoothManager.init is swallowed, so getInstance still returns an
        // object when Bluetooth setup fails.
        try {
            // Each BLE library log callback is forwarded to the app Logger.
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
                    Logger.warning(tag, msg);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so that only one instance is ever built; later callers get it back whatever
     * context they pass.
     */
    public static synchronized Mai2810HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2810HisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public String[] getVoiceArr() {
        // Reads the four strings from the current context on every call, so a locale change is
        // picked up on the next call; the array order is the order handed to buildBulletList.
        String[] voiceDesc = new String[]{mContext.getString(R.string.dc_vendor_device_guide_voice_info_2), mContext.getString(R.string.dc_vendor_device_guide_voice_info_3), mContext.getString(R.string.dc_vendor_device_guide_voice_info_4), mContext.getString(R.string.dc_vendor_device_guide_voice_info_5)};

        return voiceDesc;
    }

    public String ctrSetVoiceData() {
        // Calls getVoiceArr and getPluginName afresh, hands both to DashCamUtils.buildBulletList,
        // and returns the result's text as a String.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String getVoiceString(String voice) {
        // The voice argument is ignored; every call returns the same text as ctrSetVoiceData.
        return ctrSetVoiceData();
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Builds a new list per call in the order P2P, LOC, FENCE, ALARM, TRAFFIC, OUT_POWER;
        // Mai2510HisiDashCamIntl returns the same items without OUT_POWER.
        List<FourGCardAdapter.FourGCardItem> fourGCardItems = new ArrayList<>();
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.P2P);
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.LOC);
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.FENCE);
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.ALARM);
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        return fourGCardItems;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2810";
    }


    @Override
    public SettingConfig getSettingConfig() {
        return new Dr2810MenuSettingConfig(this);
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A810"};
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The deviceType argument is not used, and the last channel passed replaces any earlier
        // one.
        this.mChannel = channel;
    }

    @Override
    public boolean supportPlugin4gOta() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "DR2810";
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // Returns three step images; the first is the common drawable that Mai2510HisiDashCamIntl
        // also uses, and the other two are specific to this model.
        return new int[]{R.drawable.dc_ic_4g_active_guide_common_2, R.mipmap.dc_ic_4g_active_guide_2_dr2810, R.mipmap.dc_ic_4g_active_guide_3_dr2810};
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        simPluginInfo.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        simPluginInfo.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return simPluginInfo;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> deviceTypes = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        // Lists a single supported device type: module 65002 with type 65.
        deviceType.setModule(65002);
        deviceType.setType(65);
        deviceTypes.add(deviceType);
        return deviceTypes;
    }

    @Override
    public String getPlugin() {
        // getPluginName uses this string as its lookup key, so changing it changes the name that
        // getPluginName returns.
        return "Mai2810HisiDashCam";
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
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_2810_simple_device;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_2810_snapshot_device;
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice platformDevice) {
        return DeviceDetailFragment.newInstance(platformDevice, true);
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
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2810;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public boolean support4G(Long accountId) {
        // Always true for any account, unlike Mai2510HisiDashCamIntl, which asks the config
        // service.
        return true;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        ArrayList<Integer> uploadList = new ArrayList<>();
        // Crash is the only switch listed for upload.
        uploadList.add(DeviceSwitch.SwitchDetail.CRASH);
        return uploadList;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }


    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
    }

    @Override
    public boolean supportP2PResend() {
        return true;
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public boolean supportRearCamTimeLapse() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportMasterLogo() {
        return true;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        // Returns three logo resources: two model drawables followed by a shared mipmap.
        return new int[]{R.drawable.dc_master_logo_2810, R.drawable.dc_master_small_logo_2810, R.mipmap.starvis_logo};
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return true;
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public int getPluginIcon() {
        // 0 is not a valid Android resource id, so no icon resource is given here.
        return 0;
    }

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {return true;}

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }
    @Override
    public boolean supportP2PSetting() {
        return true;
    }
    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }
    @Override
    public int getOrderIndex() {
        return 9;
    }
}
