/*
 * Describes one dash-cam model to the DashCam base class. A single instance, created on first use,
 * answers fixed capability flags, resource ids, the one module/type pair it handles, its Wi-Fi
 * SSID prefix and its OTA names. Building it also starts BluetoothManager with a logger that
 * passes debug, error and warning output on to the app Logger. The only state that changes is the
 * channel: setDeviceChannel stores it and getChannel reads it back.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.fragment.redesign.DeviceDetailFragment;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.utils.Logger;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class Mai2420HisiDashCam extends DashCam {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Mai2420HisiDashCam sInstance;
    /**
     * Boxed so that "never set" (null) stays distinct from a channel of zero.
     */
    private Long mChannel;

    public Mai2420HisiDashCam(Context context) {
        super(context);
        try {
            // Runs on every construction, so BLE logging is in place before any caller gets the
            // instance. An exception thrown here is caught and dropped, so the object is still
            // built.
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
            Logger.error("Mai2420HisiDashCam", "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances. Once the
     * instance exists, the Context passed on later calls is ignored.
     */
    public static synchronized Mai2420HisiDashCam getInstance(Context mContext) {
        if (null == sInstance) {
            sInstance = new Mai2420HisiDashCam(mContext);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        // getPluginName looks up the display name under this key, so changing the string changes
        // that lookup.
        return "Mai2420DashCam";
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new single-entry list on each call, so a caller can change it without affecting
        // later calls.
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(92003);
        deviceType.setType(92);
        supportList.add(deviceType);
        return supportList;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2420;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2420_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2420;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_device_small_icon;
    }

    @Override
    public Integer devicePowerIcon() {
        return R.mipmap.dc_ic_2840_wifi_power;
    }

    @Override
    public boolean support4G(@Nullable Long uid) {
        return false;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportRTSPTakePhoto() {
        return false;
    }

    /**
     * The ssidPrefix argument is not used; the text is the same whatever SSID the device was found
     * under.
     */
    @Override
    public String getVoiceString(String ssidPrefix) {
        return ctrSetVoiceData();
    }

    public String ctrSetVoiceData() {
        // Passes the six guide strings from getVoiceArr, together with the localized plugin name,
        // to DashCamUtils.buildBulletList.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getVoiceArr() {
        // The strings are read from mContext on every call, so they follow its current resources.
        // They keep the order info_2 through info_7.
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
    public boolean supportDeviceGuide() {
        return true;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A400PRO3K_"};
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
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public OtaConfig getOtaConfig() {
        return new OtaConfig(3, "FW_DR2420_A01", "DR2420_A01");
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
    public boolean supportBLE() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_2420;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The deviceType argument is not consulted. Each call overwrites the channel stored
        // before.
        this.mChannel = channel;
    }

    /**
     * Returns null until setDeviceChannel has run, so a caller that unboxes the value must check
     * for null first.
     */
    public Long getChannel() {
        return mChannel;
    }
}
