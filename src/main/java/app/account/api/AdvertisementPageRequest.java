/*
 * Asks the server for an advertisement page by id and returns the reply's "resultBodyObject" as
 * text, empty when absent.
 */
package app.account.api;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class AdvertisementPageRequest extends BaseHttpCallback<String> {

    public AdvertisementPageRequest(Context context, ApiCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public String parseResponse(JSONObject jsonObject) {
        return jsonObject.optString("resultBodyObject");
    }

    public void requestAdvertisementPage(String id) {
        // Only the text after the last slash is posted, so "a/b/42" sends "42"; an id with no
        // slash has lastIndexOf -1 and is sent whole.
        getDataService().post(AppContext.getInstance().getHost() + "/advertisementApi/goAdvertisementPageByclient",
                id.substring(id.lastIndexOf("/") + 1), this);
    }
}
