/*
 * Loads the signed-in user's record from the server: the account and the profile are both read
 * from it and kept in UserSessionManager as the signed-in user's, so the screens that show the
 * user read the new values from there.
 */
package app.account.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.AllUserInfo;
import com.mibetro.midrive.app.model.DBAccountUser;
import com.mibetro.midrive.app.model.DBAccountUserInfo;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.service.UserSessionManager;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class UserInfoRequest extends BaseHttpCallback<AllUserInfo> {

    public UserInfoRequest(Context context, ApiCallback<AllUserInfo> callback) {
        super(context, callback);
    }

    @Override
    public AllUserInfo parseResponse(JSONObject jsonObject) {
        String record = jsonObject.optString("resultBodyObject");
        AllUserInfo allUserInfo = new AllUserInfo(JSON.parseObject(record, DBAccountUser.class),
                JSON.parseObject(record, DBAccountUserInfo.class));
        UserSessionManager.getInstance(context).update(allUserInfo.getUser(), allUserInfo.getUserInfo());
        return allUserInfo;
    }

    public void execute() {
        TokenRequestBody body = new TokenRequestBody(context);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/getUserInfo", body.toString(), this);
    }
}
