/*
 * Describes one dash cam model to the DashCam framework as a lazily created singleton whose
 * overrides return fixed identifiers, resources and capability flags. The constructor starts
 * BluetoothManager and catches any failure, while supportBLE and support4G both report false.
 * Voice prompts come from a six-string array in getVoiceArr and are always turned into a bullet
 * list by getVoiceString, whatever module is asked for. mChannel is the only state that changes,
 * through setDeviceChannel.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.Mai2211SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.Logger;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class Mai2211HisiDashCam extends DashCam {

    /**
     * The single shared instance, built on the first getInstance call and never cleared.
     */
    private static Mai2211HisiDashCam sInstance;
    private Long mChannel;

    /**
     * Private so that only getInstance creates objects. mContext comes from the DashCam
     * constructor, and any exception from BluetoothManager.init is caught so construction still
     * completes.
     */
    private Mai2211HisiDashCam(Context context) {
        super(context);
        try {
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
            Logger.error("Mai2211HisiDashCam", "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create one instance. The context argument
     * matters only on the first call.
     */
    public static synchronized Mai2211HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2211HisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2211";
    }

    @Override
    public int getPluginIllustration() {
        // Reuses the 2210 illustration resource, while the add-device and snapshot icons are
        // specific to 2211.
        return R.mipmap.dc_device_illustration_dr2210;
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2211;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_device_small_icon;
    }

    @Override
    public String getConfigKey() {
        return "DR2211";
    }

    @Override
    public String getPlugin() {
        return "Mai2211HisiDashCam";
    }

    @Override
    public int getDashCamCategory() {
        return 0;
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
    public SettingConfig getSettingConfig() {
        return new Mai2211SettingConfig(this);
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2211_snapshot_device;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean support4G(Long deviceId) {
        return false;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A510Lite_"};
    }

    @Override
    public String[] getVoiceArr() {
        // A new six-element array on each call, in the order written here, with strings resolved
        // from mContext so they follow the current locale.
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)
        };
    }

    @Override
    public String getVoiceString(String module) {
        // Ignores module, so every module name, including null, gets the same bullet-list text.
        return ctrSetVoiceData();
    }

    public String ctrSetVoiceData() {
        // Passes the six voice strings and the plugin display name from getPluginName to
        // DashCamUtils.buildBulletList.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // deviceType is ignored. Each call overwrites the stored channel, and null is accepted.
        mChannel = channel;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
    }

    /**
     * Returns null until setDeviceChannel has been called.
     */
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        // Unlike the 2210 classes, this model reports no time-lapse gallery, while offline wheel
        // path is reported as supported.
        return false;
    }

    @Override
    public boolean isHideMenuSet() {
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
    public boolean deleteLinkBackCam() {
        return false;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType hisi = new DeviceType();
        // Unlike the other classes, this one sets the fields before adding the element to the
        // list; the result is the same single entry with module 82001 and type 82.
        hisi.setModule(82001);
        hisi.setType(82);
        list.add(hisi);
        return list;
    }
}
