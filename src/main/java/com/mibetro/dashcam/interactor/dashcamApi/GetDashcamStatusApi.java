/*
 * Posts a TokenRequestBody carrying deviceId to the status path on the API host. The object is its
 * own HTTP callback, so the server reply comes back through parseResponse, which turns the
 * resultBodyObject field into DashcamStatus.
 */
package com.mibetro.dashcam.interactor.dashcamApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.dashcam.model.DashcamStatus;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

/**
 * Asks the backend whether a 4G camera is online, asleep or offline.
 */
public class GetDashcamStatusApi extends BaseHttpCallback<DashcamStatus> {

    public GetDashcamStatusApi(Context context, ApiCallback<DashcamStatus> callback) {
        super(context, callback);
    }

    @Override
    public DashcamStatus parseResponse(JSONObject response) {
        // optString yields the field as text even when the server sends a nested object, which
        // fastjson then parses again.
        return JSON.parseObject(response.optString("resultBodyObject"), DashcamStatus.class);
    }

    public void request(String deviceId) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        // Passing this as the callback routes the reply to parseResponse above.
        getDataService().post(configProvider.getApiHost() + DashCamConstants.PathGetDashcamStatus, body.toString(), this);
    }
}
