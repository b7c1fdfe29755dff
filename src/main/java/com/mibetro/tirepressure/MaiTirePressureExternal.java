/*
 * A second tire-pressure plugin singleton that differs from MaiTirePressure only in its plugin key
 * and the module number of its one supported device type; it shares order index 5 and the same
 * icons, and its channel is set and read the same way.
 */
package com.mibetro.tirepressure;

import android.content.Context;

import com.mibetro.midrive.base.model.DeviceType;

import tirepressure.plugin.TirePressureHelper;

import java.util.ArrayList;
import java.util.List;

public class MaiTirePressureExternal extends TirePressure {
    private static final String TAG = "MaiTirePressureExternal";

    private static MaiTirePressureExternal sInstance;
    private Long mChannel;

    private MaiTirePressureExternal(Context context) {
        // The application context is stored so the static instance never keeps an Activity alive.
        mContext = context.getApplicationContext();
    }

    public static MaiTirePressureExternal getInstance(Context context) {
        // Only the first caller's context is used; later calls return the existing instance.
        if (sInstance == null) {
            sInstance = new MaiTirePressureExternal(context);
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
        return "MaiTirePressureExternal";
    }

    @Override
    public String getPluginName() {
        // The name is resolved from the getPlugin key, so renaming that key changes the shown
        // name.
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
        // Only the channel is kept, and it stays null until set.
        mChannel = channel;
    }

    @Override
    public List<DeviceType> supportList() {
        // A fresh list is returned each time, holding one type with module 12002.
        List<DeviceType> deviceTypes = new ArrayList<>();
        DeviceType type = new DeviceType();
        type.setModule(12002);
        type.setType(12);
        deviceTypes.add(type);
        return deviceTypes;
    }

}
