/*
 * Asks the server to send a recovery mail for an account named by email or mobile number.
 * requestRecoverMail signs the request itself instead of using a token body: it signs an identity
 * string with the channel and a server-aligned timestamp, then posts identifier, locale,
 * signature, timestamp and device uuid. parseResponse returns the reply's boolean, false when
 * absent.
 */
package app.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.utils.LocaleManager;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.midrive.base.service.DeviceUuidManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import callback.ApiCallback;
import time.CloudTime;

public class SendRecoverMailRequest extends BaseHttpCallback<Boolean> {

    private static final String TAG = "v";

    public SendRecoverMailRequest(Context context,
                                  ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject jsonObject) {
        return jsonObject.optBoolean("resultBodyObject");
    }

    /**
     * @param strName       :Email/mobile
     * @param nameType      :1 email, otherwise mobile
     * @param recoverTagIdx :sent as the request "type"
     */
    public void requestRecoverMail(String strName, int nameType, int recoverTagIdx) {

        // Subtracting the server clock offset aligns the time with the server; this one reading
        // feeds both the signature and "ts", so they always match.
        long time = System.currentTimeMillis() - CloudTime.delta;

        StringBuilder sbUnionId = new StringBuilder();
        sbUnionId.append(MiDrive.getInstance(context).getDeviceType());
        if (nameType == 1) {
            sbUnionId.append(strName);
            sbUnionId.append("null");
        } else {
            sbUnionId.append("null");
            sbUnionId.append(strName);
        }

        MibetroKeyUtils unionUtils = new MibetroKeyUtils();
        String sig = unionUtils.generateSig(MiDrive.getInstance(context).getChannel(),
                time, sbUnionId.toString());
        Locale locale = LocaleManager.instance.getLocale();
        StringBuilder sbLocale = new StringBuilder();
        sbLocale.append(locale.getLanguage());
        // The lang value is the language alone, or language_country when a country is set, such as
        // "en_US".
        if (!TextUtils.isEmpty(locale.getCountry())) {
            sbLocale.append("_").append(locale.getCountry());
        }
        JSONObject object = new JSONObject();
        try {
            object.put("channel", MiDrive.getInstance(context).getChannel());
            object.put("deviceType", MiDrive.getInstance(context).getDeviceType());
            object.put("type", recoverTagIdx);
            if (nameType == 1) {
                object.put("email", strName);
            } else {
                object.put("mobile", strName);
            }
            object.put("lang", sbLocale.toString());
            object.put("sig", sig);
            object.put("ts", time);
            object.put("uuid", DeviceUuidManager.getInstance(context).getUuid());
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        getDataService()
                .post(AppContext.getInstance().getHost() + "/accountApi/V3/sendMailToRecoverUnsubscribe", object.toString(), this);
    }
}
