/*
 * A variant of the 2840 profile that changes only its identity: plugin key, device type, OTA
 * identifiers and SSID prefix. It also keeps its own channel field. Everything else, including the
 * BLE logger setup in the constructor, comes from Mai2840HisiDashCam. The constructor is private,
 * so getInstance is the only way to get an instance.
 */
package com.mibetro.dashcam;

import android.content.Context;

import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.model.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class Mai2840DouYinHisiDashCam extends Mai2840HisiDashCam {

    private static Mai2840DouYinHisiDashCam sInstance;

    /**
     * The parent's mChannel is private, so this class needs its own. Both setDeviceChannel and
     * getChannel are overridden to use this field, and the parent's field stays null on this
     * object.
     */
    private Long mChannel;

    /**
     * Private. The parent constructor still runs and calls BluetoothManager.init.
     */
    private Mai2840DouYinHisiDashCam(Context context) {
        super(context);
    }

    public static synchronized Mai2840DouYinHisiDashCam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Mai2840DouYinHisiDashCam(context);
        }
        return sInstance;
    }

    @Override
    public String getPlugin() {
        return "Mai2840DouYinDashCam";
    }

    @Override
    public String getPluginName() {
        // Same body as the inherited method; it resolves the name from this class's getPlugin key.
        return DashCamUtils.getPluginName(mContext, getPlugin());
    }

    @Override
    public List<DeviceType> supportList() {
        List<DeviceType> supportList = new ArrayList<>();
        DeviceType deviceType = new DeviceType();
        deviceType.setModule(100005);
        deviceType.setType(100);
        supportList.add(deviceType);
        return supportList;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        mChannel = channel;
    }

    @Override
    public Long getChannel() {
        return mChannel;
    }

    @Override
    public OtaConfig getOtaConfig() {
        // Uses the three-argument OtaConfig form, the same form as the parent but with different
        // identifiers.
        return new OtaConfig(3, "FW_DR2840_A02", "DR2840_A02");
    }

    @Override
    public String[] getWifiSSidPrefixs() {
        return new String[]{"70mai_A400X 4K_"};
    }
}
