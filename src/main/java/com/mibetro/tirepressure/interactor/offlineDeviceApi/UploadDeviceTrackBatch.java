/*
 * Uploads a batch of stored status histories for one device in a single POST. uploadTrackBatch
 * turns each DBDeviceHistory into its start timestamp plus its bytes as a JSON array string. It
 * sends them as trackList with eventType 1.
 */
package com.mibetro.tirepressure.interactor.offlineDeviceApi;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.tirepressure.model.DBDeviceHistory;

import org.json.JSONObject;

import callback.ApiCallback;

public class UploadDeviceTrackBatch extends BaseHttpCallback<Boolean> {

    public UploadDeviceTrackBatch(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject response) {
        return true;
    }

    public void uploadTrackBatch(DBDeviceHistory... dbDeviceHistory) {
        // Having nothing to send counts as success: an empty array or a null first element reports
        // true without any request.
        if (dbDeviceHistory.length < 1 || dbDeviceHistory[0] == null) {
            this.callback.onResponse(true);
            return;
        }

        TokenRequestBody body = new TokenRequestBody(context);
        // The device id comes from the first entry only; the ids of later entries are never read.
        body.addParam("deviceId", dbDeviceHistory[0].getDeviceId());
        body.addParam("eventType", 1);
        JSONArray dataArray = new JSONArray();
        for (DBDeviceHistory item : dbDeviceHistory) {
            // The loop stops at the first null, so [a, b, null, c] uploads only a and b.
            if (item == null)  break;

            com.alibaba.fastjson.JSONObject historyJson = new com.alibaba.fastjson.JSONObject();
            historyJson.put("startTs", item.getStartTs());
            JSONArray jsonArray = new JSONArray();
            if (item.getData() != null && item.getData().length > 0) {
                // Bytes are added as signed numbers, so data {1, -2} becomes the content string
                // "[1,-2]". Null or empty data gives "[]".
                for (byte byteData : item.getData()) {
                    jsonArray.add(byteData);
                }
            }
            historyJson.put("content", jsonArray.toString());
            dataArray.add(historyJson);
        }
        body.addParam("trackList", dataArray);
        String url = configProvider.getApiHost() + "/offlineDeviceApi/V2/uploadDeviceStatusTrackBatch";
        getDataService().post(url, body.toString(), this);
    }

}
