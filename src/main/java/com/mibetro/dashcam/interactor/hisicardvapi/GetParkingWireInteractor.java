/*
 * Sends one getparkingwire.cgi request with no parameters through HisiCgiRequest, which hands the
 * reply to parse only when its result is 0.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Asks whether the camera's parking (hardwire) line is connected.
 */
public class GetParkingWireInteractor extends HisiCgiRequest<Boolean> {

    public GetParkingWireInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        // getBooleanValue gives false when connected is absent, so a reply without that field
        // reads as not connected.
        return reply.getBooleanValue("connected");
    }

    public void execute() {
        get("getparkingwire.cgi", Collections.emptyMap());
    }
}
