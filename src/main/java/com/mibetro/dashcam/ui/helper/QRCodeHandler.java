package com.mibetro.dashcam.ui.helper;

import android.content.Context;

import com.mibetro.dashcam.DashCam;

import functions.PreparedCallback;

/**
 * Handles a scanned QR code for one model: a code that holds the model's WiFi name belongs to one
 * of its cameras, so adding that camera starts and the callback runs.
 */
public class QRCodeHandler {
    private final Context context;

    public QRCodeHandler(Context context) {
        this.context = context;
    }

    public boolean handle(DashCam dashCam, String qrContent, PreparedCallback callback) {
        if (!dashCam.compareWifiSSid(qrContent)) {
            return false;
        }
        dashCam.addDevice(context);
        if (callback != null) {
            try {
                callback.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
