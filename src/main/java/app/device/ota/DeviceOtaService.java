/*
 * Checks the server for newer device firmware and keeps the answer per device. checkNewRom hands a
 * stored result under five seconds old straight to the callback; otherwise it posts a token
 * request body with this object as the HTTP callback. parseResponse then reads resultBodyObject,
 * tags it with the deviceId set by checkNewRom and stores it through DeviceOtaInfoManager.
 */
package app.device.ota;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.airpurifier.manager.DeviceOtaInfoManager;
import com.mibetro.airpurifier.model.DBDeviceOtaInfo;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import callback.ApiCallback;
import util.ChannelUtils;

public class DeviceOtaService extends BaseHttpCallback<DBDeviceOtaInfo> {

    private DeviceOtaInfoManager deviceManager;
    /**
     * Written by checkNewRom and read later in parseResponse; it holds the id of the most recent
     * check.
     */
    private String deviceId;

    public DeviceOtaService(Context ctx, ApiCallback<DBDeviceOtaInfo> callback) {
        super(ctx, callback);
        deviceManager = DeviceOtaInfoManager.getInstance(ctx);
    }

    @Override
    public DBDeviceOtaInfo parseResponse(JSONObject response) {
        DBDeviceOtaInfo info = JSON.parseObject(response.optString("resultBodyObject"), DBDeviceOtaInfo.class);
        if (info != null) {
            info.setDeviceId(deviceId);
            // Returns what the manager stored rather than the parsed object, so callers get the
            // saved record.
            info = deviceManager.saveOtaInfo(info);
        }
        return info;
    }

    public void checkNewRom(Long channel, Integer deviceType, Integer deviceModule, String deviceId, String baseVersion, String baseSubversion) {
        this.deviceId = deviceId;
        DBDeviceOtaInfo cachedInfo = deviceManager.getOtaInfo(deviceId);
        // Reuse the stored result if it was queried less than 5 seconds ago
        if (cachedInfo != null) {
            // A stored record with no query time always goes to the network. Example: queried at
            // 10000 ms, now 14999 gives 4999 < 5000, cached; at 15000 a request is sent.
            if (cachedInfo.getQueryTime() != null && System.currentTimeMillis() - cachedInfo.getQueryTime() < 5000) {
                callback.onResponse(cachedInfo);
                return;
            }
        }

        TokenRequestBody tokenRequestBody = new TokenRequestBody(context);
        // With a null deviceType, channel, deviceType and deviceModule are all left out and only
        // id and version params are sent.
        if (deviceType != null) {
            if (ChannelUtils.isValidChannel(channel)) {
                tokenRequestBody.setChannel(channel);
            }
            tokenRequestBody.addParam("deviceType", deviceType);
            tokenRequestBody.addParam("deviceModule", deviceModule);
        }
        tokenRequestBody.addParam("deviceId", deviceId);
        tokenRequestBody.addParam("baseVersion", baseVersion);
        tokenRequestBody.addParam("baseSubversion", baseSubversion);

        getDataService().post(hostConfig.getHost() + "/versionApi/V2/checkNewRomFromApp", tokenRequestBody.toString(), this);
    }
}
