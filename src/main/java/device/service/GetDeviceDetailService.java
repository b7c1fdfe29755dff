/*
 * Fetches the full details of one device by id and maps resultBodyObject into a DeviceWholeDetail.
 * The service passes itself as the handler, so parseResponse produces the callback's value.
 */
package device.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.model.DeviceWholeDetail;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class GetDeviceDetailService extends BaseHttpCallback<DeviceWholeDetail> {

    public GetDeviceDetailService(Context context, ApiCallback<DeviceWholeDetail> callback) {
        super(context, callback);
    }

    @Override
    public DeviceWholeDetail parseResponse(JSONObject o) {
        // Reads resultBodyObject as text and maps it with fastjson.
        return JSON.parseObject(o.optString("resultBodyObject"), DeviceWholeDetail.class);
    }

    public void getDeviceDetail(String deviceId) {
        TokenRequestBody requestBody = new TokenRequestBody(context);
        requestBody.addParam("deviceId", deviceId);
        // The token-bearing body carries only the deviceId.
        getDataService().post(hostConfig.getApiHost() + "/offlineDeviceApi/V2/getDeviceDetail", requestBody.toString(), this);
    }
}
