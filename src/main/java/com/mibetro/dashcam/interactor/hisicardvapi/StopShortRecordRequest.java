/*
 * Sends stopshortrecord.cgi without parameters and without a task id; the callback gets true once
 * the camera answers with result 0.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Stops the short recording running on the camera.
 */
public class StopShortRecordRequest extends HisiCgiRequest<Boolean> {

    public StopShortRecordRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return true;
    }

    public void request() {
        get("stopshortrecord.cgi", Collections.emptyMap());
    }
}
