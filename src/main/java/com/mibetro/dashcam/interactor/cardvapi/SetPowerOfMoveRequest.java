package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets how long the camera waits without movement before it powers off ("OFF" never).
 */
public class SetPowerOfMoveRequest extends SetMenuSettingRequest {

    public SetPowerOfMoveRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void send(String value) {
        send("PowerOffDelay", value);
    }
}
