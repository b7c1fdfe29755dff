/*
 * Posts deviceId, the overall upload flag and the per-event detail list in one TokenRequestBody.
 * It answers with the boolean held in resultBodyObject.
 */
package com.mibetro.dashcam.interactor.dashcamApi;

import android.content.Context;

import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import java.util.List;

import callback.ApiCallback;

/**
 * Saves a camera's alarm-video upload switches on the server: the overall flag and, per event
 * type, the cameras to upload from.
 */
public class SetDeviceSwitch extends BaseHttpCallback<Boolean> {

    public SetDeviceSwitch(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject o) {
        // optBoolean gives false when the field is missing or not a boolean, or the text
        // "true"/"false", so a reply without it reads as not saved.
        return o.optBoolean("resultBodyObject");
    }

    public void execute(String deviceId, Boolean monitorVedioUpload, List<DeviceSwitch.SwitchDetail> details) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        // The flag is a boxed Boolean, and the detail list is added as it stands; the shown code
        // does not check either of them.
        body.addParam("monitorVedioUpload", monitorVedioUpload);
        body.addParam("details", details);
        getDataService().post(hostConfig.getApiHost() + DashCamConstants.PathSetDeviceSwitch, body.toString(), this);
    }
}
