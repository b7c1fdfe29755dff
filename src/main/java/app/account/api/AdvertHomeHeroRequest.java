/*
 * Fetches the home-screen hero adverts and turns each reply entry into a DBValidAdvertHomeHero.
 * requestAdvertHomeHero builds a token body with the app's channel, device type and module, then
 * posts it with this object as the callback. parseResponse walks the "resultBodyObject" array and
 * keeps every entry it can read.
 */
package app.account.api;

import android.content.Context;

import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.model.DBValidAdvertHomeHero;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.ApiCallback;

public class AdvertHomeHeroRequest extends BaseHttpCallback<List<DBValidAdvertHomeHero>> {

    public AdvertHomeHeroRequest(Context context, ApiCallback<List<DBValidAdvertHomeHero>> callback) {
        super(context, callback);
    }

    @Override
    public List<DBValidAdvertHomeHero> parseResponse(JSONObject jsonObject) {
        List<DBValidAdvertHomeHero> validAdvertHomeHeroList = new ArrayList<>();
        DBValidAdvertHomeHero data;
        JSONArray jsonArray = jsonObject.optJSONArray("resultBodyObject");
        // A missing or empty array yields an empty list, never null.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // An element that is not a JSON object throws here and is skipped, so the loop
                    // still keeps the remaining entries.
                    JSONObject object = jsonArray.getJSONObject(i);
                    data = new DBValidAdvertHomeHero();
                    // The reply's "redirUrl" is stored as the link URL; absent string fields
                    // become empty strings through optString.
                    data.setLinkUrl(object.optString("redirUrl"));
                    data.setPicUrl(object.optString("picUrl"));
                    data.setTitle(object.optString("title"));
                    data.setAdvertisementId(object.optString("advertisementId"));
                    validAdvertHomeHeroList.add(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return validAdvertHomeHeroList;
    }

    public void requestAdvertHomeHero() {
        TokenRequestBody body = new TokenRequestBody(context);
        body.setChannel(MiDrive.getInstance(context).getChannel());
        body.addParam("type", MiDrive.getInstance(context).getDeviceType());
        body.addParam("module", MiDrive.getInstance(context).getModule());
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V2/getValidAdvertHomeHero", body.toString(), this);
    }
}
