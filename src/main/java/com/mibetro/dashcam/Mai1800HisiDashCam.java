/*
 * Describes a 4G-capable dash-cam model to the DashCam framework and also serves as the base for
 * its international subclass, which is why the constructor is protected. The constructor sends the
 * BLE library's logging to the app logger. Everything else returns fixed data or freshly built
 * objects: identity strings, resource ids, the OTA config, the 4G card list, SIM plugin info, step
 * images, logos and capability flags. Callers get the shared instance from getInstance and may
 * call setDeviceChannel to store a channel that getChannel later returns.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr1800SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.dashcam.ui.fragment.redesign.DeviceDetailFragment;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class Mai1800HisiDashCam extends DashCam {
    private static final String TAG = "Mai1800HisiDashCam";

    /**
     * Holds only this class's instance. The subclass keeps its own static field, so each class's
     * getInstance hands out a separate object.
     */
    private static Mai1800HisiDashCam sInstance;

    /**
     * Synchronized so that first use from several threads builds a single instance. The first
     * context passed is the one used; later arguments are ignored.
     */
    public static synchronized Mai1800HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai1800HisiDashCam(context);
        }
        return sInstance;
    }

    /**
     * Protected so the international subclass can call it, which means that subclass's
     * construction also runs the BLE init below.
     */
    protected Mai1800HisiDashCam(Context context) {
        super(context);
        // Exceptions from BluetoothManager.init are caught, so construction always finishes and
        // getInstance still returns an object when BLE setup fails.
        try {
            // Routes the BLE library's d, e and w calls to the app Logger's debug, error and warn
            // with the same tag and message.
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
            // init failure is logged and construction continues
            com.mibetro.midrive.base.utils.Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    @Override
    public String getPlugin() {
        return "Mai1800HisiDashCam";
    }

    @Override
    public String getOtaFName() {
        return "FW_DR1800";
    }

    @Override
    public String getVoiceString(String deviceName) {
        // Wraps getVoiceArr's six prompts in a bullet list with the plugin display name. Because
        // getVoiceArr is called virtually, a subclass override also changes this output.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String getVoiceStringNew() {
        return DashCamUtils.joinWithSeparator(mContext, getVoiceArr());
    }

    @Override
    public String[] getVoiceArr() {
        // Built on each call from mContext resources. The order here is the order the prompts take
        // in both voice string formats.
        return
                new String[]{
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                        mContext.getString(R.string.dc_vendor_device_guide_voice_info_7),
                };
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr1800;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_dr1800_add_device_pic;
    }

    @Override
    public int getPluginIcon() {
        // 0 is never a valid Android resource id, so this model supplies no large icon.
        return 0;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_1800_snapshot_device;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M800_"};
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Only the channel is stored, overwriting the previous value.
        mChannel = channel;
    }

    /**
     * Null until setDeviceChannel is first called.
     */
    private Long mChannel;

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Dr1800SettingConfig(this);
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new list on each call with one DeviceType carrying this model's module and type
        // codes. The international subclass returns a different module with the same type.
        List<DeviceType> device = new ArrayList<>();
        DeviceType dev = new DeviceType();
        dev.setModule(79001);
        dev.setType(79);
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

    @Override
    public boolean support4G(Long vehicleId) {
        return true;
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
    public boolean supportCheckVideCode() {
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
    public boolean supportP2PResend() {
        return true;
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {

        // The order of the adds is the order of the returned list. A new list is built on each
        // call, so callers can change it freely. The subclass swaps OUT_POWER and TRAFFIC.
        List<FourGCardAdapter.FourGCardItem> allCard = new ArrayList<>();
        allCard.add(FourGCardAdapter.FourGCardItem.P2P);
        allCard.add(FourGCardAdapter.FourGCardItem.LOC);
        allCard.add(FourGCardAdapter.FourGCardItem.FENCE);
        allCard.add(FourGCardAdapter.FourGCardItem.ALARM);
        allCard.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        allCard.add(FourGCardAdapter.FourGCardItem.OUT_POWER);

        return allCard;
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
    public OtaConfig getOtaConfig() {
        // The first two names repeat getOtaFName and getConfigKey, and the last two are the same
        // names with a _4G suffix.
        return new OtaConfig(3, "FW_DR1800", "DR1800", "FW_DR1800_4G", "DR1800_4G");
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        // Returns a new object on each call. The name comes from mContext resources and the icon
        // is a drawable id.
        SimPluginInfo plugin = new SimPluginInfo();
        plugin.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        plugin.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return plugin;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // Three images, one per step, in order. The first is a shared drawable and the other two
        // are model-specific mipmaps.
        return new int[]{
                R.drawable.dc_ic_4g_active_guide_common_2,
                R.mipmap.dc_ic_4g_active_guide_2_dr1800,
                R.mipmap.dc_ic_4g_active_guide_3_dr1800
        };
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        // Position matters: a large logo, a small logo, then the starvis_logo mipmap.
        return new int[]{
                R.drawable.dc_master_logo_1800,
                R.drawable.dc_master_small_logo_1800,
                R.mipmap.starvis_logo
        };
    }

    @Override
    public boolean supportMasterLogo() {
        return true;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        // Only the CRASH switch is listed.
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(DeviceSwitch.SwitchDetail.CRASH);
        return arrayList;
    }

    @Override
    public boolean supportBleScanOnDevicePage() {
        return false;
    }

    @Override
    public boolean supportPlugin4gOta() {
        return true;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public boolean deleteLinkBackCam() {
        return true;
    }

    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_1800;
    }

    @Override
    public String getConfigKey() {
        return "DR1800";
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice platformDevice) {
        // Creates a new fragment on each call by passing the platform device and true to
        // DeviceDetailFragment.newInstance.
        return DeviceDetailFragment.newInstance(platformDevice, true);
    }

}
