/*
 * Forwards a device's authentication challenge to the server and returns the parsed reply.
 * challengeAuth packs the device id, Bluetooth MAC and challenge body into a token-bearing request
 * and posts it, with this object as the handler. The JSON reply reaches parseResponse, which maps
 * the resultBodyObject string onto an AuthChallengeResponse.
 */
package com.mibetro.powerstation.interactor.offlineDeviceApi;

import android.content.Context;

import callback.ApiCallback;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.powerstation.model.AuthChallengeResponse;
import com.mibetro.powerstation.protobuf.nano.AuthProtos;

import org.json.JSONObject;

public class AuthChallenge extends BaseHttpCallback<AuthChallengeResponse> {
    public AuthChallenge(Context context, ApiCallback<AuthChallengeResponse> callback) {
        super(context, callback);
    }

    @Override
    public AuthChallengeResponse parseResponse(JSONObject msg) {
        return JSON.parseObject(msg.optString("resultBodyObject"), AuthChallengeResponse.class);
    }

    /**
     * challengeBody is sent as given, and the result comes back asynchronously through the
     * ApiCallback rather than as a return value.
     */
    public void challengeAuth(String btMac, String deviceId, String challengeBody, AuthProtos.DeviceInfo device) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        body.addParam("btMac", btMac);
        body.addParam("challengeBody", challengeBody);

        getDataService().post(configProvider.getApiHost() + "/offlineDeviceApi/V3/challengeAuth",
                body.toString(), this);
    }
}
