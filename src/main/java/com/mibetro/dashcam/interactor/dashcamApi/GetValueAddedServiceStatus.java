/*
 * Posts a service type number in a TokenRequestBody and maps the reply's resultBodyObject onto
 * ValueAddedServiceStatus, acting as its own HTTP callback.
 */
package com.mibetro.dashcam.interactor.dashcamApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.dashcam.model.ValueAddedServiceStatus;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

/**
 * Asks the server whether the user's paid service of one type is active.
 */
public class GetValueAddedServiceStatus extends BaseHttpCallback<ValueAddedServiceStatus> {

    public GetValueAddedServiceStatus(Context context, ApiCallback<ValueAddedServiceStatus> callback) {
        super(context, callback);
    }

    @Override
    public ValueAddedServiceStatus parseResponse(JSONObject o) {
        // resultBodyObject is taken as text, even if it arrived as a nested object, and parsed
        // with fastjson.
        return JSON.parseObject(o.optString("resultBodyObject"), ValueAddedServiceStatus.class);
    }

    public void execute(int serviceType) {
        TokenRequestBody body = new TokenRequestBody(context);
        // Only serviceType is added here. Anything else in the body comes from TokenRequestBody
        // itself, and no device id is sent.
        body.addParam("serviceType", serviceType);
        getDataService().post(hostConfig.getApiHost() + DashCamConstants.PathIsActiveValueAddedService, body.toString(), this);
    }
}
