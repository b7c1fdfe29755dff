/*
 * Sends the same request as AdvertHomeHeroService, to the same getValidAdvertHomeHero path with
 * the same channel, type and module fields. It differs only in parsing each element of
 * resultBodyObject into DBValidAdvertHomeHero instead of AdvertHeroItem.
 */
package app.advert;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.model.DBValidAdvertHomeHero;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import callback.ApiCallback;

public class DbAdvertHomeHeroService extends BaseHttpCallback<List<DBValidAdvertHomeHero>> {

    public DbAdvertHomeHeroService(Context context, ApiCallback<List<DBValidAdvertHomeHero>> dataLoadCallback) {
        super(context, dataLoadCallback);
    }

    @Override
    public List<DBValidAdvertHomeHero> parseResponse(JSONObject jSONObject) {
        List<DBValidAdvertHomeHero> adverts =
                JSON.parseArray(jSONObject.optString("resultBodyObject"), DBValidAdvertHomeHero.class);
        // Null from parseArray yields an empty list; a non-null result is copied into a fresh
        // ArrayList, so the returned list is never the parser's own instance.
        return adverts == null ? new ArrayList<DBValidAdvertHomeHero>() : new ArrayList<>(adverts);
    }

    public void loadAdverts() {
        TokenRequestBody tokenRequestBody = new TokenRequestBody(context);
        tokenRequestBody.setChannel(MiDrive.getInstance(context).getChannel());
        tokenRequestBody.addParam("type", MiDrive.getInstance(context).getType());
        tokenRequestBody.addParam("module", MiDrive.getInstance(context).getModule());
        // The host is read from AppContext on every call, so a changed host takes effect on the
        // next load.
        getDataService().post(
                AppContext.getInstance().getHost() + "/advertApi/getValidAdvertHomeHero",
                tokenRequestBody.toString(), this);
    }

}
