/*
 * Sends a statistics text for one device to the server. reportStatistics posts the device id and
 * the content string unchanged, and any response that reaches parseResponse is reported as true.
 */
package com.mibetro.tirepressure.interactor.offlineDeviceApi;

import android.content.Context;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.tirepressure.model.DBDevice;

import org.json.JSONObject;

import callback.ApiCallback;

public class ReportDeviceStatistics extends BaseHttpCallback<Boolean> {

    public ReportDeviceStatistics(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject response) {
        return true;
    }

    public void reportStatistics(DBDevice device, String content) {
        TokenRequestBody body = new TokenRequestBody(context);
        // Only the device id is taken from the DBDevice; none of its other fields are sent.
        body.addParam("deviceId", device.getDeviceId());
        body.addParam("content", content);
        String url = configProvider.getApiHost() + "/offlineDeviceApi/V2/reportOfflineDeviceStatistics";
        getDataService().post(url, body.toString(), this);
    }
}
