package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

import callback.ApiCallback;

/**
 * Keeps an angle as the pan/tilt head's home angle (under a preset name; null for the default one).
 */
public class SavePtzAngleRequest extends HisiCgiRequest<Boolean> {

    public SavePtzAngleRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return true;
    }

    public void send(String preset, String angle) {
        java.util.Map<String, String> params = new LinkedHashMap<>();
        if (preset != null) {
            params.put("preset", preset);
        }
        params.put("angle", angle);
        get("saveptzangle.cgi", params);
    }
}
