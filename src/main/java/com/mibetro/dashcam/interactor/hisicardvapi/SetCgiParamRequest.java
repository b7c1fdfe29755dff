package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Sets one value on the camera through one of its CGIs (e.g. "setwifistream.cgi", "sensor", "1").
 */
public class SetCgiParamRequest extends HisiCgiRequest<Boolean> {
    /** The CGI that sets entries of the camera's settings menu. */
    public static final String MENU_CGI = "setmenu.cgi";

    public SetCgiParamRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return true;
    }

    public void request(String cgi, String key, String value) {
        get(cgi, Collections.singletonMap(key, value));
    }
}
