/*
 * Asks for a refreshed download link by posting a token request body to the refreshDownloadUrl
 * endpoint on the AppContext host. parseResponse maps the resultBodyObject string field to
 * AccountDataDownload with fastjson, the same result type the create and fetch tasks use.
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

public class RefreshDownloadUrlTask extends BaseHttpCallback<AccountDataDownload> {

    public RefreshDownloadUrlTask(Context context, ApiCallback<AccountDataDownload> callback) {
        super(context, callback);
    }

    @Override
    public AccountDataDownload parseResponse(JSONObject object) {
        return JSON.parseObject(object.optString("resultBodyObject"), AccountDataDownload.class);
    }

    public void execute() {
        TokenRequestBody body = new TokenRequestBody(context);
        getDataService().post(AppContext.getInstance().getHost()
                + "/userDataSecurityApi/refreshDownloadUrl", body.toString(), this);
    }

}
