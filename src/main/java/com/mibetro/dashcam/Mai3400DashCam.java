/*
 * Declares a dash-cam model by overriding DashCam hooks with constant answers. These cover feature
 * flags such as rear camera, external GPS and time-lapse, plus icons and illustrations, the OTA
 * firmware names, the 70mai_S400_ SSID prefix and the single module/type pair it matches.
 * Mai3400DashCamIntl extends it and inherits everything it does not override. That includes
 * getPluginName, which resolves through whichever getPlugin the runtime class supplies.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.ui.activity.menusetting.config.StandardSettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai3400DashCam extends DashCam {
    private static Mai3400DashCam sInstance;

    /**
     * Creates a single instance lazily under the class lock, keeping the Context of the first
     * call. The constructor stays public so that Mai3400DashCamIntl can call it.
     */
    public static synchronized Mai3400DashCam getInstance(Context ctx) {
        if (sInstance == null)
            sInstance = new Mai3400DashCam(ctx);
        return sInstance;
    }

    public Mai3400DashCam(Context context) {
        super(context);
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_hisi_stream_media_snapshot_3400;
    }

    @Override
    public String getPlugin() {
        return "Mai3400DashCam";
    }

    @Override
    public int getDashCamCategory() {
        return 4;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr3400;
    }

    @Override
    public int getOrderIndex() {
        return -1;
    }

    @Override
    public boolean setLiveVideoStatusbarVisibility() {
        return false;
    }

    @Override
    public boolean supportExternalGps() {
        return true;
    }

    @Override
    public boolean supportLiveVideoStatusbar() {
        return true;
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_stream_media_small_icon;
    }

    @Override
    public boolean supportFilterModeInDeviceAlbum() {
        return true;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean needOtaPath() {
        return true;
    }

    @Override
    public boolean supportDeviceGuide() {
        return true;
    }

    @Override
    public String getPluginName() {
        // Looks up the display name by the key from getPlugin(). A subclass that changes
        // getPlugin() therefore gets its own name without overriding this method.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Uses the three-argument form, with 3 followed by the base firmware and model names and
        // no _4G pair. support4G below returns false for any version.
        return new OtaConfig(3, "FW_DR3400", "DR3400");
    }

    @Override
    public boolean support4G(Long deviceConnVersion) {
        return false;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_hisi_stream_media_simple_icon_3400;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();

        // Matches module 98001 under type 98; the Intl subclass replaces this with 98002.
        DeviceType module_98001 = new DeviceType();
        module_98001.setModule(98001);
        module_98001.setType(98);
        list.add(module_98001);
        return list;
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
    public boolean supportRTSPRecord() {
        return false;
    }

    @Override
    public boolean supportRearCamPhoto() {
        return true;
    }

    @Override
    public boolean supportOfflineWheelPath() {
        return true;
    }

    @Override
    public boolean isUseSmallVideo() {
        return true;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        return true;
    }

    @Override
    public boolean supportFlutterSetting() {
        return true;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_S400_"};
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Returns a new StandardSettingConfig bound to this instance on each call.
        return new StandardSettingConfig(this);
    }

    @Override
    public boolean supportCheckVideCode() {
        return true;
    }

    @Override
    public boolean otaByOkHttpClient() {
        return true;
    }
}
