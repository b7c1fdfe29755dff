/*
 * Links a device to an account car by posting deviceId, accountCarId and bindType in a
 * token-bearing body. Any reply that reaches parseResponse counts as success.
 */
package device.service;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class BindAccountCarService extends BaseHttpCallback<Boolean> {

    public BindAccountCarService(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
        // Asks ARouter to fill any injectable fields of this instance right after the base class
        // is set up.
        ARouter.getInstance().inject(this);
    }

    @Override
    public Boolean parseResponse(JSONObject o) {
        // Ignores the body; reaching this point is treated as success.
        return true;
    }

    public void bindAccountCar(String deviceId, long accountCarId, int bindType) {
        TokenRequestBody requestBody = new TokenRequestBody(context);
        requestBody.addParam("deviceId", deviceId);
        requestBody.addParam("accountCarId", accountCarId);
        requestBody.addParam("bindType", bindType);
        // Passes this object as the handler for the reply.
        getDataService().post(hostConfig.getApiHost() + "/offlineDeviceApi/V2/offlineDeviceBindAccountCar", requestBody.toString(), this);
    }
}
