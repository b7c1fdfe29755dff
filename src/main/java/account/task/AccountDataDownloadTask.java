/*
 * Requests the account data download record from the AppContext host's accountDataDownload
 * endpoint. execute posts a fresh token request body with this object as callback. parseResponse
 * reads the resultBodyObject field as a JSON string and maps it to AccountDataDownload with
 * fastjson.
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

public class AccountDataDownloadTask extends BaseHttpCallback<AccountDataDownload> {

    public AccountDataDownloadTask(Context context, ApiCallback<AccountDataDownload> callback) {
        super(context, callback);
    }

    @Override
    public AccountDataDownload parseResponse(JSONObject object) {
        return JSON.parseObject(object.optString("resultBodyObject"), AccountDataDownload.class);
    }

    public void execute() {
        TokenRequestBody body = new TokenRequestBody(context);
        getDataService().post(AppContext.getInstance().getHost()
                + "/userDataSecurityApi/accountDataDownload", body.toString(), this);
    }

}
