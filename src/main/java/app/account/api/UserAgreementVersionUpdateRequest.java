/*
 * Sends an agreement version number to the server's update endpoint and reports the result as a
 * Boolean.
 */
package app.account.api;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class UserAgreementVersionUpdateRequest extends BaseHttpCallback<Boolean> {

    public UserAgreementVersionUpdateRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject jsonObject) {
        // Any reply that reaches parsing counts as success; its content is not read.
        return true;
    }

    public void requestUserAgreementVersionUpdate(int agreementVersion) {
        TokenRequestBody body = new TokenRequestBody(context);
        // The version number is sent as given, with no range check here.
        body.addParam("agreementVersion", agreementVersion);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/updateUserAgreementVersion", body.toString(), this);
    }
}
