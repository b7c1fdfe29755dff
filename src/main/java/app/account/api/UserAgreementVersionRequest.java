/*
 * Asks the server for the current user agreement version and returns it as an Integer.
 * requestUserAgreementVersion posts a token body with this object as the callback, and
 * parseResponse reads the number from the reply's "resultBodyObject" field.
 */
package app.account.api;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class UserAgreementVersionRequest extends BaseHttpCallback<Integer> {

    public UserAgreementVersionRequest(Context context, ApiCallback<Integer> callback) {
        super(context, callback);
    }

    @Override
    public Integer parseResponse(JSONObject jsonObject) {
        int id = 0;
        try {
            // optInt gives 0 when the field is missing or not numeric, so 0 also means no version.
            id = jsonObject.optInt("resultBodyObject");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void requestUserAgreementVersion() {
        TokenRequestBody body = new TokenRequestBody(context);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/getUserAgreementVersion", body.toString(), this);
    }
}
