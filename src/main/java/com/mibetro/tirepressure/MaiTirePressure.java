/*
 * Defines a tire-pressure plugin as a process-wide singleton with a fixed plugin key, order index
 * and icons, a display name looked up from that key, a caller-set channel and one supported device
 * type.
 */
package com.mibetro.tirepressure;

import android.content.Context;

import com.mibetro.midrive.base.model.DeviceType;

import tirepressure.plugin.TirePressureHelper;

import java.util.ArrayList;
import java.util.List;

public class MaiTirePressure extends TirePressure {
    private static final String TAG = "MaiTirePressure";

    private static MaiTirePressure sInstance;
    private Long mChannel;

    private MaiTirePressure(Context context) {
        // Keeps the application context, so the long-lived singleton holds no Activity.
        mContext = context.getApplicationContext();
    }

    public static MaiTirePressure getInstance(Context context) {
        // Built on the first call only; any context passed to later calls is ignored.
        if (sInstance == null) {
            sInstance = new MaiTirePressure(context);
        }
        return sInstance;
    }

    public Long getChannel() {
        return mChannel;
    }

    @Override
    public int getOrderIndex() {
        return 5;
    }

    @Override
    public String getPlugin() {
        return "MaiTirePressure";
    }

    @Override
    public String getPluginName() {
        return TirePressureHelper.getPluginDisplayName(mContext, getPlugin());
    }

    @Override
    public int getPluginIcon() {
        return 0;
    }

    @Override
    public int getPluginSmallIcon() {
        return R.mipmap.tp_mai_device_small_icon;
    }

    @Override
    public int getPluginSimpleIcon() {
        return R.mipmap.tp_mai_simple_device_icon;
    }

    @Override
    public void setDeviceChannel(DeviceType deviceType, Long channel) {
        // The device type argument is ignored; getChannel returns null until this is first called.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // Builds a new one-element list on every call, so callers may change it freely.
        List<DeviceType> deviceTypes = new ArrayList<>();
        DeviceType type = new DeviceType();
        type.setModule(12001);
        type.setType(12);
        deviceTypes.add(type);
        return deviceTypes;
    }

}
