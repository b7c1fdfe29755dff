/*
 * Writes the ParkingEn menu entry, sending one name=value pair per request.
 */
package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches parking monitoring as a whole.
 */
public class SetParkingEnabledRequest extends SetMenuSettingRequest {

    public SetParkingEnabledRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void send(String value) {
        // The caller supplies the on/off text the camera expects, sent unchanged.
        send("ParkingEn", value);
    }
}
