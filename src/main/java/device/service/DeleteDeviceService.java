/*
 * Requests deletion of a device. It builds the same signed UpdateDeviceRequest as the
 * add-or-update call and only posts it to a different path. A reply that reaches parseResponse
 * counts as success.
 */
package device.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.UpdateDeviceRequest;
import com.mibetro.dashcam.utils.DeviceMapper;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.midrive.base.service.DeviceUuidManager;

import org.json.JSONObject;

import callback.ApiCallback;
import time.CloudTime;

public class DeleteDeviceService extends BaseHttpCallback<Boolean> {

    public DeleteDeviceService(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject o) {
        return true;
    }

    public void deleteDevice(DBDevice dbDevice) {
        // Corrects the local clock by CloudTime.delta; this one ts value is both sent and
        // signed.
        long ts = System.currentTimeMillis() - CloudTime.delta;
        // Device id, user id and bind time are joined with no separator, exactly as for
        // add-or-update, so both calls sign the same string.
        String plainText = dbDevice.getDeviceId() + BaseApplication.from(context).getAccount().getUserID() + dbDevice.getBindTime();
        long code = BaseApplication.from(context).getChannel();
        MibetroKeyUtils mibetroKeyUtils = new MibetroKeyUtils();
        UpdateDeviceRequest request = new UpdateDeviceRequest();
        request.setToken(BaseApplication.from(context).getAccount().getToken());
        request.setDevice(DeviceMapper.toRequestDevice(dbDevice));
        request.setChannel(code);
        request.setTs(String.valueOf(ts));
        request.setSig(mibetroKeyUtils.sign(code, ts, plainText));
        // The uuid is attached only while the UUID-token feature is enabled.
        if (BaseApplication.from(context).isFeatureEnabled("UUID-token")) {
            request.setUuid(DeviceUuidManager.getInstance(context).getUuid());
        }
        getDataService().post(hostConfig.getApiHost() + "/offlineDeviceApi/V2/deleteDevice", JSON.toJSONString(request), this);
    }
}
