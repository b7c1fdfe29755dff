package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets how many hours the camera records while parked.
 */
public class SetParkRecordTimeRequest extends SetMenuSettingRequest {

    public SetParkRecordTimeRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void send(String value) {
        send("ParkingLimitHours", value);
    }
}
