/*
 * Requests the valid home-hero adverts from the host and turns the reply into a list of
 * AdvertHeroItem. loadAdverts builds a token request body with channel, type and module taken from
 * the MiDrive instance, then posts it with this object passed along. parseResponse reads the
 * resultBodyObject string as a JSON array.
 */
package app.advert;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import callback.ApiCallback;

public class AdvertHomeHeroService extends BaseHttpCallback<List<AdvertHeroItem>> {

    public AdvertHomeHeroService(Context context, ApiCallback<List<AdvertHeroItem>> dataLoadCallback) {
        super(context, dataLoadCallback);
    }

    @Override
    public List<AdvertHeroItem> parseResponse(JSONObject jSONObject) {
        List<AdvertHeroItem> items =
                JSON.parseArray(jSONObject.optString("resultBodyObject"), AdvertHeroItem.class);
        // A null parse result becomes an empty list, so callers get a new ArrayList either way and
        // need no null check.
        return items == null ? new ArrayList<AdvertHeroItem>() : new ArrayList<>(items);
    }

    public void loadAdverts() {
        TokenRequestBody tokenRequestBody = new TokenRequestBody(context);
        tokenRequestBody.setChannel(MiDrive.getInstance(context).getChannel());
        tokenRequestBody.addParam("type", MiDrive.getInstance(context).getType());
        tokenRequestBody.addParam("module", MiDrive.getInstance(context).getModule());
        getDataService().post(
                AppContext.getInstance().getHost() + "/advertApi/getValidAdvertHomeHero",
                tokenRequestBody.toString(), this);
    }

}
