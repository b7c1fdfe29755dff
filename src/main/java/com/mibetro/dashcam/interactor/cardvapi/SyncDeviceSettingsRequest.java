/*
 * Sends syncsettings.cgi with a time value, and reports true for any reply that reaches parse.
 */
package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;
import time.CloudTime;

/**
 * Sets the camera's clock to the server's time (epoch milliseconds).
 */
public class SyncDeviceSettingsRequest extends CardvRequest<Boolean> {

    public SyncDeviceSettingsRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return true;
    }

    /**
     * The time is the phone clock minus CloudTime.delta, sent as decimal text. With a phone time
     * of 1000000 and a delta of 2000, it sends "998000".
     */
    public void send() {
        get("syncsettings.cgi", Collections.singletonMap("time", String.valueOf(System.currentTimeMillis() - CloudTime.delta)));
    }
}
