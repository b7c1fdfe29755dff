/*
 * Describes another dash-cam model to the DashCam framework in the same way, as a single instance
 * created through getInstance. Creating it initialises BluetoothManager with a logger that
 * forwards BLE messages to the app's Logger. Its overrides return fixed feature flags, resources,
 * the firmware name and config key, 4G card items and supported device types. Setting menus come
 * from Dr2200MenuSettingConfig rather than an inline map. The stored channel is the only mutable
 * state; setDeviceChannel writes it and getChannel reads it back.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr2200MenuSettingConfig;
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

public class Mai2200HisiDashCam extends DashCam {
    private final static String TAG = "Mai2200HisiDashCam";
    /**
     * Created lazily by getInstance; null until the first call.
     */
    private static Mai2200HisiDashCam sInstance;
    /**
     * Last channel given to setDeviceChannel; null until then.
     */
    private Long mChannel;

    /**
     * Private, so getInstance is the only way to create the object and the class cannot be
     * extended outside its own body.
     */
    private Mai2200HisiDashCam(Context appContext) {
        super(appContext);
        // Exceptions from BluetoothManager.init are caught and dropped, so a failed init does not
        // stop the instance from being created.
        try {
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
     * Synchronized so concurrent first calls create only one instance. The context argument
     * matters only on that first call.
     */
    public static synchronized Mai2200HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2200HisiDashCam(context);
        }
        return sInstance;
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
    public boolean supportDeviceGuide() {
        return true;
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }

    @Override
    public boolean support4G(Long mainVersion) {
        return true;
    }


    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        SimPluginInfo info = new SimPluginInfo();
        info.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        info.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return info;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        return new int[]{
                R.drawable.dc_ic_4g_active_guide_common_2,
                R.drawable.dc_ic_4g_active_guide_2_dr2200,
                R.drawable.dc_ic_4g_active_guide_3_dr2200
        };
    }

    @Override
    public boolean supportRsPanel() {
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

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean supportP2PSetting() {
        return true;
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public boolean supportP2PResend() {
        return true;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        // Returns false here, although supportLiveVideoStatusbar returns true.
        return false;
    }


    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2200;
    }

    @Override
    public String getVoiceString(String pluginName) {
        // Builds the text by hand and ignores pluginName, unlike the bullet-list version in
        // Mai1810HisiDashCam.
        String[] arr = getVoiceArr();
        StringBuilder b = new StringBuilder();
        // A null or empty array skips the loop and yields an empty string.
        if (arr != null && arr.length != 0) {
            for (String strs : arr) {
                b.append(strs);
                b.append("\n\n");
            }
            // Removes the whole final separator. For example, {"A", "B"} builds "A\n\nB\n\n",
            // and deleting two characters leaves "A\n\nB".
            b.setLength(b.length() - 2);
        }
        return b.toString();
    }

    @Override
    public String getVoiceStringNew() {
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_X200_"};
    }

    @Override
    public String[] getVoiceArr() {
        // Resolves two entries from resources on each call.
        return new String[]{mContext.getString(R.string.dc_voice_help_text1),
                mContext.getString(R.string.dc_voice_help_text3)};
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2200;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Builds a new list each call with the same items as the 1810 model minus OUT_POWER, in
        // the order P2P, LOC, FENCE, ALARM, TRAFFIC.
        List<FourGCardAdapter.FourGCardItem> result = new ArrayList<>();
        result.add(FourGCardAdapter.FourGCardItem.P2P);
        result.add(FourGCardAdapter.FourGCardItem.LOC);
        result.add(FourGCardAdapter.FourGCardItem.FENCE);
        result.add(FourGCardAdapter.FourGCardItem.ALARM);
        result.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        return result;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public int getPluginIcon() {
        // Returns 0 instead of a resource id.
        return 0;
    }


    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2200_snapshot_device;
    }

    /**
     * The firmware name and the config key come from separate overrides here, not from an
     * OtaConfig object.
     */
    @Override
    public String getOtaFName() {
        return "FW_DR2200";
    }

    @Override
    public boolean supportVlog() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "DR2200";
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice device) {
        return DeviceDetailFragment.newInstance(device, true);
    }

    @Override
    public int getDashCamCategory() {
        return 3;
    }

    @Override
    public int getGuideWorkMode() {
        return 3;
    }

    @Override
    public String getPlugin() {
        return "Mai2200HisiDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginDisplayName(mContext, getPlugin());
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Returns a new Dr2200MenuSettingConfig bound to this device on each call.
        return new Dr2200MenuSettingConfig(this);
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds one DeviceType each call with module 47001 and type 47; these are the only values
        // this class reports as supported.
        List<DeviceType> result = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(47001);
        deviceType.setType(47);
        result.add(deviceType);
        return result;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // deviceType is ignored, and the channel is stored as given, including null.
        mChannel = channel;
    }


}
