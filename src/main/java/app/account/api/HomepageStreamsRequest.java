/*
 * Loads one page of home-screen stream tips. requestHomepageStreams posts the device type, module,
 * a lastTipId and a page size in a token body, with this object as the callback. parseResponse
 * converts the "resultBodyObject" JSON array text into DBAccountHomeStreamTip objects.
 */
package app.account.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.model.DBAccountHomeStreamTip;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import callback.ApiCallback;

public class HomepageStreamsRequest extends BaseHttpCallback<List<DBAccountHomeStreamTip>> {

    /**
     * Number of tips asked for in one request, sent as "count".
     */
    public static final int PAGE_SIZE = 10;

    public HomepageStreamsRequest(Context context, ApiCallback<List<DBAccountHomeStreamTip>> callback) {
        super(context, callback);
    }

    @Override
    public List<DBAccountHomeStreamTip> parseResponse(JSONObject jsonObject) {
        String datas = jsonObject.optString("resultBodyObject");
        List<DBAccountHomeStreamTip> homeStreamTips = JSON.parseArray(datas, DBAccountHomeStreamTip.class);
        if (homeStreamTips == null) {
            return new ArrayList<>();
        }
        // The parsed list is copied into a fresh ArrayList before it is returned.
        return new ArrayList<>(homeStreamTips);
    }

    public void requestHomepageStreams(long lastTipId) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("type", MiDrive.getInstance(context).getDeviceType());
        body.addParam("module", MiDrive.getInstance(context).getModule());
        // lastTipId is forwarded unchanged; this method does no check on its value.
        body.addParam("lastTipId", lastTipId);
        body.addParam("count", PAGE_SIZE);
        getDataService().post(AppContext.getInstance().getHost() + "/homepageApi/loadHomepageStreams", body.toString(), this);
    }
}
