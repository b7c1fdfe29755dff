/*
 * Creates an account from a phone number or e-mail address, its verification code and a password,
 * and hands back the new account's token.
 */
package api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

/**
 * Sends the sign-up request and turns the reply into the new account's UserToken.
 */
public class RegisterRequest extends BaseHttpCallback<UserToken> {

    public RegisterRequest(Context context, ApiCallback<UserToken> callback) {
        super(context, callback);
    }

    @Override
    public UserToken parseResponse(JSONObject jsonObject) {
        // With no "resultBodyObject" in the reply, null is handed on as the token.
        JSONObject body = jsonObject.optJSONObject("resultBodyObject");
        // fastjson fills UserToken from the body object's fields.
        return body == null ? null : JSON.parseObject(body.toString(), UserToken.class);
    }

    public void execute(String account, int accountType, String password, String verifyCode, boolean subscribed) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("account", account);
        body.addParam("accountType", accountType);
        body.addParam("password", password);
        body.addParam("verifyCode", verifyCode);
        // The subscribed flag is sent as given, next to the account fields.
        body.addParam("subscribed", subscribed);
        // This object is passed as the request's callback, so the reply comes back through the
        // parseResponse above.
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/register", body.toString(), this);
    }
}
