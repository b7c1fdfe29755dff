/*
 * Posts the watched time for one device to the backend, passing this object as the handler of the
 * reply; its parseResponse override turns that reply into a P2PLiveTime.
 */
package com.mibetro.dashcam.interactor.dashcamApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.dashcam.model.P2PLiveTime;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

/**
 * Reports the ms of remote live a camera was watched; the backend answers the time left.
 */
public class SetP2PLiveTimeApi extends BaseHttpCallback<P2PLiveTime> {

    public SetP2PLiveTimeApi(Context context, ApiCallback<P2PLiveTime> callback) {
        super(context, callback);
    }

    @Override
    public P2PLiveTime parseResponse(JSONObject response) {
        // The answer body sits under resultBodyObject as a JSON string, so it is read as text and
        // parsed a second time by fastjson into the model.
        return JSON.parseObject(response.optString("resultBodyObject"), P2PLiveTime.class);
    }

    public void request(String deviceId, long liveTime) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        body.addParam("liveTime", liveTime);
        getDataService().post(configProvider.getApiHost() + DashCamConstants.PathLiving, body.toString(), this);
    }
}
