/*
 * Downloads the statistics the server holds for one offline device. getOfflineStatistics posts the
 * device id in a token-bearing body, with this object as the handler. parseResponse decodes
 * resultBodyObject into a DeviceStatisticsResult wrapper and returns only its content.
 */
package com.mibetro.powerstation.interactor.offlineDeviceApi;

import android.content.Context;

import callback.ApiCallback;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.powerstation.model.DeviceStatistics;
import com.mibetro.powerstation.model.DeviceStatisticsResult;

import org.json.JSONObject;

public class DeviceStatistics2 extends BaseHttpCallback<DeviceStatistics> {
    public DeviceStatistics2(Context context, ApiCallback<DeviceStatistics> callback) {
        super(context, callback);
    }


    public void getOfflineStatistics(String deviceId) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("deviceId", deviceId);
        getDataService().post(configProvider.getApiHost() + "/offlineDeviceApi/V2/getOfflineDeviceStatistics",
                body.toString(), this);
    }

    @Override
    public DeviceStatistics parseResponse(JSONObject msg) {
        DeviceStatisticsResult statisticsResult = JsonUtils.fromJson(msg.optString("resultBodyObject"), DeviceStatisticsResult.class);
        // When JsonUtils gives back null, this returns null instead of calling getContent, so
        // callers must accept a null statistics value.
        if (statisticsResult == null) {
            return null;
        }
        return statisticsResult.getContent();
    }

}
