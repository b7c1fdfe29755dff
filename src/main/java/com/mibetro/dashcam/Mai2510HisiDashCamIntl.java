/*
 * Describes one camera model to the dash-cam app through a single, lazily built instance whose
 * overrides return fixed model data and feature flags: Wi-Fi SSID prefix, firmware and config
 * names, supported device type, icons and the 4G card list. Construction also initialises the BLE
 * BluetoothManager with a logger that forwards the library's messages to the app Logger. The only
 * mutable state is the channel, which setDeviceChannel stores and getChannel returns. Two answers
 * are worked out at call time rather than fixed: 4G support, which asks a routed config service,
 * and the plugin display name.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr2510MenuSettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.adapter.FourGCardAdapter;
import com.mibetro.dashcam.ui.fragment.redesign.DeviceDetailFragment;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mai2510HisiDashCamIntl extends DashCam {
    private static final String TAG = Mai2510HisiDashCamIntl.class.getSimpleName();
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static Mai2510HisiDashCamIntl sInstance;
    /**
     * Holds the channel from setDeviceChannel; it stays null until that method has been called,
     * and each later call replaces it.
     */
    private Long mChannel;

    private Mai2510HisiDashCamIntl(Context context) {
        super(context);
        // Any exception thrown by BluetoothManager.init is caught and dropped, so the singleton is
        // still built when Bluetooth setup fails.
        try {
            // Bridges the BLE library's log callbacks into the app Logger, with one method for
            // each level the library reports.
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
                    Logger.warning(tag, msg);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; only the context from
     * that first call is kept, and later context arguments are ignored.
     */
    public static synchronized Mai2510HisiDashCamIntl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2510HisiDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Builds a new list on every call, so a caller can change it without affecting later
        // results; items come out in the order P2P, LOC, FENCE, ALARM, TRAFFIC.
        List<FourGCardAdapter.FourGCardItem> fourGCardItems = new ArrayList<>();
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.P2P);
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.LOC);
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.FENCE);
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.ALARM);
        fourGCardItems.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        return fourGCardItems;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getOtaFName() {
        // This is the same firmware name as the first firmware argument of getOtaConfig, so change
        // both together.
        return "FW_DR2510";
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // Passes a single entry, built from the dc_malaysia string and its drawable, to
        // Collections.singletonList, which produces the returned list.
        return Collections.singletonList(new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia));
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Dr2510MenuSettingConfig(this);
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A510_"};
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The device type argument is not used; whatever type is passed, the stored channel is
        // overwritten, and a null value is stored as well.
        this.mChannel = channel;
    }

    @Override
    public boolean supportPlugin4gOta() {
        return true;
    }

    @Override
    public String getConfigKey() {
        // This is the same key as the config argument of getOtaConfig.
        return "DR2510";
    }

    @Override
    public int[] simPluginActiveStepRes() {
        // Returns three guide images in step order: a common drawable that Mai2810HisiDashCam also
        // uses, then two images specific to this model.
        return new int[]{R.drawable.dc_ic_4g_active_guide_common_2, R.mipmap.dc_ic_4g_active_guide_2_dr2510, R.mipmap.dc_ic_4g_active_guide_3_dr2510};
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        // Creates a new info object on each call, with the wire name read from the context's
        // current resources.
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        simPluginInfo.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        simPluginInfo.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return simPluginInfo;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> deviceTypes = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        // Lists exactly one supported device type, module 69002 with type 69; to cover another,
        // add a second DeviceType to this list.
        deviceType.setModule(69002);
        deviceType.setType(69);
        deviceTypes.add(deviceType);
        return deviceTypes;
    }

    @Override
    public String getPlugin() {
        // Returns the class's own simple name; getPluginName passes this string to
        // DashCamUtils.getPluginName, so changing it changes the name returned.
        return "Mai2510HisiDashCamIntl";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr2510;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_2510_snapshot_device;
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice platformDevice) {
        return DeviceDetailFragment.newInstance(platformDevice, true);
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2210;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public boolean shouldLaunchBrowserForTrafficService() {
        return true;
    }

    @Override
    public boolean support4G(Long accountId) {
        // The answer depends on a service looked up at call time: false when RouterNavigator has
        // no IConfigProvide, otherwise whatever isDevice4gEnabled reports. The accountId argument is not
        // used.
        IConfigProvide iConfigProvide = RouterNavigator.getService(IConfigProvide.class);
        return iConfigProvide != null && iConfigProvide.isDevice4gEnabled();
    }

    @Override
    public boolean supportOfficialSim() {
        return false;
    }

    @Override
    public boolean supportNavRoute() {
        return false;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        ArrayList<Integer> uploadList = new ArrayList<>();
        // Crash is the only switch in the upload list.
        uploadList.add(DeviceSwitch.SwitchDetail.CRASH);
        return uploadList;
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
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
    }

    @Override
    public boolean supportBLE() {
        return true;
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public int getPluginIcon() {
        // 0 is not a valid Android resource id, so this class supplies no icon resource here.
        return 0;
    }

    @Override
    public boolean supportFlutterSetting() {return true;}

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {return true;}
    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportP2PSetting() {
        return true;
    }
    @Override
    public String getDeviceAlarmApiVersion() {
        return "V2";
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean supportP2PLiveTime() {
        return true;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    /**
     * The firmware and config names repeat getOtaFName and getConfigKey, and the two 4G entries
     * add a _4G suffix to each; the leading 3 is passed through unchanged.
     */
    @Override
    public OtaConfig getOtaConfig() {
        //用于4gOTA
        return new OtaConfig(3,"FW_DR2510","DR2510","FW_DR2510_4G","DR2510_4G");
    }

}
