/*
 * Describes one dash-cam model to the shared DashCam framework as a lazily created singleton. The
 * constructor sends the BLE library's logging to the app logger. The overrides return fixed
 * identity data (plugin key, OTA file name, Wi-Fi SSID prefix, the device module/type pair, icons)
 * and boolean capability switches that callers query. Display text such as the voice prompt list
 * and plugin name is built on demand from mContext resources, so each call returns fresh objects.
 * The only mutable state is the channel stored by setDeviceChannel and read back by getChannel.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr1500SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai1500HisiDashCamIntl extends DashCam {
    private static final String TAG = "Mai1500HisiDashCamIntl";

    /**
     * Holds the one shared instance. It is created by the first getInstance call and never cleared
     * here.
     */
    private static Mai1500HisiDashCamIntl sInstance;
    /**
     * Last channel passed to setDeviceChannel; null until that method runs.
     */
    private Long mChannel;

    /**
     * Synchronized so that threads racing on first use cannot build two instances or run the BLE
     * init twice. Only the first caller's context reaches the constructor; later context arguments
     * are ignored.
     */
    public static synchronized Mai1500HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1500HisiDashCamIntl(context);
        }
        return sInstance;
    }

    private Mai1500HisiDashCamIntl(Context context) {
        super(context);
        // Any exception from BluetoothManager.init is logged, so getInstance still returns a
        // usable object when BLE setup fails. None of the capability methods below depend on that
        // setup.
        try {
            // The adapter forwards the BLE library's d, e and w output to the app Logger's debug,
            // error and warn, keeping the same tag and message.
            BluetoothManager.init(mContext, new BleLog.Logger() {
                @Override
                public void d(String tag, String msg) {
                    com.mibetro.midrive.base.utils.Logger.debug(tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    com.mibetro.midrive.base.utils.Logger.error(tag, msg);
                }

                @Override
                public void w(String tag, String msg) {
                    com.mibetro.midrive.base.utils.Logger.warn(tag, msg);
                }
            });
        } catch (Exception e) {
            com.mibetro.midrive.base.utils.Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    @Override
    public String getPlugin() {
        return "Mai1500HisiDashCamIntl";
    }

    @Override
    public String getOtaFName() {
        return "FW_DR1500";
    }

    @Override
    public String getVoiceString(String deviceName) {
        // Formats the same six prompts that getVoiceArr returns as a bullet list, together with
        // the plugin display name from getPluginName.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String getVoiceStringNew() {
        return DashCamUtils.joinWithSeparator(mContext, getVoiceArr());
    }

    @Override
    public String[] getVoiceArr() {
        // Builds a new array on every call from mContext, so the text follows the context's
        // current resources. The order here is the order used by both voice string formats.
        return
                new String[]{
                        mContext.getString(R.string.dc_voice_info_2_en_ver2),
                        mContext.getString(R.string.dc_voice_info_3_en),
                        mContext.getString(R.string.dc_voice_info_4_en),
                        mContext.getString(R.string.dc_voice_info_5_en),
                        mContext.getString(R.string.dc_voice_info_6_en),
                        mContext.getString(R.string.dc_voice_info_7_en),
                };
    }

    @Override
    public String getPluginName() {
        // Passes the getPlugin key to DashCamUtils, so the name depends on that exact string.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1500_intl;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr1500_intl;
    }

    @Override
    public int getPluginIcon() {
        // Returns 0, which Android never assigns as a resource id, so no large icon is supplied
        // for this model.
        return 0;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_1500_snapshot_device_intl;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M500_"};
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Uses the application context from BaseApplication.G() rather than mContext for the
        // country label. The list holds one entry pairing that label with its drawable.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.G().getString(R.string.dc_malaysia),
                R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Only the channel is kept. Each call overwrites it, so the last call wins.
        mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // A new Dr1500SettingConfig bound to this instance is made on every call, so any state it
        // holds is not shared between calls.
        return new Dr1500SettingConfig(this);
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a fresh list on each call, holding one DeviceType with this model's module and
        // type codes. Callers can modify it without affecting later results.
        List<DeviceType> device = new ArrayList<>();
        DeviceType dev = new DeviceType();
        dev.setModule(42002);
        dev.setType(42);
        device.add(dev);
        return device;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean supportDeviceGuide() {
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
    public boolean setLiveVideoStatusbarVisibility() {
        return true;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    /**
     * Returns false for every vehicleId, so 4G features stay off for this model.
     */
    @Override
    public boolean support4G(Long vehicleId) {
        return false;
    }

    @Override
    public boolean supportBLE() {
        return true;
    }

    @Override
    public int getDashCamCategory() {
        return 1;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public int getGuideWorkMode() {
        return 2;
    }

    @Override
    public boolean supportTirePress() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }
}
