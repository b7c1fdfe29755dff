/*
 * Posts a statistics string for a device to the server. Any reply that reaches parseResponse
 * counts as success.
 */
package device.service;

import android.content.Context;

import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class ReportDeviceStatisticsService extends BaseHttpCallback<Boolean> {

    public ReportDeviceStatisticsService(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject o) {
        return true;
    }


    public void reportStatistics(DBDevice dbDevice, String value) {
        TokenRequestBody requestBody = new TokenRequestBody(context);
        // Only the device id is taken from dbDevice, which must be non-null.
        requestBody.addParam("deviceId", dbDevice.getDeviceId());
        // The value is sent as given under the key content.
        requestBody.addParam("content", value);
        getDataService().post(hostConfig.getApiHost() + "/offlineDeviceApi/V2/reportOfflineDeviceStatistics", requestBody.toString(), this);
    }
}
