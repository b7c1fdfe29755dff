/*
 * Removes the link between an offline device and an account car. debindAccountCar posts the device
 * id and the car id, and any response that reaches parseResponse becomes true.
 */
package com.mibetro.tirepressure.interactor.offlineDeviceApi;

import android.content.Context;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class DebindDeviceAccountCar extends BaseHttpCallback<Boolean> {

    public DebindDeviceAccountCar(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject response) {
        // The body is ignored, so success carries no data from the server.
        return true;
    }

    public void debindAccountCar(String deviceId,  long accountCarId) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        body.addParam("accountCarId", accountCarId);
        String url = configProvider.getApiHost() + "/offlineDeviceApi/V2/debindOfflineDeviceAccountCar";
        getDataService().post(url, body.toString(), this);
    }
}
