/*
 * Sends gpssync.cgi with the command as its single -cmd parameter; the callback gets true for any
 * reply whose result is 0.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.manager.ApiCallbacks;

import java.util.Collections;

/**
 * Starts ("1") or stops ("0") the camera's GPS track sync.
 */
public class HisiCommandInteractor extends HisiCgiRequest<Boolean> {

    public HisiCommandInteractor(Context context, ApiCallbacks.ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        // Nothing in the reply is read here, because reaching parse already means the camera
        // accepted the command.
        return true;
    }

    public void execute(String cmd) {
        get("gpssync.cgi", Collections.singletonMap("cmd", cmd));
    }
}
