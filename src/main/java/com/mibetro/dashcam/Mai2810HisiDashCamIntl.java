/*
 * Describes one camera model to the rest of the dashcam module as a singleton DashCam subclass. It
 * names the model through its plugin key, config key, OTA file name and Wi-Fi SSID prefix, maps it
 * to one device type, and answers a long set of fixed feature flags and resource ids. The only
 * changing state is the channel stored by setDeviceChannel. The class keeps that channel but never
 * reads it itself; its 4G answer comes from the application's IConfigProvide service instead. The
 * private constructor also starts the BLE library, and getInstance builds the object only once.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.RegulatoryInformationBean;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr2810MenuSettingConfig;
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

/**
 * dr2810-国际版
 */
public class Mai2810HisiDashCamIntl extends DashCam {

    private static final String TAG = Mai2810HisiDashCamIntl.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the life of the process; only the Context given
     * on the first call reaches the superclass.
     */
    private static Mai2810HisiDashCamIntl sInstance;
    /**
     * Channel last passed to setDeviceChannel; it is null until that call and is read back only
     * through getChannel.
     */
    private Long mChannel;

    private Mai2810HisiDashCamIntl(Context context) {
        super(context);
        try {
            // BluetoothManager.init runs once per constructed object, with an adapter that
            // forwards the library's three log calls to the app Logger.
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
        }catch (Exception e){
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances, and so cannot run the
     * constructor's BluetoothManager.init twice. Later calls return the existing object and ignore
     * their context argument.
     */
    public synchronized static Mai2810HisiDashCamIntl getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new Mai2810HisiDashCamIntl(context);
        }
        return sInstance;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The device type argument is ignored; only the channel is kept, and each call overwrites
        // the previous one.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a fresh one-element list on each call: module 65001 with type 65 is the only
        // device type this class claims.
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType dt = new DeviceType();
        dt.setModule(65001);
        dt.setType(65);
        supportList.add(dt);
        return supportList;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getPlugin() {
        // getPluginName passes this key to DashCamUtils, so changing it also changes the displayed
        // name.
        return "Mai2810HisiDashCamIntl";
    }

    @Override
    public String getConfigKey() {
        return "DR2810";
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_2810_simple_device;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_ic_4k_small_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr2810;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        // A new array on each call holding three resource ids in a fixed order, so a caller that
        // changes it does not affect later calls.
        return new int[]{R.drawable.dc_master_logo_2810, R.drawable.dc_master_small_logo_2810, R.mipmap.starvis_logo};
    }

    @Override
    public String getPluginName() {
        // Resolved from the plugin key at call time rather than stored, so the name follows the
        // current getPlugin value and context resources.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }


    @Override
    public String[] getWifiSSidPrefixs() {
        // Only one prefix is offered for matching this camera's Wi-Fi network name.
        return new String[]{"70mai_A810"};
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_2810_snapshot_device;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        // A new list on each call, with CRASH first and then DETACH.
        ArrayList<Integer> alarmSettings = new ArrayList<>();
        alarmSettings.add(DeviceSwitch.SwitchDetail.CRASH);
        alarmSettings.add(DeviceSwitch.SwitchDetail.DETACH);
        return alarmSettings;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // A new Dr2810MenuSettingConfig bound to this instance is built on every call, not cached.
        return new Dr2810MenuSettingConfig(this);
    }

    @Override
    public boolean shouldLaunchBrowserForTrafficService() {
        return true;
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
    public boolean rtspLowDelay() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return true;
    }

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR2810";
    }

    @Override
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportRearCamTimeLapse() {
        return true;
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice platformDevice) {
        // Each call creates a new fragment for the given device, passing true to
        // DeviceDetailFragment.newInstance.
        return DeviceDetailFragment.newInstance(platformDevice, true);
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public String getDeviceAlarmApiVersion() {
        return "V2";
    }

    @Override
    public boolean supportRsButton() {
        return true;
    }

    @Override
    public boolean supportNavRoute() {
        return false;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }

    @Override
    public boolean supportP2PLiveTime() {
        return true;
    }

    @Override
    public boolean supportPlugin4gOta() {
        return true;
    }

    @Override
    public boolean supportP2PResend() {
        return true;
    }

    @Override
    public boolean supportP2PSetting() {
        return true;
    }

    @Override
    public boolean supportOfficialSim() {
        return false;
    }

    @Override
    public boolean supportMasterLogo() {
        return true;
    }

    @Override
    public boolean supportRegulatoryInformation() {
        return true;
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        // The name is looked up on mContext at call time, so it follows the current locale; the
        // icon is a fixed drawable id.
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        simPluginInfo.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        simPluginInfo.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return simPluginInfo;
    }

    @Override
    public int[] simPluginActiveStepRes() {
        return new int[]{R.drawable.dc_ic_4g_active_guide_common_2,
                R.mipmap.dc_ic_4g_active_guide_2_dr2810,
                R.mipmap.dc_ic_4g_active_guide_3_dr2810};
    }

    @Override
    public boolean support4G(Long aLong) {
        // initConfig is called on the application on every query, before the provider is looked
        // up.
        BaseApplication.from(BaseApplication.getInstance()).initConfig();
        IConfigProvide configProvide = RouterNavigator.getService(IConfigProvide.class);
        // If RouterNavigator has no IConfigProvide registered, the answer is false instead of an
        // exception.
        return configProvide != null && configProvide.isDevice4gEnabled();
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Six cards in the order P2P, LOC, FENCE, ALARM, OUT_POWER, TRAFFIC, built fresh on each
        // call.
        List<FourGCardAdapter.FourGCardItem> itemList = new ArrayList<>();
        itemList.add(FourGCardAdapter.FourGCardItem.P2P);
        itemList.add(FourGCardAdapter.FourGCardItem.LOC);
        itemList.add(FourGCardAdapter.FourGCardItem.FENCE);
        itemList.add(FourGCardAdapter.FourGCardItem.ALARM);
        itemList.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        itemList.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        return itemList;
    }

    @Override
    public List<RegulatoryInformationBean> getRegulatoryCountry() {
        // A single entry, built from the dc_malaysia string and its icon, is handed to
        // Collections.singletonList, which produces the returned list.
        return Collections.singletonList(
                new RegulatoryInformationBean(BaseApplication.getInstance().getString(R.string.dc_malaysia), R.drawable.dc_ic_regulatory_information_malaysia)
        );
    }
}
