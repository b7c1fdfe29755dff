/*
 * Renames a device by posting its offline id and a new nickname to the V3 endpoint. Any reply that
 * reaches parseResponse counts as success.
 */
package device.service;

import android.content.Context;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class UpdateDeviceDetailService extends BaseHttpCallback<Boolean> {

    public UpdateDeviceDetailService(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject o) {
        return true;
    }

    public void updateDeviceDetail(String offlineDeviceId, String deviceNickName) {
        TokenRequestBody requestBody = new TokenRequestBody(context);
        // The key is offlineDeviceId, not deviceId as in the other device calls.
        requestBody.addParam("offlineDeviceId", offlineDeviceId);
        requestBody.addParam("deviceNickName", deviceNickName);
        getDataService().post(hostConfig.getApiHost() + "/offlineDeviceApi/V3/updateDeviceDetail", requestBody.toString(), this);
    }
}
