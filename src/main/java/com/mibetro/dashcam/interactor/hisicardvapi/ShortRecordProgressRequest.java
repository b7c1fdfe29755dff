/*
 * Sends getshortrecord.cgi with the task id from StartShortRecordRequest as -taskid, and maps the
 * reply's state object onto WakeupVideoState for the callback.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.WakeupVideoState;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Asks how far a short recording (by task id) has come.
 */
public class ShortRecordProgressRequest extends HisiCgiRequest<WakeupVideoState> {

    public ShortRecordProgressRequest(Context context, ApiCallback<WakeupVideoState> callback) {
        super(context, callback);
    }

    @Override
    protected WakeupVideoState parse(JSONObject reply) {
        // Progress sits under state; if that field is missing, the exception becomes error -1 for
        // the callback.
        return reply.getJSONObject("state").toJavaObject(WakeupVideoState.class);
    }

    public void request(String taskId) {
        get("getshortrecord.cgi", Collections.singletonMap("taskid", taskId));
    }
}
