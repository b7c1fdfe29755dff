/*
 * Sets a new password for an account after checking the verification code sent to it.
 */
package api;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class ResetPasswordRequest extends BaseHttpCallback<String> {

    public ResetPasswordRequest(Context context, ApiCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public String parseResponse(JSONObject jsonObject) {
        // optString gives "" when the reply has no "resultBodyObject", so the caller gets an empty
        // string rather than null.
        return jsonObject.optString("resultBodyObject");
    }

    /**
     * Takes the same fields as sign-up, without the subscribed flag.
     */
    public void execute(String account, int accountType, String password, String verifyCode) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("account", account);
        body.addParam("accountType", accountType);
        body.addParam("password", password);
        body.addParam("verifyCode", verifyCode);
        // This object is passed as the callback, so the reply reaches parseResponse.
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/resetPassword", body.toString(), this);
    }
}
