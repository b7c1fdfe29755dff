/*
 * Uploads statistics gathered for one offline device to the server. reportStatistics posts the
 * device id and a content string in a token-bearing body, with this object as the handler.
 * parseResponse ignores the reply body and always returns true.
 */
package com.mibetro.powerstation.interactor.offlineDeviceApi;

import android.content.Context;

import callback.ApiCallback;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

public class ReportDeviceStatistics extends BaseHttpCallback<Boolean> {
    public ReportDeviceStatistics(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject msg) {
        return true;
    }


    public void reportStatistics(String deviceId, String content) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        // content goes out as a single string parameter, so the caller must serialize it
        // beforehand.
        body.addParam("content", content);
        getDataService().post(configProvider.getApiHost() + "/offlineDeviceApi/V2/reportOfflineDeviceStatistics",
                body.toString(), this);
    }
}
