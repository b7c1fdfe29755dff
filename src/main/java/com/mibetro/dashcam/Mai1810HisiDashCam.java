/*
 * Describes one dash-cam model to the surrounding DashCam framework as a single shared instance.
 * Its overrides answer feature queries with fixed flags and supply model-specific resources, Wi-Fi
 * SSID prefixes, OTA settings, 4G card items, setting menus and supported device types. Creating
 * that instance also initialises BluetoothManager with a logger that forwards BLE debug, error and
 * warning messages to the app's Logger. The only mutable state is the channel, which
 * setDeviceChannel writes and getChannel reads. Most methods that return a list or an object build
 * a new one on every call, so a caller's changes never reach the next caller.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mai1810HisiDashCam extends DashCam {
    private final static String TAG = "Mai1810HisiDashCam";
    /**
     * Created lazily by getInstance and then kept for the life of the process; null until the
     * first call.
     */
    private static Mai1810HisiDashCam sInstance;
    /**
     * Last channel passed to setDeviceChannel; null until that method has been called.
     */
    private Long mChannel;

    /**
     * Protected rather than private, so subclasses can call it; other code obtains the object
     * through getInstance.
     */
    protected Mai1810HisiDashCam(Context appContext) {
        super(appContext);
        // Any exception from BluetoothManager.init is caught and discarded, so a failed init does
        // not stop the instance from being created.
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
     * Synchronized so that concurrent first calls still create only one instance. The context is
     * used only on the first call; later calls return the existing object and ignore their
     * argument.
     */
    public static synchronized Mai1810HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1810HisiDashCam(context);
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
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportMasterLogo() {
        return true;
    }

    @Override
    public boolean supportRsPanel() {
        return true;
    }

    @Override
    public boolean supportRsButton() {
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

    /**
     * Returns false, unlike the other support flags around it, which all return true.
     */
    @Override
    public boolean supportRTSPRecord() {
        return false;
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
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public boolean supportRearCamTimeLapse() {
        return true;
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return true;
    }

    @Override
    public boolean support4G(Long mainVersion) {
        return true;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        // Returns the three logo resources in a fixed order: large logo, small logo, then the
        // third logo image.
        return new int[]{R.drawable.dc_master_logo_1810, R.drawable.dc_master_small_logo_1810, R.mipmap.starvis_logo};
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1810;
    }

    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_1810;
    }

    /**
     * Resolves the six guide voice strings from resources on each call, so they follow the current
     * configuration of mContext.
     */
    @Override
    public String[] getVoiceArr() {
        return new String[]{mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)};
    }

    @Override
    public String getVoiceString(String pluginName) {
        // The pluginName argument is ignored. The bullet list is labelled with this class's own
        // getPluginName() and then turned into a String.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String getVoiceStringNew() {
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_dr1810_add_device_pic;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }


    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Builds a new list each call, in the order P2P, LOC, FENCE, ALARM, TRAFFIC, OUT_POWER.
        // This model includes OUT_POWER, which Mai2200HisiDashCam leaves out.
        List<FourGCardAdapter.FourGCardItem> result = new ArrayList<>();
        result.add(FourGCardAdapter.FourGCardItem.P2P);
        result.add(FourGCardAdapter.FourGCardItem.LOC);
        result.add(FourGCardAdapter.FourGCardItem.FENCE);
        result.add(FourGCardAdapter.FourGCardItem.ALARM);
        result.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        result.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        return result;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M800Pro_"};
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Builds a new OtaConfig on every call. Here the firmware names come in one object, where
        // Mai2200HisiDashCam uses separate getOtaFName and getConfigKey overrides.
        return new OtaConfig(3, "FW_DR1810", "DR1810", "FW_DR1810_4G", "DR1810_4G");
    }

    @Override
    public int getPluginIcon() {
        // Returns 0 instead of a resource id, while the other icon getters return real drawables.
        return 0;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_1810_snapshot_device;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        // Builds a new SimPluginInfo each call and resolves its name from resources at that time.
        SimPluginInfo info = new SimPluginInfo();
        info.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        info.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return info;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // The first step image is shared with Mai2200HisiDashCam; the second and third are
        // specific to this model.
        return new int[]{
                R.drawable.dc_ic_4g_active_guide_common_2,
                R.drawable.dc_ic_4g_active_guide_2_dr1810,
                R.drawable.dc_ic_4g_active_guide_3_dr1810
        };
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice device) {
        return DeviceDetailFragment.newInstance(device, true);
    }

    @Override
    public int getDashCamCategory() {
        return 1;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Stores the channel whatever deviceType is given; passing null clears the stored value.
        mChannel = channel;
    }

    @Override
    public int getGuideWorkMode() {
        return 2;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public String getPlugin() {
        return "Mai1810HisiDashCam";
    }

    @Override
    public String getPluginName() {
        // Derived from getPlugin(), so the display name follows the plugin key.
        return DashCamUtils.getPluginDisplayName(mContext, getPlugin());
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Each call creates a new anonymous SettingConfig bound to this device. Its menu map is
        // also rebuilt on every getSettingMenus call.
        return new SettingConfig(this) {
            @Override
            public Map<Integer, SettingMenu> getSettingMenus() {
                // Key 0 maps to the park-monitor menu and key 1 to the event-detect menu. A
                // HashMap defines no iteration order, only the mapping from key to menu.
                Map<Integer, SettingMenu> menus = new HashMap<>();
                menus.put(0, SettingMenu.PARK_MONITOR_COMMON_SENSITIVITY_MAX);
                menus.put(1, SettingMenu.EVNET_DETECT_COMMON_FIVE_SENSITIVITY);
                return menus;
            }
        };
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        // Only the crash switch is placed in the upload list.
        ArrayList<Integer> result = new ArrayList<>();
        result.add(DeviceSwitch.SwitchDetail.CRASH);
        return result;
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds one DeviceType each call with module 117001 and type 117; these are the only
        // values this class reports as supported.
        List<DeviceType> result = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(117001);
        deviceType.setType(117);
        result.add(deviceType);
        return result;
    }
}
