package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets whether the camera asks at start whether its ACC line is connected ("FALSE" once the guide has settled it).
 */
public class QueryAccLineRequest extends SetMenuSettingRequest {

    public QueryAccLineRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void send(String value) {
        send("ApkQueryAccLine", value);
    }
}
