package com.mibetro.dashcam.ui.helper;

import android.app.Activity;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.midrive.base.ui.view.MessageDialog;
import com.mibetro.midrive.base.utils.WifiUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Before a camera's pages open over its WiFi: when the phone is on the camera's WiFi the caller
 * goes on at once; otherwise the user chooses to connect anyway or to cancel.
 */
public class ConnectOptionDialog {
    private final Activity activity;
    private final boolean cancelable;

    public ConnectOptionDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
    }

    /**
     * onConnect runs when the caller may connect, onError(code, message) when the camera is not
     * known, onCancel when the user gave up.
     */
    public void show(String deviceId, Function0<Unit> onConnect, Function2<Integer, String, Unit> onError, Function0<Unit> onCancel) {
        DBDevice device = DeviceDatabase.getInstance(activity).getDevice(deviceId);
        if (device == null) {
            onError.invoke(-1, activity.getString(R.string.dc_device_not_found));
            return;
        }
        if (WifiUtils.isConnectedToDevice(activity, device.getWifiMac(), device.getSsid())) {
            onConnect.invoke();
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(activity.getString(R.string.dc_connect_option_title));
        dialog.setMessage(activity.getString(R.string.dc_connect_option_message, device.getSsid()));
        dialog.setNegativeButton(activity.getString(com.mibetro.midrive.base.R.string.cancel), v -> onCancel.invoke());
        dialog.setPositiveButton(activity.getString(R.string.dc_connect_option_connect), v -> onConnect.invoke());
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void showOptions(String deviceId, Function0<Unit> onConnect, Function2<Integer, String, Unit> onError, Function0<Unit> onCancel) {
        show(deviceId, onConnect, onError, onCancel);
    }
}
