/*
 * Asks the backend to send a sign-in verification code to a phone number.
 */
package d2;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class VerificationCodeRequest extends BaseHttpCallback<String> {
    /** The action of a code that signs in (1 registers, 2 resets the password). */
    public static final int ACTION_LOGIN = 3;

    public VerificationCodeRequest(Context context, ApiCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public String parseResponse(JSONObject jsonObject) {
        return jsonObject.optString("resultBodyObject");
    }

    public void requestCode(String phone) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("account", phone);
        body.addParam("accountType", AppUtils.ACCOUNT_TYPE_PHONE);
        body.addParam("action", ACTION_LOGIN);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/sendVerifyCode", body.toString(), this);
    }
}
