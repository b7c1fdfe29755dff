package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Connects to the camera of a device id; it answers whether that is its id.
 */
public class ConnectTask extends CardvRequest<Boolean> {

    public ConnectTask(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return reply.getBooleanValue("connected");
    }

    public void connect(String did) {
        get("connect.cgi", Collections.singletonMap("did", did));
    }
}
