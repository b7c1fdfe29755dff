/*
 * Describes one dashcam model to the DashCam framework. It returns fixed values: the device module
 * and type it matches, its plugin key, image resources, Wi-Fi SSID prefixes, ordering index and
 * feature flags. Only the channel changes at runtime. setDeviceChannel stores it and getChannel
 * returns it. The shared instance is created lazily with the context from the first call.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MJDashCam extends DashCam {

    private static final String TAG = "MJDashCam";
    /**
     * Null until setDeviceChannel runs. The device type argument of that call is ignored, so the
     * last call wins.
     */
    private Long mChannel;
    private static MJDashCam sInstance;

    private MJDashCam(Context context) {
        super(context);
    }

    public static synchronized MJDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MJDashCam(context);
        }
        return sInstance;
    }

    @Override
    public List<DeviceType> supportList() {
        // A new list is built on each call, holding one entry: module 6001 with type 6.
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(6001);
        deviceType.setType(6);
        list.add(deviceType);
        return list;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        this.mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public String getConfigKey() {
        return "DR0001";
    }


    @Override
    public String getPlugin() {
        return "MJDashCam";
    }

    @Override
    public String getPluginName() {
        // The display name is looked up through DashCamUtils using the plugin key from getPlugin,
        // so changing that key also changes which name is found.
        return DashCamUtils.getPluginName(mContext,getPlugin());
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_mj_simple_device_icon;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0001;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mj_device_small_icon;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        // A network whose SSID starts with this prefix is matched to this model.
        return new String[]{"midr-cardvr-v1"};
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mj_snapshot_device;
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
    public int getDashCamCategory(){
        return 0;
    }
}
