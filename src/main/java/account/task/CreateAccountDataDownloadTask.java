/*
 * Asks the server to create an account data download. execute posts a new token request body to
 * the createAccountDataDownload endpoint on the AppContext host. parseResponse turns the
 * resultBodyObject string field into an AccountDataDownload using fastjson, the same shape the
 * other download tasks return.
 */
package account.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.AccountDataDownload;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class CreateAccountDataDownloadTask extends BaseHttpCallback<AccountDataDownload> {

    public CreateAccountDataDownloadTask(Context context, ApiCallback<AccountDataDownload> callback) {
        super(context, callback);
    }

    @Override
    public AccountDataDownload parseResponse(JSONObject object) {
        return JSON.parseObject(object.optString("resultBodyObject"), AccountDataDownload.class);
    }

    public void execute() {
        TokenRequestBody body = new TokenRequestBody(context);
        getDataService().post(AppContext.getInstance().getHost()
                + "/userDataSecurityApi/createAccountDataDownload", body.toString(), this);
    }

}
