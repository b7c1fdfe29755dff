/*
 * Cancels a pending account closure by posting a token request body to the closeAccountCancel
 * endpoint, with this object as callback. parseResponse never reads the JSON and returns true for
 * any response passed to it.
 */
package account.task;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class CloseAccountCancelTask extends BaseHttpCallback<Boolean> {

    public CloseAccountCancelTask(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject object) {
        return true;
    }

    public void execute() {
        TokenRequestBody body = new TokenRequestBody(context);
        getDataService().post(AppContext.getInstance().getHost()
                + "/userDataSecurityApi/closeAccountCancel", body.toString(), this);
    }

}
