/*
 * Fetches a list of EdogStatus entries. The request carries only the token fields, and the result
 * is read from resultBodyObject.configList.
 */
package device.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.model.EdogStatus;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ApiCallback;

public class GetEdogConfigService extends BaseHttpCallback<List<EdogStatus>> {

    public GetEdogConfigService(Context context, ApiCallback<List<EdogStatus>> callback) {
        super(context, callback);
    }

    @Override
    public List<EdogStatus> parseResponse(JSONObject o) {
        try {
            // getJSONObject throws JSONException when resultBodyObject is missing or is not an
            // object. The exception is printed and an empty list is returned, so the caller never
            // gets an exception from this path.
            return JSON.parseArray(o.getJSONObject("resultBodyObject").optString("configList"), EdogStatus.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void getEdogConfig() {
        TokenRequestBody requestBody = new TokenRequestBody(context);
        // No parameters are added; the body holds only what TokenRequestBody supplies.
        getDataService().post(hostConfig.getApiHost() + "/offlineDeviceApi/V2/getEdogConfig", requestBody.toString(), this);
    }
}
