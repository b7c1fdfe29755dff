/*
 * Sends bindstate.cgi with the bind's timestamp as -timestamp and answers whether the reply's
 * bound flag is set.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Asks whether the camera confirmed the bind started under a timestamp.
 */
public class HisiDeviceStateTask extends HisiCgiRequest<Boolean> {

    public HisiDeviceStateTask(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        // A reply with result 0 but no bound field yields false, as fastjson's getBooleanValue
        // does for a missing key.
        return reply.getBooleanValue("bound");
    }

    public void requestState(String timestamp) {
        get("bindstate.cgi", Collections.singletonMap("timestamp", timestamp));
    }
}
