/*
 * Asks the server whether a newer firmware build exists for one device, and stores the answer
 * through DeviceOtaManager. checkNewRom records the device id. It then either answers at once from
 * a stored record under five seconds old or posts the query with this object as the callback.
 * parseResponse stamps the recorded id on the parsed result and returns the record that
 * saveOtaInfo hands back.
 */
package ota;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.powerstation.manager.DeviceOtaManager;
import com.mibetro.powerstation.model.DBDeviceOtaInfo;

import org.json.JSONObject;

import callback.ApiCallback;

public class DeviceOtaService extends BaseHttpCallback<DBDeviceOtaInfo> {
    private DeviceOtaManager otaManager;

    /**
     * Set by checkNewRom and read later in parseResponse. A reply is stamped with whatever id is
     * stored when it is parsed, which is the id of the most recent call.
     */
    private String deviceId;

    public DeviceOtaService(Context context, ApiCallback<DBDeviceOtaInfo> apiCallback) {
        super(context, apiCallback);
        otaManager = DeviceOtaManager.getInstance(context);
    }

    @Override
    public DBDeviceOtaInfo parseResponse(JSONObject json) {
        DBDeviceOtaInfo dbDeviceOtaInfo = JSON.parseObject(
                json.optString("resultBodyObject"),
                DBDeviceOtaInfo.class);
        if (dbDeviceOtaInfo != null) {
            dbDeviceOtaInfo.setDeviceId(deviceId);
            // The saved record replaces the parsed one, so callers receive whatever saveOtaInfo
            // returns.
            dbDeviceOtaInfo = otaManager.saveOtaInfo(dbDeviceOtaInfo);
        }
        return dbDeviceOtaInfo;
    }

    public void checkNewRom(Long deviceChannel, Integer deviceType, Integer deviceModule, String deviceId,
                            String baseVersion, String baseSubversion) {
        this.deviceId = deviceId;

        // Reuse the cached result if it was queried less than 5 seconds ago
        DBDeviceOtaInfo dbDeviceOtaInfo = otaManager.getByDeviceId(deviceId);
        // Example: a record whose queryTime is 3000 ms in the past goes straight to
        // callback.onResponse with no request. At 6000 ms, or with a null queryTime, the server is
        // queried.
        if (dbDeviceOtaInfo != null && dbDeviceOtaInfo.getQueryTime() != null && (System.currentTimeMillis() - dbDeviceOtaInfo.getQueryTime()) < 5000L) {
            callback.onResponse(dbDeviceOtaInfo);
        } else {
            TokenRequestBody tokenRequestBody = new TokenRequestBody(context);
            // Channel, type and module are sent together only when deviceType is set.
            // deviceChannel or deviceModule may still be null when added.
            if (deviceType != null) {
                tokenRequestBody.addParam("deviceChannel", deviceChannel);
                tokenRequestBody.addParam("deviceType", deviceType);
                tokenRequestBody.addParam("deviceModule", deviceModule);
            }
            tokenRequestBody.addParam("deviceId", deviceId);
            tokenRequestBody.addParam("baseVersion", baseVersion);
            tokenRequestBody.addParam("baseSubversion", baseSubversion);
            getDataService().post(configProvider.getHost() + "/versionApi/V2/checkNewRomFromApp",
                    tokenRequestBody.toString(), this);
        }
    }

}
