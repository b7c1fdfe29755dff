/*
 * Unlinks a device from an account car by posting both ids in a token-bearing body. Any reply that
 * reaches parseResponse is treated as success.
 */
package device.service;

import android.content.Context;

import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class DebindAccountCarService extends BaseHttpCallback<Boolean> {

    public DebindAccountCarService(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject o) {
        // The reply body is never read.
        return true;
    }

    public void debindAccountCar(String deviceId, long accountCarId) {
        TokenRequestBody requestBody = new TokenRequestBody(context);
        requestBody.addParam("deviceId", deviceId);
        requestBody.addParam("accountCarId", accountCarId);
        // Unlike binding, no bindType is sent; the pair of ids alone names the link.
        getDataService().post(hostConfig.getApiHost() + "/offlineDeviceApi/V2/debindOfflineDeviceAccountCar", requestBody.toString(), this);
    }
}
