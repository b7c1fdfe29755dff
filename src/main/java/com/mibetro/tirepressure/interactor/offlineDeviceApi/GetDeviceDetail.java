/*
 * Fetches the full detail of one offline device by id. getDetail posts the id with this object as
 * the callback, and parseResponse turns the response's resultBodyObject into a DeviceWholeDetail
 * for the caller.
 */
package com.mibetro.tirepressure.interactor.offlineDeviceApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.tirepressure.model.DeviceWholeDetail;

import org.json.JSONObject;

import callback.ApiCallback;

public class GetDeviceDetail extends BaseHttpCallback<DeviceWholeDetail> {

    public GetDeviceDetail(Context context, ApiCallback<DeviceWholeDetail> callback) {
        super(context, callback);
    }

    @Override
    public DeviceWholeDetail parseResponse(JSONObject response) {
        // Only resultBodyObject is parsed; the other fields of the response are not read here.
        return JSON.parseObject(response.optString("resultBodyObject"), DeviceWholeDetail.class);
    }

    public void getDetail(String deviceId) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        String url = configProvider.getApiHost() + "/offlineDeviceApi/V2/getDeviceDetail";
        getDataService().post(url, body.toString(), this);
    }
}
