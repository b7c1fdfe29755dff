package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Asks the camera for the bind key of a user: "703" when the camera is not registered yet,
 * otherwise "&lt;did&gt;+&lt;connect key&gt;".
 */
public class UserBindKeyTask extends CardvRequest<String> {

    public UserBindKeyTask(Context context, ApiCallback<String> callback) {
        super(context, callback);
    }

    @Override
    protected String parse(JSONObject reply) {
        return reply.getString("bindkey");
    }

    public void requestForUser(String userId) {
        get("getbindkey.cgi", Collections.singletonMap("userid", userId));
    }
}
