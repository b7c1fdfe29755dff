package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Starts a short recording on the camera; answers the task id its progress is asked by.
 */
public class StartShortRecordRequest extends HisiCgiRequest<String> {

    public StartShortRecordRequest(Context context, ApiCallback<String> callback) {
        super(context, callback);
    }

    @Override
    protected String parse(JSONObject reply) {
        return reply.getString("taskid");
    }

    public void request() {
        get("startshortrecord.cgi", Collections.emptyMap());
    }
}
