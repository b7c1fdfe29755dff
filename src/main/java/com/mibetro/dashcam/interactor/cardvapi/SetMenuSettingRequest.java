package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Sets one of the camera's menu settings, by its name in the menu reply (e.g. "ParkingSens").
 */
public class SetMenuSettingRequest extends CardvRequest<Boolean> {

    public SetMenuSettingRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return true;
    }

    public void send(String name, String value) {
        get("setmenusettings.cgi", Collections.singletonMap(name, value));
    }
}
