/*
 * One page of the account's device lists for the home tab: the car devices and the offline
 * devices, each from a bind time on (null: from the newest) and at most so many; a size of 0 leaves
 * that list out.
 */
package request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.AccountDeviceDataPage;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class AccountDeviceDataRequest extends BaseHttpCallback<AccountDeviceDataPage> {

    public AccountDeviceDataRequest(Context context, ApiCallback<AccountDeviceDataPage> callback) {
        super(context, callback);
    }

    @Override
    public AccountDeviceDataPage parseResponse(JSONObject response) {
        AccountDeviceDataPage page = JSON.parseObject(response.optString("resultBodyObject"), AccountDeviceDataPage.class);
        return page != null ? page : new AccountDeviceDataPage();
    }

    public void load(Long cardBindTimeBegin, int cardSize, Long offlineBindTimeBegin, int offlineSize) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("cardBindTimeBegin", cardBindTimeBegin);
        body.addParam("cardSize", cardSize);
        body.addParam("offlineBindTimeBegin", offlineBindTimeBegin);
        body.addParam("offlineSize", offlineSize);
        getDataService().post(configProvider.getApiHost() + "/accountApi/getAccountDeviceData", body.toString(), this);
    }
}
