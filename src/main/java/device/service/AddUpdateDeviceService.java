/*
 * Sends a signed add-or-update request for a device and maps the reply back into a DBDevice. The
 * service passes itself to post as the handler, so parseResponse turns the reply's
 * resultBodyObject into the result that goes to the callback.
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

public class AddUpdateDeviceService extends BaseHttpCallback<DBDevice> {

    public AddUpdateDeviceService(Context context, ApiCallback<DBDevice> callback) {
        super(context, callback);
    }

    @Override
    public DBDevice parseResponse(JSONObject o) {
        // Reads resultBodyObject as text and lets fastjson map it onto DBDevice fields.
        return JSON.parseObject(o.optString("resultBodyObject"), DBDevice.class);
    }

    public void addUpdateDevice(DBDevice dbDevice) {
        // Corrects the local clock by CloudTime.delta. The same ts goes into both the ts field
        // and the signature, so the two always agree.
        long ts = System.currentTimeMillis() - CloudTime.delta;
        // Joins device id, user id and bind time with no separator. The server can only check the
        // signature if it rebuilds this exact string.
        String plainText = dbDevice.getDeviceId() + BaseApplication.from(context).getAccount().getUserID() + dbDevice.getBindTime();
        long code = BaseApplication.from(context).getChannel();
        MibetroKeyUtils mibetroKeyUtils = new MibetroKeyUtils();
        UpdateDeviceRequest request = new UpdateDeviceRequest();
        request.setToken(BaseApplication.from(context).getAccount().getToken());
        request.setDevice(DeviceMapper.toRequestDevice(dbDevice));
        request.setChannel(code);
        request.setTs(String.valueOf(ts));
        // Signs with the same channel code and timestamp that are set on the request just above,
        // so changing either one alone breaks the signature.
        request.setSig(mibetroKeyUtils.sign(code, ts, plainText));
        // The uuid is sent only while the UUID-token feature is on; otherwise the field is left
        // unset.
        if (BaseApplication.from(context).isFeatureEnabled("UUID-token")) {
            request.setUuid(DeviceUuidManager.getInstance(context).getUuid());
        }
        getDataService().post(hostConfig.getApiHost() + "/offlineDeviceApi/V2/addUpdateDevice", JSON.toJSONString(request), this);
    }
}
