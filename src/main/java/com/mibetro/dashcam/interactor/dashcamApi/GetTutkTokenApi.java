package com.mibetro.dashcam.interactor.dashcamApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.model.TutkToken;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

/**
 * Asks the backend for the P2P token of a 4G camera, for remote live view.
 */
public class GetTutkTokenApi extends BaseHttpCallback<TutkToken> {

    public GetTutkTokenApi(Context context, ApiCallback<TutkToken> callback) {
        super(context, callback);
    }

    @Override
    public TutkToken parseResponse(JSONObject o) {
        return JSON.parseObject(o.optString("resultBodyObject"), TutkToken.class);
    }

    public void request(String deviceId) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        getDataService().post(hostConfig.getApiHost() + "/dashcamApi/getTutkToken", body.toString(), this);
    }
}
