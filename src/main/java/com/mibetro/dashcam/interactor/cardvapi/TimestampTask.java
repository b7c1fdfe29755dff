/*
 * Sends gettimestamp.cgi and maps the reply onto CarDVTimestamp.
 */
package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.CarDVTimestamp;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Reads the camera's clock.
 */
public class TimestampTask extends CardvRequest<CarDVTimestamp> {

    public TimestampTask(Context context, ApiCallback<CarDVTimestamp> callback) {
        super(context, callback);
    }

    @Override
    protected CarDVTimestamp parse(JSONObject reply) {
        // The whole reply object is mapped, not a nested field. Fastjson fills fields by name and
        // leaves unmatched ones at their defaults.
        return reply.toJavaObject(CarDVTimestamp.class);
    }

    public void request() {
        get("gettimestamp.cgi", Collections.emptyMap());
    }
}
