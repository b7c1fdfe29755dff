/*
 * Describes the base 2820 model as a DashCam singleton: its device type, names, SSID prefix, OTA
 * settings, voice-guide text and fixed feature flags. The constructor is protected, so
 * Mai2820HisiDashCamIntl can extend the class and reuse both the BLE start-up and the stored
 * channel. The channel saved by setDeviceChannel is read back through getChannel, and the subclass
 * uses it to decide its 4G behaviour. Several answers are built from overridable methods such as
 * getPlugin and getVoiceArr. Subclasses therefore change the plugin name and voice text without
 * touching the methods here.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfigDr2820;
import com.mibetro.dashcam.ui.fragment.redesign.DeviceDetailFragment;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.midrive.base.service.PlatformDevice;
import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.BluetoothManager;
import com.mibetro.midrive.base.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * dr2820
 */
public class Mai2820HisiDashCam extends DashCam {

    private static final String TAG = Mai2820HisiDashCam.class.getSimpleName();
    /**
     * Belongs to this class alone; each subclass keeps its own static field, so getInstance on
     * this class and on a subclass return different objects.
     */
    private static Mai2820HisiDashCam sInstance;
    /**
     * Private, so subclasses reach it only through setDeviceChannel and getChannel.
     */
    private Long mChannel;

    /**
     * Protected so the international subclasses can call it; every subclass object built through
     * here runs BluetoothManager.init again.
     */
    protected Mai2820HisiDashCam(Context context) {
        super(context);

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
                    Logger.warning(tag, msg);
                }
            });
        }catch (Exception e){
            Logger.error(TAG, "BluetoothManager init failed: " + e);
        }
    }

    /**
     * The first caller's context is kept; later calls return the same object whatever context they
     * pass.
     */
    public synchronized static Mai2820HisiDashCam getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new Mai2820HisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType dt = new DeviceType();
        // Module 95001 of type 95; the international subclass claims 95002 and 95003 instead.
        dt.setModule(95001);
        dt.setType(95);
        supportList.add(dt);
        return supportList;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getPlugin() {
        // Subclasses return their own keys here, and getPluginName resolves whichever key is in
        // effect.
        return "Mai2820DashCam";
    }

    @Override
    public String getConfigKey() {
        return "DR2820";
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
        return R.mipmap.dc_device_illustration_dr2820;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        return new int[]{R.drawable.dc_master_logo_2820, R.drawable.dc_master_small_logo_2820, R.drawable.mai_color_logo};
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A810SE_"};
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
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // A new SettingConfigDr2820 tied to this object is built on every call.
        return new SettingConfigDr2820(this);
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
    public boolean isHideMenuSet() {
        return true;
    }

    @Override
    public boolean support4kRearCamera() {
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
    public String getVoiceString(String macDuVersion) {
        return ctrSetVoiceData();
    }

    public String ctrSetVoiceData() {
        // Joins getVoiceArr's lines into a bullet list through DashCamUtils, together with the
        // plugin name, and returns its string form. Because getVoiceArr can be overridden,
        // subclasses change the lines without changing this method.
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getVoiceArr() {
        // Six guide lines are looked up on each call, so they follow the context's current locale.
        return new String[]{mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_7)
        };
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Passes 3, the firmware file name and the model key to OtaConfig in that order. The 4G
        // subclass falls back to this result when its channel is not a 4G one.
        return new OtaConfig(3, "FW_DR2820", "DR2820");
    }


    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice platformDevice) {
        return DeviceDetailFragment.newInstance(platformDevice, true);
    }

    @Override
    public String getDeviceAlarmApiVersion() {
        return "V2";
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
    public boolean supportNavRoute() {
        return true;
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
    public boolean supportRTSPRecord() {
        return false;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean supportPlugin4gOta() {
        return true;
    }

    @Override
    public boolean supportMasterLogo() {
        return true;
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        simPluginInfo.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        simPluginInfo.icon = R.drawable.dc_ic_4g_active_plugin_v2;
        return simPluginInfo;
    }

    @Override
    public boolean support4G(Long aLong) {
        // Always false here, whatever the channel. Mai2820HisiDashCamIntl replaces this with a
        // channel test, and its OTA and P2P answers call that test.
        return false;
    }

    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_2830;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }
}
