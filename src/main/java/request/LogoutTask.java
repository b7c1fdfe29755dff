/*
 * Ends the signed-in session on the backend: the access token in the request body stops working.
 */
package request;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class LogoutTask extends BaseHttpCallback<Boolean> {

    public LogoutTask(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject object) {
        return true;
    }

    public void execute() {
        TokenRequestBody body = new TokenRequestBody(context);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/logout", body.toString(), this);
    }
}
