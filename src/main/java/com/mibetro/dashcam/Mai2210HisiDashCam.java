/*
 * Describes one dash cam model to the DashCam framework as a lazily created singleton whose
 * overrides return fixed identifiers, resources and capability flags. The constructor starts
 * BluetoothManager with a logger adapter and catches any exception, even though supportBLE reports
 * false for this model. The only mutable state is mChannel, set by setDeviceChannel and returned
 * by getChannel. 4G is reported as unsupported for every deviceId, and the model supports a rear
 * camera and small video.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.Mai2210SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.Logger;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class Mai2210HisiDashCam extends DashCam {

    private static final String TAG = Mai2210HisiDashCam.class.getSimpleName();

    /**
     * The single shared instance, created on the first getInstance call and never cleared.
     */
    private static Mai2210HisiDashCam sInstance;
    private Long mChannel;

    /**
     * Private so that getInstance is the only creator. mContext comes from the DashCam
     * constructor, and any exception from BluetoothManager.init is caught so construction still
     * completes.
     */
    private Mai2210HisiDashCam(Context context) {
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
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first call's
     * context is used.
     */
    public static synchronized Mai2210HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2210HisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2210";
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2210;
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2210;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_device_small_icon;
    }

    @Override
    public String getConfigKey() {
        return "DR2210";
    }

    @Override
    public String getPlugin() {
        return "Mai2210HisiDashCam";
    }

    @Override
    public int getDashCamCategory() {
        // Category 0, the value also used by the other 2210 and 2211 classes;
        // Mai2200HisiDashCamIntl returns 3.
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
        return new Mai2210SettingConfig(this);
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2210_snapshot_device;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    /**
     * Reports no BLE support, although the constructor still starts BluetoothManager.
     */
    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean support4G(Long deviceId) {
        // Always false, whatever deviceId is passed.
        return false;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A200_"};
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // deviceType is ignored. The channel overwrites any earlier value and may be null.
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
        return false;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();

        // Added before its setters run. The list keeps the reference, so module 70001 and type 70
        // still apply.
        DeviceType hisi = new DeviceType();
        list.add(hisi);
        hisi.setModule(70001);
        hisi.setType(70);
        return list;
    }

    @Override
    public boolean supportRearCamera() {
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
}
