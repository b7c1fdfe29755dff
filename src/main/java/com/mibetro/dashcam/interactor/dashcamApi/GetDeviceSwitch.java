/*
 * Posts deviceId in a TokenRequestBody to the device-switch path. The object is also the HTTP
 * callback, so parseResponse turns resultBodyObject into a DeviceSwitch for the ApiCallback.
 */
package com.mibetro.dashcam.interactor.dashcamApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

/**
 * Reads a camera's alarm-video upload switches from the server.
 */
public class GetDeviceSwitch extends BaseHttpCallback<DeviceSwitch> {

    public GetDeviceSwitch(Context context, ApiCallback<DeviceSwitch> callback) {
        super(context, callback);
    }

    @Override
    public DeviceSwitch parseResponse(JSONObject o) {
        // The field is read as JSON text by org.json and then parsed a second time with fastjson
        // into the model.
        return JSON.parseObject(o.optString("resultBodyObject"), DeviceSwitch.class);
    }

    public void execute(String deviceId) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        // This instance is passed as the callback, so the reply comes back to parseResponse.
        getDataService().post(hostConfig.getApiHost() + DashCamConstants.PathGetDeviceSwitch, body.toString(), this);
    }
}
