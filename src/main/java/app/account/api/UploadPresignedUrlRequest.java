/*
 * Requests a presigned upload target for a given upload type. requestUploadPresignedUrl posts the
 * uploadType in a token body with this object as the callback, and parseResponse maps the
 * "resultBodyObject" JSON text onto an UploadAvatarS3Token through fastjson.
 */
package app.account.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.model.UploadAvatarS3Token;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class UploadPresignedUrlRequest extends BaseHttpCallback<UploadAvatarS3Token> {

    private static final String TAG = "t";

    public UploadPresignedUrlRequest(Context context, ApiCallback<UploadAvatarS3Token> callback) {
        super(context, callback);
    }

    @Override
    public UploadAvatarS3Token parseResponse(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.optString("resultBodyObject"), UploadAvatarS3Token.class);
    }

    public void requestUploadPresignedUrl(int uploadType) {
        TokenRequestBody body = new TokenRequestBody(context);
        // uploadType is the only parameter added; the caller chooses its value.
        body.addParam("uploadType", uploadType);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V3/s3GetUploadPresignedUrl", body.toString(), this);
    }

}
