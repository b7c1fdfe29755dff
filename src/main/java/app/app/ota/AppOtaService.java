/*
 * Asks the server whether a newer app build exists. checkAppUpdate fills a token request body with
 * the channel, device type and module from MiDrive, the installed version name and a fixed
 * baseSubversion, then posts it with this object as the callback; parseResponse maps
 * resultBodyObject to AppOtaInfo.
 */
package app.app.ota;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.model.AppOtaInfo;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;

public class AppOtaService extends BaseHttpCallback<AppOtaInfo> {
    public AppOtaService(Context context, ApiCallback<AppOtaInfo> callback) {
        super(context, callback);
    }

    @Override
    public AppOtaInfo parseResponse(JSONObject response) {
        return JSON.parseObject(response.optString("resultBodyObject"), AppOtaInfo.class);
    }

    public void checkAppUpdate() {
        TokenRequestBody token = new TokenRequestBody(context);
        token.setChannel(MiDrive.getInstance(context).getChannel());
        token.addParam("deviceType", MiDrive.getInstance(context).getDeviceType());
        token.addParam("deviceModule", MiDrive.getInstance(context).getDeviceModule());
        token.addParam("baseVersion", getVersionName());
        token.addParam("baseSubversion", "a");

        getDataService().post(AppContext.getInstance().getHost() + "/versionApi/V2/checkNewRomFromApp", token.toString(), this);
    }

    private String getVersionName() {
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Keeps only the part before the first '+', e.g. 3.2.1+build7 gives 3.2.1; a name
            // without '+' is kept whole.
            versionName = info.versionName.split("\\+")[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
