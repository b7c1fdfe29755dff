/*
 * Fetches the full server-side details of one offline device. getDeviceDetail posts the device id
 * in a token-bearing body, with this object as the handler. parseResponse converts the reply's
 * resultBodyObject string into a DeviceWholeDetail through JsonUtils.
 */
package com.mibetro.powerstation.interactor.offlineDeviceApi;

import android.content.Context;

import callback.ApiCallback;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.powerstation.model.DeviceWholeDetail;

import org.json.JSONObject;

public class DeviceDetail extends BaseHttpCallback<DeviceWholeDetail> {
    public DeviceDetail(Context context, ApiCallback<DeviceWholeDetail> callback) {
        super(context, callback);
    }

    @Override
    public DeviceWholeDetail parseResponse(JSONObject msg) {
        return JsonUtils.fromJson(msg.optString("resultBodyObject"), DeviceWholeDetail.class);
    }

    public void getDeviceDetail(String deviceId) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        getDataService().post(configProvider.getApiHost() + "/offlineDeviceApi/V2/getDeviceDetail",
                body.toString(), this);
    }
}
