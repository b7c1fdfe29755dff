package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Tells the camera the app is still with it; the camera answers while it serves the app.
 */
public class HeartbeatRequest extends HisiCgiRequest<Boolean> {

    public HeartbeatRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return true;
    }

    public void execute() {
        get("heartbeat.cgi", Collections.emptyMap());
    }
}
