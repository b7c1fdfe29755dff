/*
 * Describes a dash cam model that extends DashCam directly and reports both 4G and Bluetooth
 * support. Creating the single instance also starts BluetoothManager with a logger that forwards
 * to the app's Logger. The rest of the class tells the app which DeviceType values and Wi-Fi SSID
 * prefixes identify the device, what artwork, 4G cards and SIM activation pictures to show, and
 * which features are enabled. OTA data is given as a firmware file name through getOtaFName, and
 * the settings screen as a Dr1500SettingConfig bound to this object.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr1500SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.utils.Logger;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class Mai1500HisiDashCam extends DashCam {
    private static final String TAG = "Mai1500HisiDashCam";
    private static Mai1500HisiDashCam sInstance;
    private Long mChannel;

    /**
     * Private, so construction goes through getInstance; BluetoothManager.init runs after
     * super(context) and uses the inherited mContext rather than the parameter.
     */
    private Mai1500HisiDashCam(Context context) {
        super(context);
        try {
            // The anonymous adapter maps BleLog's error, debug and warning callbacks onto
            // Logger.error, Logger.debug and Logger.warn, with the tag and message unchanged.
            BluetoothManager.init(mContext, new BleLog.Logger() {
                @Override
                public void e(String tag, String message) {
                    Logger.error(tag, message);
                }

                @Override
                public void d(String tag, String message) {
                    Logger.debug(tag, message);
                }

                @Override
                public void w(String tag, String message) {
                    Logger.warn(tag, message);
                }
            });
        } catch (Exception e) {
            // Any exception from init is caught and only logged, so the object is still built and
            // returned by getInstance when Bluetooth setup fails.
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    public static synchronized Mai1500HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1500HisiDashCam(context);
        }
        return sInstance;
    }

    /**
     * Two hardware modules, 42001 and 42003, both of type 42, map to this class; a new list is
     * made on each call.
     */
    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType dr1500DeviceType2 = new DeviceType();
        dr1500DeviceType2.setModule(42001);
        dr1500DeviceType2.setType(42);
        list.add(dr1500DeviceType2);
        DeviceType dr1500DeviceType3 = new DeviceType();
        dr1500DeviceType3.setModule(42003);
        dr1500DeviceType3.setType(42);
        list.add(dr1500DeviceType3);
        return list;
    }

    /**
     * Returns three prefixes that differ in case, spacing and separators, so each spelling is
     * listed literally.
     */
    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M500_",
                "Hi- 70Mai-M500-",
                "HiLink-70Mai-M500-"};
    }

    @Override
    public String getPlugin() {
        return "Mai1500HisiDashCam";
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1500;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr1500;
    }

    /**
     * Returns a new list on each call with the five 4G cards in the fixed order P2P, LOC, FENCE,
     * ALARM, TRAFFIC.
     */
    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        List<FourGCardAdapter.FourGCardItem> list = new ArrayList<>();
        list.add(FourGCardAdapter.FourGCardItem.P2P);
        list.add(FourGCardAdapter.FourGCardItem.LOC);
        list.add(FourGCardAdapter.FourGCardItem.FENCE);
        list.add(FourGCardAdapter.FourGCardItem.ALARM);
        list.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        return list;
    }


    public Long getChannel() {
        return mChannel;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_1500_snapshot_device;
    }

    @Override
    public int getDashCamCategory() {
        return 1;
    }

    /**
     * dt is not used; the value is stored as given and returned by getChannel.
     */
    @Override
    public void setDeviceChannel(DeviceType dt, Long channel) {
        mChannel = channel;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }


    /**
     * Three activation guide images, returned in the order listed.
     */
    @Override
    public int[] simPluginActiveStepRes() {
        return new int[]{R.mipmap.dc_ic_4g_active_guide_1_dr1500,
                R.mipmap.dc_ic_4g_active_guide_2_dr1500,
                R.mipmap.dc_ic_4g_active_guide_3_dr1500};
    }

    /**
     * The name is the dc_4g_plugin_info format string filled with getPluginName(), so it follows
     * the localized plugin name; the icon is a fixed drawable.
     */
    @Override
    public SimPluginInfo simPluginInfo() {
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        simPluginInfo.name = mContext.getString(
                R.string.dc_4g_plugin_info, getPluginName());
        simPluginInfo.icon = R.drawable.dc_ic_4g_active_plugin_v1;
        return simPluginInfo;
    }

    @Override
    public boolean supportP2PSetting() {
        return false;
    }

    @Override
    public boolean supportP2PLiveV2() {
        return false;
    }

    @Override
    public String getConfigKey() {
        return "DR1500";
    }

    /**
     * Returns true whatever videoId is passed.
     */
    @Override
    public boolean support4G(Long videoId) {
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

    /**
     * Supplies the firmware file name used for OTA; this class does not override getOtaConfig.
     */
    @Override
    public String getOtaFName() {
        return "FW_DR1500";
    }

    @Override
    public boolean supportTirePress() {
        return true;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return true;
    }

    /**
     * A new Dr1500SettingConfig is created on every call and given this object.
     */
    @Override
    public SettingConfig getSettingConfig() {
        return new Dr1500SettingConfig(this);
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }

    @Override
    public boolean supportRsPanel() {
        return true;
    }

    /**
     * Uses the same six prompt resources as the Mai1400DashCam list; both voice string methods
     * below read this array.
     */
    @Override
    public String[] getVoiceArr() {
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_7),
        };
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public int getGuideWorkMode() {
        return 2;
    }

    @Override
    public boolean supportCheckVideCode() {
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


    /**
     * The serial is ignored; the text is the bullet list that DashCamUtils builds from getVoiceArr
     * and getPluginName.
     */
    @Override
    public String getVoiceString(String serial) {
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    /**
     * Joins the same prompt array through DashCamUtils.joinWithPipe instead of building a bullet
     * list.
     */
    @Override
    public String getVoiceStringNew() {
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }
}
