/*
 * Posts one device id to the backend's getSimPluginDetail path with this object handling the
 * reply; parseResponse maps that reply into a SimPluginDetail.
 */
package com.mibetro.dashcam.interactor.dashcamApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.model.SimPluginDetail;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

/**
 * Asks the backend about a camera's 4G (SIM) module: its plug-in device id and firmware.
 */
public class SimPluginInteractor extends BaseHttpCallback<SimPluginDetail> {

    public SimPluginInteractor(Context context, ApiCallback<SimPluginDetail> callback) {
        super(context, callback);
    }

    @Override
    public SimPluginDetail parseResponse(JSONObject o) {
        // The detail arrives as a JSON string under resultBodyObject, so it is read as text and
        // parsed again by fastjson.
        return JSON.parseObject(o.optString("resultBodyObject"), SimPluginDetail.class);
    }

    public void request(String deviceId) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        // The path is written out here and joined to the host taken from hostConfig.
        getDataService().post(hostConfig.getApiHost() + "/dashcamApi/getSimPluginDetail", body.toString(), this);
    }
}
