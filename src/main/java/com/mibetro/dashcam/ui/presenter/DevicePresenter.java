package com.mibetro.dashcam.ui.presenter;

import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;

/**
 * Binds a camera from the bind screen: bind (bindDevice, which an Mstar camera's presenter calls
 * requestBindKey), connect, then success stores the device; each step reports to the screen's
 * handler.
 */
public interface DevicePresenter {
    DBDevice getDevice();

    DBDeviceInfo getDeviceInfo();

    /** Each presenter implements one of the two names. */
    default void bindDevice() {
        requestBindKey();
    }

    default void requestBindKey() {
        bindDevice();
    }

    void connect();

    void success();

    void cancel();
}
