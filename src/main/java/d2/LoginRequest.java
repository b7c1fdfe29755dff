/*
 * Signs in with a phone number and the verification code sent to it, and hands back the account's
 * token.
 */
package d2;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class LoginRequest extends BaseHttpCallback<UserToken> {

    public LoginRequest(Context context, ApiCallback<UserToken> callback) {
        super(context, callback);
    }

    /**
     * Reads "resultBodyObject" as a JSON object and maps it to a UserToken with fastjson. If the
     * key is missing or is not an object, optJSONObject gives null and the result is null.
     */
    @Override
    public UserToken parseResponse(JSONObject jsonObject) {
        JSONObject body = jsonObject.optJSONObject("resultBodyObject");
        return body == null ? null : JSON.parseObject(body.toString(), UserToken.class);
    }

    /**
     * Posts the phone as a phone-type account along with the code it was sent. The reply comes
     * back through this object's parseResponse and on to the ApiCallback passed to the
     * constructor.
     */
    public void login(String phone, String code) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("account", phone);
        body.addParam("accountType", AppUtils.ACCOUNT_TYPE_PHONE);
        body.addParam("verifyCode", code);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/quickLogin", body.toString(), this);
    }
}
