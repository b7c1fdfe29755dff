/*
 * Creates an account for a third-party sign-in: the key token the sign-in handed out, its type and
 * the password the user chose; hands back the new account's token.
 */
package request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class RegisterAccountTask extends BaseHttpCallback<UserToken> {

    public RegisterAccountTask(Context context, ApiCallback<UserToken> callback) {
        super(context, callback);
    }

    @Override
    public UserToken parseResponse(JSONObject jsonObject) {
        JSONObject body = jsonObject.optJSONObject("resultBodyObject");
        return body == null ? null : JSON.parseObject(body.toString(), UserToken.class);
    }

    public void register(String keyToken, int oauthType, String password) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("keyToken", keyToken);
        body.addParam("oauthType", oauthType);
        body.addParam("password", password);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/oauthRegister", body.toString(), this);
    }
}
