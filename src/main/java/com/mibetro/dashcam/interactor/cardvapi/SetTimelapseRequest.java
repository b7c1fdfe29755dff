/*
 * Writes the Timelapse menu entry through the inherited setmenusettings.cgi call.
 */
package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches time-lapse recording while parked.
 */
public class SetTimelapseRequest extends SetMenuSettingRequest {

    public SetTimelapseRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void send(String value) {
        // The value is passed unchanged; it is not validated here.
        send("Timelapse", value);
    }
}
