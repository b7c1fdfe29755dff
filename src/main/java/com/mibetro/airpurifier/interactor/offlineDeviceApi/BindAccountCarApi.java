/*
 * Links an offline device to an account car by posting deviceId, accountCarId and bindType in a
 * token-bearing request body. The reply body is ignored, and any response that reaches
 * parseResponse reports true.
 */
package com.mibetro.airpurifier.interactor.offlineDeviceApi;

import android.content.Context;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class BindAccountCarApi extends BaseHttpCallback<Boolean> {

    public BindAccountCarApi(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject responseObject) {
        return true;
    }

    public void bindAccountCar(String deviceId, long accountCarId, int bindType) {
        TokenRequestBody rb = new TokenRequestBody(context);
        rb.addParam("deviceId", deviceId);
        rb.addParam("accountCarId", accountCarId);
        // bindType is forwarded unchanged; its values are not checked here.
        rb.addParam("bindType", bindType);
        getDataService().postJson(urlConfig.getBaseUrl() + "/offlineDeviceApi/V2/offlineDeviceBindAccountCar", rb.toString(), this);
    }
}
