/*
 * Abstract extension point that a device module subclasses: it is initialized with a Context,
 * takes a DeviceType, and reports its name, numeric category and drawable icon.
 */
package com.mibetro.midrive.base.service;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.mibetro.midrive.base.model.DeviceType;

/**
 * 设备功能扩展点
 */
public abstract class DeviceFeature {

    public abstract void initialize(Context context);

    public abstract String getDeviceName();

    public abstract int getDeviceCategory();

    public abstract void setDeviceType(DeviceType type);

    @DrawableRes
    public abstract int getIconRes();

}
