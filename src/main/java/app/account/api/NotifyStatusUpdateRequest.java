/*
 * Sets notifications in a list to status "2" on the server and returns the reply's boolean.
 * requestNotifyStatusUpdate fills a NotifyUpdateStatusRequsetBody, converts it to a fastjson
 * object and merges its fields into a token body before posting.
 */
package app.account.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.NotifyUpdateStatusRequsetBody;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import java.util.List;

import org.json.JSONObject;

import callback.ApiCallback;

public class NotifyStatusUpdateRequest extends BaseHttpCallback<Boolean> {

    public NotifyStatusUpdateRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject jsonObject) {
        return jsonObject.optBoolean("resultBodyObject");
    }

    public void requestNotifyStatusUpdate(List<Long> notifyList) {
        TokenRequestBody body = new TokenRequestBody(context);
        NotifyUpdateStatusRequsetBody notifyUpdateStatusRequsetBody =new NotifyUpdateStatusRequsetBody();
        // Every id in the list gets the same fixed status "2"; no other status can be sent from
        // here.
        notifyUpdateStatusRequsetBody.setStatus("2");
        notifyUpdateStatusRequsetBody.setListId(notifyList);
        // JSON.toJSON turns the bean into a fastjson JSONObject, whose fields are then added to
        // the token body.
        body.addParams((com.alibaba.fastjson.JSONObject) JSON.toJSON(notifyUpdateStatusRequsetBody));
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/updateNotifyStatus", body.toString(), this);
    }

}
