/*
 * Describes another dashcam model to the DashCam framework using fixed values: module and type,
 * plugin key, image resources, SSID prefix, ordering index, feature flags and firmware file name.
 * The channel passed to setDeviceChannel is the only changing state, and getChannel returns it.
 * The single instance is created lazily on first request and keeps the first context it receives.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MJDashCam1s extends DashCam {
    private static final String TAG = "MJDashCam1s";
    private Long mChannel;
    private static MJDashCam1s sInstance;

    private MJDashCam1s(Context context) {
        super(context);
    }

    public static synchronized MJDashCam1s getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MJDashCam1s(context);
        }
        return sInstance;
    }


    @Override
    public List<DeviceType> supportList() {
        // A new list with one entry, module 6002 with type 6, is returned on each call.
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(6002);
        deviceType.setType(6);
        list.add(deviceType);
        return list;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The device type argument is ignored, and each call replaces the stored channel.
        this.mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getPlugin() {
        return "MJDashCam1s";
    }

    @Override
    public String getPluginName() {
        // The name is resolved through DashCamUtils with the key "MJDashCam1s" returned by
        // getPlugin.
        return DashCamUtils.getPluginName(mContext,getPlugin());
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_mj_1s_simple_device_icon;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0004;
    }

    @Override
    public int getPluginSmallIcon() {
        // This reuses the same small icon resource that MJDashCam returns.
        return R.mipmap.dc_mj_device_small_icon;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"MiDashCam1s_v2_"};
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_midrv2_snapshot_device;
    }

    @Override
    public int getOrderIndex() {
        return 1;
    }

    @Override
    public boolean supportBLE() {
        return false;
    }

    @Override
    public boolean support4G(Long channel) {
        return false;
    }

    @Override
    public String getOtaFName() {
        // A fixed OTA file name is returned, whatever channel is stored.
        return "DashCam1s_0004.lzma";
    }

    @Override
    public int getDashCamCategory() {
        return 0;
    }
}
