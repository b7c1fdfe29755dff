package com.mibetro.dashcam.model;

import com.mibetro.midrive.base.ui.CustomActivity;

/**
 * How to open the redesigned settings page of a camera: from which screen, for which device,
 * whether the camera is reached over BLE, the page count flag and the request code.
 */
public class ComRdnIntentData {
    private final CustomActivity activity;
    private final String deviceId;
    private final boolean bleConnect;
    private final int countFlag;
    private final int requestCode;

    public ComRdnIntentData(CustomActivity activity, String deviceId, boolean bleConnect, int countFlag, int requestCode) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.bleConnect = bleConnect;
        this.countFlag = countFlag;
        this.requestCode = requestCode;
    }

    public CustomActivity getActivity() {
        return activity;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isBleConnect() {
        return bleConnect;
    }

    public int getCountFlag() {
        return countFlag;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
