/*
 * Requests one advertisement from the server and turns the reply into an Advertisement.
 * requestAdvertisement posts a token request body carrying the advertisementId and passes this
 * object as the callback. parseResponse binds the reply's resultBodyObject field to Advertisement
 * with fastjson.
 */
package advertisement;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.Advertisement;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

/**
 * 广告服务
 */
public class AdvertisementService extends BaseHttpCallback<Advertisement> {


    public AdvertisementService(Context context, ApiCallback<Advertisement> apiCallback) {
        super(context, apiCallback);
    }

    @Override
    public Advertisement parseResponse(JSONObject json) {
        return JSON.parseObject(
                json.optString("resultBodyObject"),
                Advertisement.class);
    }

    public void requestAdvertisement(String advertisementId) {
        TokenRequestBody tokenRequestBody = new TokenRequestBody(context);
        tokenRequestBody.addParam("advertisementId", advertisementId);
        // The host is read from AppContext at each call, so a changed host applies to the next
        // request.
        getDataService().post(AppContext.getInstance().getHost() + "/advertisementApi/loadAdvertisement",
                tokenRequestBody.toString(),this);
    }


}
