/*
 * Describes one dash cam model to the DashCam framework as a lazily created singleton with fixed
 * identifiers, resources and capability flags. It matches Mai2210HisiDashCam in its OTA name,
 * config key, resources, settings config and flags. It differs in its plugin key, its supported
 * module 70002 instead of 70001, and its regulatory-information support. The constructor starts
 * BluetoothManager and catches any failure, and mChannel is the only state that changes after
 * construction.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.activity.menusetting.config.Mai2210SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.Logger;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai2210HisiDashCamIntl extends DashCam {

    private static final String TAG = Mai2210HisiDashCamIntl.class.getSimpleName();

    /**
     * The single shared instance, built on the first getInstance call and never cleared.
     */
    private static Mai2210HisiDashCamIntl sInstance;
    private Long mChannel;

    /**
     * Private so that getInstance is the only creator. mContext is supplied by the DashCam
     * constructor before the Bluetooth setup uses it.
     */
    private Mai2210HisiDashCamIntl(Context context) {
        super(context);
        try {
            // An exception thrown here is caught below, so the device object is still built when
            // Bluetooth setup fails.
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
     * Synchronized against racing first calls. Only the first call's context is used, and later
     * arguments are ignored.
     */
    public static synchronized Mai2210HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2210HisiDashCamIntl(context);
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
        // The name is resolved from this class's own plugin key, so it can differ from
        // Mai2210HisiDashCam's name even though both share the DR2210 config key.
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
        return "Mai2210HisiDashCamIntl";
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

    @Override
    public boolean supportBLE() {
        // Reports no BLE support, although the constructor still starts BluetoothManager.
        return false;
    }

    @Override
    public boolean support4G(Long deviceId) {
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
        // deviceType is ignored. Each call replaces the stored channel, and null is accepted.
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

        // Added before its setters run. Because the list holds the reference, module 70002 and
        // type 70 are still visible to callers.
        DeviceType hisi = new DeviceType();
        list.add(hisi);
        hisi.setModule(70002);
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

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // The Malaysia label comes from BaseApplication when this method is called and is passed,
        // with its flag drawable, to Collections.singletonList.
        return Collections.singletonList(
                new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia)
        );
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }
}
