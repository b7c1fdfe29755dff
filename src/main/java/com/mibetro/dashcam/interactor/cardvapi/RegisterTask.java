package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Registers a camera that has no bind key yet; it answers whether it took the registration.
 */
public class RegisterTask extends CardvRequest<Boolean> {

    public RegisterTask(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return reply.getBooleanValue("registered");
    }

    public void register() {
        get("register.cgi", Collections.emptyMap());
    }
}
