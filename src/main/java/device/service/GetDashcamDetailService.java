/*
 * Fetches a dashcam snapshot by device id from the dashcamApi path, not the offlineDeviceApi path,
 * and maps resultBodyObject into a DeviceSnapShot.
 */
package device.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.model.DeviceSnapShot;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class GetDashcamDetailService extends BaseHttpCallback<DeviceSnapShot> {

    public GetDashcamDetailService(Context context, ApiCallback<DeviceSnapShot> callback) {
        super(context, callback);
    }

    @Override
    public DeviceSnapShot parseResponse(JSONObject o) {
        // Reads resultBodyObject as text and maps it with fastjson onto DeviceSnapShot.
        return JSON.parseObject(o.optString("resultBodyObject"), DeviceSnapShot.class);
    }

    public void getDashcamDetail(String deviceId) {
        TokenRequestBody requestBody = new TokenRequestBody(context);
        requestBody.addParam("deviceId", deviceId);
        getDataService().post(hostConfig.getApiHost() + "/dashcamApi/getDashcamDetail", requestBody.toString(), this);
    }
}
