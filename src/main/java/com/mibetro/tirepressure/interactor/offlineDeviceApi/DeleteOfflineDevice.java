/*
 * Asks the server to delete an offline device, signed the same way as the add/update call.
 * deleteDevice wraps the whole device in an AddUpdateDevice envelope with token, channel, a
 * server-aligned timestamp and a signature. Any response that reaches parseResponse is reported as
 * true.
 */
package com.mibetro.tirepressure.interactor.offlineDeviceApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.midrive.base.service.DeviceUuidManager;
import com.mibetro.tirepressure.model.AddUpdateDevice;
import com.mibetro.tirepressure.model.DBDevice;

import org.json.JSONObject;

import callback.ApiCallback;
import time.CloudTime;

public class DeleteOfflineDevice extends BaseHttpCallback<Boolean> {

    public DeleteOfflineDevice(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject response) {
        return true;
    }

    public void deleteDevice(DBDevice device) {
        long ts = System.currentTimeMillis() - CloudTime.delta;
        // The signature input joins device id, user id and bind time with no separator, so device
        // "D1", user 7 and bind time 42 become "D1742".
        String deviceSig = device.getDeviceId() + BaseApplication.getInstance(context).getUserToken().getUserID() + device.getBindTime();
        long mChannel = BaseApplication.getInstance(context).getChannel();

        AddUpdateDevice addUpdateDevice = new AddUpdateDevice();
        // The uuid is set only when the UUID-token feature is on; otherwise that field stays
        // unset.
        if (BaseApplication.getInstance(context).isFeatureEnabled("UUID-token")) {
            addUpdateDevice.setUuid(DeviceUuidManager.getInstance(context).getUuid());
        }
        addUpdateDevice.setToken(BaseApplication.getInstance(context).getUserToken().getToken());
        addUpdateDevice.setDevice(device);
        addUpdateDevice.setChannel(mChannel);
        addUpdateDevice.setTs(String.valueOf(ts));
        // sign gets the same channel and ts that were put in the body, so the sig matches those
        // fields only while all of them are taken from these locals.
        addUpdateDevice.setSig(new MibetroKeyUtils().sign(mChannel, ts, deviceSig));

        String url = configProvider.getApiHost() + "/offlineDeviceApi/V2/deleteDevice";
        // Any property named localData, in any letter case, is dropped from the JSON before
        // posting.
        getDataService().post(url, JSON.toJSONString(addUpdateDevice, new PropertyFilter() {
            @Override
            public boolean apply(Object object, String name, Object value) {
                return !name.equalsIgnoreCase("localData");
            }
        }), this);
    }
}
