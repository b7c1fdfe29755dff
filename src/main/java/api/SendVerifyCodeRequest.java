/*
 * Asks the backend to send a verification code to a phone number or e-mail address, for
 * registering (action 1) or resetting the password (action 2). The reply tells how many seconds
 * must pass before another code can be sent; that number goes to the interval consumer.
 */
package api;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.midrive.base.utils.Logger;

import org.json.JSONObject;

import callback.ApiCallback;
import functions.RxConsumer;

public class SendVerifyCodeRequest extends BaseHttpCallback<String> {
    private final RxConsumer<Long> intervalConsumer;

    public SendVerifyCodeRequest(Context context, ApiCallback<String> callback, RxConsumer<Long> intervalConsumer) {
        super(context, callback);
        this.intervalConsumer = intervalConsumer;
    }

    @Override
    public String parseResponse(JSONObject jsonObject) {
        JSONObject body = jsonObject.optJSONObject("resultBodyObject");
        if (intervalConsumer != null) {
            try {
                intervalConsumer.accept(body == null ? 0L : body.optLong("interval"));
            } catch (Exception e) {
                Logger.error("SendVerifyCodeRequest", e);
            }
        }
        return body == null ? null : body.toString();
    }

    public void execute(String account, int accountType, int action) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("account", account);
        body.addParam("accountType", accountType);
        body.addParam("action", action);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/sendVerifyCode", body.toString(), this);
    }
}
