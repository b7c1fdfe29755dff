package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Ends the camera's first-use guide: it goes on recording in its normal work mode.
 */
public class WorkModeInteractor extends HisiCgiRequest<Boolean> {

    public WorkModeInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return true;
    }

    protected String mode() {
        return "normal";
    }

    public void execute() {
        get("setworkmode.cgi", Collections.singletonMap("mode", mode()));
    }
}
