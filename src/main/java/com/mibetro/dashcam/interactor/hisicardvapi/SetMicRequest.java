package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Mutes or unmutes the camera's microphone (menu setting audioin_mute, a value of R.array.hisi_mic_values).
 */
public class SetMicRequest extends HisiCgiRequest<Boolean> {

    public SetMicRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        return true;
    }

    public void request(String value) {
        get("setmenu.cgi", Collections.singletonMap("audioin_mute", value));
    }
}
