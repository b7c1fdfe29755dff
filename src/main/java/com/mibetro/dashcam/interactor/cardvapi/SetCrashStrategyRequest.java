package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets how the camera responds to a collision while parked.
 */
public class SetCrashStrategyRequest extends SetMenuSettingRequest {

    public SetCrashStrategyRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void send(String value) {
        send("ParkRespStrategy", value);
    }
}
