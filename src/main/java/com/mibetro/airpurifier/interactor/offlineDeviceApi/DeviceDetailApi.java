/*
 * Fetches the full detail of one device. getDeviceDetail posts the deviceId in a token-bearing
 * body with this object as the callback, and parseResponse turns the reply's resultBodyObject
 * field into a DeviceWholeDetail with fastjson.
 */
package com.mibetro.airpurifier.interactor.offlineDeviceApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.airpurifier.model.DeviceWholeDetail;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class DeviceDetailApi extends BaseHttpCallback<DeviceWholeDetail> {

    public DeviceDetailApi(Context context, ApiCallback<DeviceWholeDetail> callback) {
        super(context, callback);
    }

    @Override
    public DeviceWholeDetail parseResponse(JSONObject responseObject) {
        // optString yields the nested object as JSON text, which JSON.parseObject then maps onto
        // the model.
        return JSON.parseObject(responseObject.optString("resultBodyObject"), DeviceWholeDetail.class);
    }

    public void getDeviceDetail(String deviceId) {
        TokenRequestBody rb = new TokenRequestBody(context);
        rb.addParam("deviceId", deviceId);
        getDataService().postJson(urlConfig.getBaseUrl() + "/offlineDeviceApi/V2/getDeviceDetail", rb.toString(), this);
    }
}
