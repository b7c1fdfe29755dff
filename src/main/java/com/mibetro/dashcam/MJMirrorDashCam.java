/*
 * Describes a mirror-style dashcam model to the DashCam framework. Besides the fixed module, type,
 * plugin key, images, SSID prefix and firmware file name, it turns on the rear-camera and rear
 * time-lapse features. It also reports a different category and ordering index from the other
 * models shown. setDeviceChannel stores the channel, getChannel returns it, and the singleton is
 * created lazily with the first context passed in.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class MJMirrorDashCam extends DashCam {
    private static final String TAG = "MJMirrorDashCam";
    private Long mChannel;
    private static MJMirrorDashCam sInstance;

    private MJMirrorDashCam(Context context) {
        super(context);
    }

    public static synchronized MJMirrorDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MJMirrorDashCam(context);
        }
        return sInstance;
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        // One entry, module 13001 with type 13, is returned in a new list on each call.
        deviceType.setModule(13001);
        deviceType.setType(13);
        list.add(deviceType);
        return list;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The device type is not consulted, and the latest channel replaces any earlier one.
        this.mChannel = channel;
    }

    public Long getChannel() {
        return mChannel;
    }

    /**
     * Returns true, while most models shown do not override this method.
     */
    @Override
    public boolean supportRearCamera() {
        return true;
    }

    @Override
    public boolean supportRearCamTimeLapse() {
        return true;
    }

    @Override
    public String getPlugin() {
        return "MJMirrorDashCam";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext,getPlugin());
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.dc_mj_mirror_simple_device_icon;
    }

    @Override
    public int getPluginIllustration() {
        return R.mipmap.dc_device_illustration_dr0003;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.dc_mj_mirror_device_small_icon;
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"MiRMCam_v1_"};
    }

    @Override
    public int getSnapShotDeviceIcon() {
        return R.mipmap.dc_ic_mj_mirror_snapshot_device;
    }

    @Override
    public int getOrderIndex() {
        // Returns 4, where the other models shown use 1, 3 or -1.
        return 4;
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
        // The firmware file name is fixed and does not depend on the channel.
        return "FW_DR0003.lzma";
    }

    @Override
    public int getDashCamCategory() {
        // Returns category 2; the other models shown return 0 or 1.
        return 2;
    }
}
