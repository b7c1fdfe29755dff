/*
 * Asks the server to close the account by posting a token request body to the closeAccount
 * endpoint, with this object as callback. parseResponse ignores the JSON and returns true for
 * every response it is given, so the result holds no server data.
 */
package account.task;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class CloseAccountTask extends BaseHttpCallback<Boolean> {

    public CloseAccountTask(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject object) {
        return true;
    }

    public void execute() {
        TokenRequestBody body = new TokenRequestBody(context);
        getDataService().post(AppContext.getInstance().getHost()
                + "/userDataSecurityApi/closeAccount", body.toString(), this);
    }

}
