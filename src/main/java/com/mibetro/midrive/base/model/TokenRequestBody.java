package com.mibetro.midrive.base.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.midrive.base.BaseApplication;

/**
 * The JSON body of a signed-in request: the user's id and access token, the time it was made,
 * the build's channel when set, and the request's own parameters.
 */
public class TokenRequestBody {
    private final JSONObject json = new JSONObject(true);

    public TokenRequestBody(Context context) {
        UserToken token = ((BaseApplication) context.getApplicationContext()).getUserToken();
        if (token != null) {
            json.put("userId", token.getUserID());
            json.put("accessToken", token.getToken());
        }
        json.put("timestamp", System.currentTimeMillis());
    }

    public void setChannel(Long channel) {
        json.put("channel", channel);
    }

    public void addParam(String key, Object value) {
        json.put(key, value);
    }

    public void addParams(JSONObject params) {
        json.putAll(params);
    }

    @Override
    public String toString() {
        return json.toJSONString();
    }
}
