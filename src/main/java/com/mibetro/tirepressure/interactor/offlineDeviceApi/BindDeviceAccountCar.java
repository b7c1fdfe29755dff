/*
 * Links an offline device to a car in the user's account. bindAccountCar posts the device id, the
 * car id and the bind type, and any response that reaches parseResponse is reported as true.
 */
package com.mibetro.tirepressure.interactor.offlineDeviceApi;

import android.content.Context;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class BindDeviceAccountCar extends BaseHttpCallback<Boolean> {

    public BindDeviceAccountCar(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject response) {
        // The response body is never read, so the caller learns only that the request reached this
        // point.
        return true;
    }

    public void bindAccountCar(String deviceId, long accountCarId, int bindType) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        body.addParam("accountCarId", accountCarId);
        body.addParam("bindType", bindType);
        String url = configProvider.getApiHost() + "/offlineDeviceApi/V2/offlineDeviceBindAccountCar";
        getDataService().post(url, body.toString(), this);
    }
}
