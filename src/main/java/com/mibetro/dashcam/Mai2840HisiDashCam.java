/*
 * Describes another dash-cam model to the shared DashCam framework, following the same pattern as
 * the 2830 profile: BLE log output goes to the app Logger at construction, and the remaining
 * methods return constants or newly built objects. Unlike the 2830 profile, 4G support is off and
 * BLE scanning on the device page is on. The constructor is public, so instances can also be made
 * without getInstance, and each construction repeats the BLE init. The channel set through
 * setDeviceChannel is the only mutable state; the DouYin subclass overrides both accessors to use
 * its own field.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Hisi2840SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.fragment.redesign.DeviceDetailFragment;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.utils.Logger;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class Mai2840HisiDashCam extends DashCam {

    private static Mai2840HisiDashCam sInstance;

    private Long mChannel;

    /**
     * Public, unlike the 2830 profile's protected constructor. Each call, including one through a
     * subclass, runs BluetoothManager.init again.
     */
    public Mai2840HisiDashCam(Context context) {
        super(context);
        // Any exception from the BLE init is caught and dropped, so construction still completes.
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
            Logger.error("Mai2840HisiDashCam", "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized lazy creation; only the first caller's context is kept.
     */
    public static synchronized Mai2840HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2840HisiDashCam(context);
        }
        return sInstance;
    }


    @Override
    public String getPlugin() {
        return "Mai2840DashCam";
    }


    @Override
    public String getPluginName() {
        // getPlugin is resolved on the runtime class, so the DouYin subclass gets its own name
        // here.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }


    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_2840;
    }

    @Override
    public Integer devicePowerIcon(){
        return R.mipmap.dc_ic_2840_wifi_power;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public boolean supportBLE() {
        return true;
    }

    @Override
    public boolean supportBleScanOnDevicePage() {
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
        return new OtaConfig(3, "FW_DR2840", "DR2840");
    }

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    /**
     * Builds the bullet list from getVoiceArr and getPluginName, both resolved through overriding.
     */
    public String ctrSetVoiceData() {
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getVoiceArr() {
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
        // The SSID argument is ignored.
        return ctrSetVoiceData();
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(100001);
        // The DouYin subclass uses the same type with a different module.
        deviceType.setType(100);
        supportList.add(deviceType);
        return supportList;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The deviceType argument is ignored and the last call wins. This field is unused on
        // DouYin instances because that subclass overrides both accessors.
        mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean support4G(Long channel) {
        // Returns false for any channel, so the stored channel never turns 4G on for this profile.
        return false;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A400 Pro 4K_"};
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2840;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_device_small_icon;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // A new config on every call, given this so it can read this profile's flags.
        return new Hisi2840SettingConfig(this);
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
        return R.mipmap.dc_ic_hisi_2840_snapshot_device;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2840;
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
