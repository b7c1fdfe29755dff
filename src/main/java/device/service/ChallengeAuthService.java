/*
 * Posts a device challenge to the V3 challengeAuth endpoint and maps resultBodyObject into an
 * AuthChallengeResponse. The body carries the device's Bluetooth and Wi-Fi identifiers, its ssid,
 * the challenge text and, when one is given, a DeviceSwitch. This service is also the reply
 * handler passed to post.
 */
package device.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.model.AuthChallengeResponse;
import com.mibetro.dashcam.model.DeviceSwitch;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class ChallengeAuthService extends BaseHttpCallback<AuthChallengeResponse> {

    public ChallengeAuthService(Context context, ApiCallback<AuthChallengeResponse> callback) {
        super(context, callback);
    }

    @Override
    public AuthChallengeResponse parseResponse(JSONObject o) {
        // Reads resultBodyObject as text and maps it with fastjson into an AuthChallengeResponse.
        return JSON.parseObject(o.optString("resultBodyObject"), AuthChallengeResponse.class);
    }

    public void challengeAuth(String btMac, String wifiMac, String ssid, String deviceId, String challengeBody, DeviceSwitch deviceSwitch) {
        TokenRequestBody requestBody = new TokenRequestBody(context);
        requestBody.addParam("deviceId", deviceId);
        requestBody.addParam("btMac", btMac);
        requestBody.addParam("wifiMac", wifiMac);
        requestBody.addParam("ssid", ssid);
        requestBody.addParam("challengeBody", challengeBody);
        // The DeviceSwitch is optional: with null the deviceSwitchRequestDTO key is left out
        // entirely rather than sent empty.
        if (deviceSwitch != null) {
            requestBody.addParam("deviceSwitchRequestDTO", deviceSwitch);
        }
        getDataService().post(hostConfig.getApiHost() + "/offlineDeviceApi/V3/challengeAuth", requestBody.toString(), this);
    }
}
