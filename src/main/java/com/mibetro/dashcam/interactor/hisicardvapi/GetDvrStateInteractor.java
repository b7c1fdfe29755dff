package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.DvrState;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Reads the camera's running state.
 */
public class GetDvrStateInteractor extends HisiCgiRequest<DvrState> {

    public GetDvrStateInteractor(Context context, ApiCallback<DvrState> callback) {
        super(context, callback);
    }

    @Override
    protected DvrState parse(JSONObject reply) {
        return reply.getJSONObject("state").toJavaObject(DvrState.class);
    }

    public void execute() {
        get("getdvrstate.cgi", Collections.emptyMap());
    }
}
