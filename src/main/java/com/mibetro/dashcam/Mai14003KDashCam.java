/*
 * Model based on Mai1400DashCam that overrides the plugin key, the Wi-Fi name prefix, the
 * supported module (94003, type 94), the channel storage and the firmware identifiers. getInstance
 * keeps one lazily created instance, while the public constructor lets subclasses such as
 * Mai14003KCustomDashCam build their own.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai14003KDashCam extends Mai1400DashCam {

    private static final String TAG = "Mai14003KDashCam";

    private static Mai14003KDashCam sInstance;

    /**
     * Private to this class, and used through the getChannel and setDeviceChannel overrides below,
     * so subclasses that do not override those methods store their channel here, each in its own
     * instance.
     */
    private Long mChannel;

    public Mai14003KDashCam(Context context) {
        super(context);
    }

    public static synchronized Mai14003KDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai14003KDashCam(context);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        return "Mai1400DashCam3K";
    }

    @Override
    public String getPluginName() {
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_M310 Pro 3K_"};
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> list = new ArrayList<>();
        DeviceType deviceType;
        deviceType = new DeviceType();
        deviceType.setModule(94003);
        deviceType.setType(94);
        list.add(deviceType);
        return list;
    }

    @Override
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public void setDeviceChannel(DeviceType device, Long channel) {
        // Ignores the device argument and replaces any earlier channel.
        this.mChannel = channel;
    }

    @Override
    public OtaConfig getOtaConfig() {
        // A new OtaConfig on each call, holding 3 and this model's two firmware identifiers.
        return new OtaConfig(3, "FW_DR1400_A51", "DR1400_A51");
    }
}
