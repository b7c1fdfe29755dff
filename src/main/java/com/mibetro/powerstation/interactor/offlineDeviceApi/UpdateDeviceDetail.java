/*
 * Sends a renamed offline device to the server and reports whether the server accepted it.
 * updateDevice posts the device id and nickname in a token-bearing body, with this object as the
 * reply handler. The JSON reply goes to parseResponse, which reads the resultBodyObject string as
 * a Boolean.
 */
package com.mibetro.powerstation.interactor.offlineDeviceApi;

import android.content.Context;

import callback.ApiCallback;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.powerstation.model.DBDevice;

import org.json.JSONObject;

public class UpdateDeviceDetail extends BaseHttpCallback<Boolean> {
    public UpdateDeviceDetail(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject msg) {
        return JSON.parseObject(msg.optString("resultBodyObject"), Boolean.class);
    }

    public void updateDevice(DBDevice dbDevice)  {
        TokenRequestBody body = new TokenRequestBody(context);
        // Only the id and nickname are sent; the other DBDevice fields are not part of this
        // request.
        body.addParam("offlineDeviceId", dbDevice.getDeviceId());
        body.addParam("deviceNickName", dbDevice.getNickName());

        getDataService().post(configProvider.getApiHost() + "/offlineDeviceApi/V2/updateDeviceDetail",
                body.toString(), this);
    }

}
