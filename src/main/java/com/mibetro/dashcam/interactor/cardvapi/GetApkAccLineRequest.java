package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Asks whether the camera's ACC (ignition) line is connected: "YES" or "NO".
 */
public class GetApkAccLineRequest extends CardvRequest<String> {

    public GetApkAccLineRequest(Context context, ApiCallback<String> callback) {
        super(context, callback);
    }

    @Override
    protected String parse(JSONObject reply) {
        return reply.getString("accline");
    }

    public void send() {
        get("getaccline.cgi", Collections.emptyMap());
    }
}
