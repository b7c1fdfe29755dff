/*
 * Sends a device token to the server and returns the server's DeviceTokenResponse.
 * requestDeviceTokenUpdate posts the token in a token body with this object as the callback, and
 * parseResponse maps the "resultBodyObject" JSON text onto DeviceTokenResponse through fastjson.
 */
package app.account.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.DeviceTokenResponse;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class DeviceTokenUpdateRequest extends BaseHttpCallback<DeviceTokenResponse> {

    public DeviceTokenUpdateRequest(Context context, ApiCallback<DeviceTokenResponse> callback) {
        super(context, callback);
    }

    @Override
    public DeviceTokenResponse parseResponse(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.optString("resultBodyObject"), DeviceTokenResponse.class);
    }

    public void requestDeviceTokenUpdate(String deviceToken) {
        TokenRequestBody body = new TokenRequestBody(context);
        // The token string is forwarded as given; null or empty values are not filtered here.
        body.addParam("deviceToken", deviceToken);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/updateDeviceToken", body.toString(), this);
    }
}
