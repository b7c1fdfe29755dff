/*
 * Removes the link between an offline device and an account car by posting deviceId and
 * accountCarId in a token-bearing request body. parseResponse ignores the reply and reports true,
 * so the callback learns only that a reply arrived.
 */
package com.mibetro.airpurifier.interactor.offlineDeviceApi;

import android.content.Context;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class DebindAccountCarApi extends BaseHttpCallback<Boolean> {

    public DebindAccountCarApi(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject responseObject) {
        return true;
    }

    public void debindAccountCar(String deviceId, final long accountCarId) {
        TokenRequestBody rb = new TokenRequestBody(context);
        rb.addParam("deviceId", deviceId);
        rb.addParam("accountCarId", accountCarId);
        getDataService().postJson(urlConfig.getBaseUrl() + "/offlineDeviceApi/V2/debindOfflineDeviceAccountCar", rb.toString(), this);
    }
}
