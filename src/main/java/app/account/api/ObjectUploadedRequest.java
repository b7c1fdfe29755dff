/*
 * Reports to the server that an object has been uploaded to a presigned URL. requestObjectUploaded
 * posts the object key, presigned URL, MD5 checksum and upload type in one token body with this
 * object as the callback; parseResponse returns the reply's "resultBodyObject" as text, empty when
 * absent.
 */
package app.account.api;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class ObjectUploadedRequest extends BaseHttpCallback<String> {

    private static final String TAG = "u";

    public ObjectUploadedRequest(Context context, ApiCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public String parseResponse(JSONObject jsonObject) {
        return jsonObject.optString("resultBodyObject");
    }

    public void requestObjectUploaded(String objectKey, String presignedUrl, String md5, int uploadType) {
        TokenRequestBody body = new TokenRequestBody(context);
        body.addParam("objectKey", objectKey);
        body.addParam("presignedUrl", presignedUrl);
        body.addParam("md5", md5);
        body.addParam("uploadType", uploadType);
        getDataService().post(AppContext.getInstance().getHost() + "/accountApi/V3/s3ObjectUploaded", body.toString(), this);
    }
}
