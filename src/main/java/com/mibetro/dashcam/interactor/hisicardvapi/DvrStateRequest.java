package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.DvrState;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Reads what the camera is recording: the sensor shown, the ACC line, the rear camera.
 */
public class DvrStateRequest extends HisiCgiRequest<DvrState> {

    public DvrStateRequest(Context context, ApiCallback<DvrState> callback) {
        super(context, callback);
    }

    @Override
    protected DvrState parse(JSONObject reply) {
        return reply.getJSONObject("state").toJavaObject(DvrState.class);
    }

    public void request() {
        get("getdvrstate.cgi", Collections.emptyMap());
    }
}
