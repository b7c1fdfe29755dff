package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.hisi.HisiBindResult;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Asks the camera to bind to a user: it answers a token and the timestamp of the bind, which
 * HisiDeviceStateTask then confirms.
 */
public class HisiBindTask extends HisiCgiRequest<HisiBindResult> {

    public HisiBindTask(Context context, ApiCallback<HisiBindResult> callback) {
        super(context, callback);
    }

    @Override
    protected HisiBindResult parse(JSONObject reply) {
        return reply.toJavaObject(HisiBindResult.class);
    }

    public void requestBind(String userId) {
        get("bind.cgi", Collections.singletonMap("userid", userId));
    }
}
