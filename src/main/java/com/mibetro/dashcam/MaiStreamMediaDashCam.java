/*
 * Presents a dash cam model to the DashCam framework as a singleton of fixed answers. It reports
 * no 4G or BLE, rear camera and rear time-lapse support, an OTA file name, icons, an SSID prefix,
 * category 2 and one supported module and type pair. The time-lapse gallery follows the platform
 * check, and the settings config is created on demand around this instance. The channel from
 * setDeviceChannel is its only changing state.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.ui.activity.menusetting.config.SettingConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MaiStreamMediaDashCam extends DashCam {
    private static final String TAG = "MaiStreamMediaDashCam";
    /**
     * Created on the first getInstance call with that call's Context; later Contexts are ignored.
     */
    private static MaiStreamMediaDashCam sInstance;

    /**
     * Null until setDeviceChannel is called.
     */
    private Long mChannel;

    private MaiStreamMediaDashCam(Context context) {
        super(context);
    }

    public static synchronized MaiStreamMediaDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MaiStreamMediaDashCam(context);
        }
        return sInstance;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public boolean support4G(Long channel) {
        return false;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean supportTimeLapseGallery() {
        // The inverse of isNotSpecialPlatform, so the gallery appears only on the special
        // platform.
        return !DashCamUtils.isNotSpecialPlatform();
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
    public String getOtaFName() {
        return "FW_DR0009.zip";
    }

    @Override
    public String getPlugin() {
        // This is also the key getPluginName uses for its lookup, so the two must change together.
        return "MAIStreamMediaDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_hisi_stream_media_simple_icon;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_hisi_stream_media_small_icon;
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_hisi_stream_media_snapshot;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0009;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_d07_"};
    }

    @Override
    public int getDashCamCategory() {
        return 2;
    }

    @Override
    public SettingConfig getSettingConfig() {
        // Builds a new config on each call, holding this singleton.
        return new com.mibetro.dashcam.ui.activity.menusetting.config.MaiStreamMediaSettingConfig(this);
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // Only the channel is stored; deviceType is ignored.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new single-entry list on each call.
        List<DeviceType> deviceTypeList = new ArrayList<>();
        DeviceType d1 = new DeviceType();
        d1.setModule(30001);
        d1.setType(30);
        deviceTypeList.add(d1);
        return deviceTypeList;
    }

    @Override
    public int getOrderIndex() {
        return -1;
    }

    @Override
    public int getPluginIcon() {
        // 0 is never a valid Android resource id, so this method supplies no icon.
        return 0;
    }

}
