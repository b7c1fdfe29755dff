/*
 * Uploads statistics text for one device. reportStatistics takes the id from the DBDevice and
 * posts it with the content string in a token-bearing body, and parseResponse reports true for any
 * reply without reading it.
 */
package com.mibetro.airpurifier.interactor.offlineDeviceApi;

import android.content.Context;

import com.mibetro.airpurifier.model.DBDevice;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class ReportStatisticsApi extends BaseHttpCallback<Boolean> {

    public ReportStatisticsApi(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject responseObject) {
        return true;
    }

    public void reportStatistics(DBDevice device, String content) {
        TokenRequestBody rb = new TokenRequestBody(context);
        rb.addParam("deviceId",device.getDeviceId());
        // content is sent exactly as the caller passed it.
        rb.addParam("content",content);
        getDataService().postJson(urlConfig.getBaseUrl() + "/offlineDeviceApi/V2/reportOfflineDeviceStatistics", rb.toString(), this);
    }
}
