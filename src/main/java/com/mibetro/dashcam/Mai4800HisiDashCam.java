/*
 * Describes one dash-cam model to the rest of the app by overriding the DashCam hooks with fixed
 * capability flags, resource ids, identifiers and firmware names. One lazily created instance is
 * shared, and creating it also sets up the Bluetooth library with a logger that forwards to the
 * app's Logger. Voice-prompt text always starts from getVoiceArr: getVoiceString picks a
 * comma-joined or a bullet-list form by module tag, and getVoiceStringNew gives a pipe-joined
 * form. The channel given to setDeviceChannel is the only mutable state, and getChannel reads it
 * back. The international subclass overrides getVoiceArr, so these builders pick up its
 * language-specific lists.
 */
package com.mibetro.dashcam;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.dashcam.model.SimPluginInfo;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.Dr4800SettingConfig;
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

public class Mai4800HisiDashCam extends DashCam {

    private static final String TAG = Mai4800HisiDashCam.class.getSimpleName();
    protected Long mChannel;

    private static Mai4800HisiDashCam sInstance;

    /**
     * Synchronized so that two first calls at once still create one instance; the context passed
     * on later calls is ignored. The international subclass keeps its own sInstance, so the two
     * classes are separate singletons.
     */
    public static synchronized Mai4800HisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai4800HisiDashCam(context);
        }
        return sInstance;
    }

    /**
     * Protected so that the international variant can extend it; each singleton's construction
     * runs the Bluetooth setup once. Any exception from that setup is swallowed, so construction
     * always completes.
     */
    protected Mai4800HisiDashCam(Context context) {
        super(context);
        try {
            // Routes the library's d and w output to Logger.debug and Logger.warn, and its e
            // output to Logger.error.
            BluetoothManager.init(mContext, new BleLog.Logger(){
                @Override
                public void d(String tag, String msg) {
                    Logger.debug(tag, msg);
                }

                @Override
                public void w(String tag, String msg) {
                    Logger.warn(tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    Logger.error(tag, msg);
                }
            });
        } catch (Exception exception) {
            Logger.error(TAG, "BluetoothManager init failed: " + exception);
        }
    }

    /**
     * Joins the prompts with commas and then drops the one trailing comma, e.g. ["a","b","c"]
     * builds "a,b,c," and returns "a,b,c"; a null or empty array returns "". getVoiceArr is called
     * virtually, so a subclass's list is what gets joined.
     */
    public String ctrGuideVoiceData() {
        String[] voiceList = getVoiceArr();
        StringBuilder voice = new StringBuilder();
        if (null != voiceList && voiceList.length != 0) {
            for (String str : voiceList) {
                voice.append(str).append(",");
            }
            voice.deleteCharAt(voice.length() - 1);
        }
        return voice.toString();
    }

    /**
     * Formatting is left to DashCamUtils.buildBulletList, which receives the prompts together with
     * the display name from getPluginName.
     */
    public String ctrSetVoiceData() {
        return DashCamUtils.buildBulletList(mContext, getVoiceArr(), getPluginName()).toString();
    }

    @Override
    public String[] getVoiceArr() {
        // Fourteen prompts in a fixed order that does not follow the numbers in the resource names
        // (2, 3, 6, 7, 4, 5, …). Both string builders keep this order. A new array is built on
        // every call from mContext's current strings.
        return new String[]{
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_2),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_3),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_6),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_7),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_4),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_5),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_8),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_9),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_14),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_15),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_16),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_18),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_19),
                mContext.getString(R.string.dc_vendor_device_guide_voice_info_17)};
    }

    @Override
    public String getVoiceStringNew() {
        return DashCamUtils.joinWithPipe(mContext, getVoiceArr());
    }

    @Override
    public String getVoiceString(String tag) {
        // Unknown tags give "", and a null tag throws NullPointerException because Java's switch
        // on a String dereferences it.
        switch (tag) {
            case "VoiceGuideModule":
                return ctrGuideVoiceData();
            case "VoiceSetModule":
                return ctrSetVoiceData();
            default:
                return "";
        }
    }

    /**
     * Only the channel is kept; deviceType is ignored and a null channel is stored as is.
     */
    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_X800_"};
    }

    @Override
    public String getPluginName() {
        // The display name is looked up from getPlugin(), so the subclass's different plugin id
        // also changes this name.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public SettingConfig getSettingConfig() {
        return new Dr4800SettingConfig(this);
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_ic_add_device_dr4800;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mai_device_small_icon;
    }

    @Override
    public String getOtaFName() {
        return "FW_DR4800";
    }

    @Override
    public OtaConfig getOtaConfig() {
        // The "FW_DR4800" string here matches getOtaFName, so change them together; the extra
        // names cover the 4G build.
        return new OtaConfig(3, "FW_DR4800", "DR4800", "FW_DR4800_4G", "DR4800_4G");
    }

    /**
     * Builds a new one-element list on every call, with module 86001 under type 86; the
     * international variant uses module 86002 under the same type.
     */
    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType item = new DeviceType();
        item.setModule(86001);
        item.setType(86);
        list.add(item);
        return list;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_hisi_4800_snapshot_device;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr4800;
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "DR4800";
    }

    @Override
    public String getPlugin() {
        return "Mai4800HisiDashCam";
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    /**
     * 是否开启低延时模式
     */
    @Override
    public boolean rtspLowDelay() {
        return true;
    }

    /**
     * 是否获取4G卡信息
     */
    @Override
    public boolean support4G(Long id) {
        return true;
    }

    @Override
    public int getDashCamCategory(){
        return 3;
    }

    @Override
    public int getGuideWorkMode() {
        return 3;
    }

    /**
     * Three guide images, returned in this order.
     */
    @Override
    public int[] simPluginActiveStepRes() {
        return new int[] {R.drawable.dc_ic_4g_active_guide_common_2,
                R.drawable.dc_ic_4g_active_guide_2_dr4800,
                R.drawable.dc_ic_4g_active_guide_3_dr4800};
    }

    @Override
    public List<FourGCardAdapter.FourGCardItem> get4gCardItem() {
        // Items come back in insertion order; the international variant swaps TRAFFIC and
        // OUT_POWER.
        List<FourGCardAdapter.FourGCardItem> items = new ArrayList<>();
        items.add(FourGCardAdapter.FourGCardItem.P2P);
        items.add(FourGCardAdapter.FourGCardItem.LOC);
        items.add(FourGCardAdapter.FourGCardItem.FENCE);
        items.add(FourGCardAdapter.FourGCardItem.ALARM);
        items.add(FourGCardAdapter.FourGCardItem.TRAFFIC);
        items.add(FourGCardAdapter.FourGCardItem.OUT_POWER);
        return items;
    }

    @Override
    public SimPluginInfo simPluginInfo() {
        // Only name and icon are set; every other SimPluginInfo field keeps its default.
        SimPluginInfo simPluginInfo = new SimPluginInfo();
        int pluginIconRes = R.drawable.dc_ic_4g_active_plugin_v2;
        simPluginInfo.name = mContext.getString(R.string.dc_4g_plugin_wire_name);
        simPluginInfo.icon = pluginIconRes;
        return simPluginInfo;
    }

    @Override
    public Fragment getDeviceDetailFragment(PlatformDevice platformDevice) {
        return DeviceDetailFragment.newInstance(platformDevice, true);
    }

    @Override
    public ArrayList<Integer> uploadAlarmSettingList() {
        ArrayList<Integer> settingList = new ArrayList<>();
        // Exactly two switch ids are returned, CRASH then DETACH, in a new list on every call.
        settingList.add(DeviceSwitch.SwitchDetail.CRASH);
        settingList.add(DeviceSwitch.SwitchDetail.DETACH);
        return settingList;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
    }


    @Override
    public Integer getPluginBleFindIcon() {
        return R.drawable.dc_ic_ble_find_device_4800;
    }

    @Override
    public int[] getPluginMasterLogoRes() {
        // Three logo resources in a fixed order: the master logo, its small form, then a shared
        // third logo; the international variant replaces only the first two.
        return new int[]{R.drawable.dc_master_logo_4800,
                R.drawable.dc_master_small_logo_4800,
                R.mipmap.starvis_logo};
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportVlog() {
        return true;
    }

    @Override
    public int getOrderIndex() {
        return 9;
    }

    @Override
    public int getPluginIcon() {
        // Returns 0 rather than a resource id.
        return 0;
    }

    @Override
    public boolean isRelateWdr() {
        return true;
    }

    @Override
    public boolean supportTimeLine() {
        return true;
    }

    @Override
    public boolean supportDeviceGuide(){
        return true;
    }

    @Override
    public boolean support4GAnalyst() {
        return true;
    }
    @Override
    public boolean supportRearCamera(){
        return true;
    }
    @Override
    public boolean supportRearCamPhoto(){
        return true;
    }
    @Override
    public boolean supportRearCamTimeLapse(){
        return true;
    }
    @Override
    public boolean supportNavRoute() {
        return true;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }
    @Override
    public boolean supportBLE() {
        return true;
    }
    @Override
    public boolean supportBleScanOnDevicePage() {
        return false;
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
    public boolean supportP2PSetting() {
        return true;
    }

    /**
     * The international variant overrides this to false.
     */
    @Override
    public boolean supportFlutterSetting() { return true; }
    @Override
    public boolean supportOfficialSim() {
        return true;
    }
    @Override
    public boolean supportOfflineWheelPath(){
        return true;
    }
    @Override
    public boolean supportP2PResend(){
        return true;
    }
    @Override
    public boolean supportMasterLogo(){
        return true;
    }

    @Override
    public boolean supportRTSPRecord() {
        return false;
    }
}
