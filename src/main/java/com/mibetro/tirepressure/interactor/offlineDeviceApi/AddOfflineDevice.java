/*
 * Sends one DBDevice to the offline-device add/update endpoint and returns the server's copy
 * through the callback. addUpdateDevice wraps the device in a signed AddUpdateDevice envelope and
 * posts it as JSON, with this object as the HTTP callback. parseResponse later turns the reply
 * into a DBDevice.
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

public class AddOfflineDevice extends BaseHttpCallback<DBDevice> {

    public AddOfflineDevice(Context context, ApiCallback<DBDevice> callback) {
        super(context, callback);
    }

    @Override
    public DBDevice parseResponse(JSONObject response) {
        // The device is read from the resultBodyObject field, not from the root of the response.
        return JSON.parseObject(response.optString("resultBodyObject"), DBDevice.class);
    }

    public void addUpdateDevice(DBDevice device) {
        // ts is local time shifted by CloudTime.delta, so a local 1000500 ms with an offset of
        // 500 gives 1000000. The same ts goes into both the ts field and the signature.
        long ts = System.currentTimeMillis() - CloudTime.delta;
        // The signed string is plain concatenation: device "D1", user 7 and bind time 42 give
        // "D1742".
        String deviceSig = device.getDeviceId() + BaseApplication.getInstance(context).getUserToken().getUserID() + device.getBindTime();
        long mChannel = BaseApplication.getInstance(context).getChannel();

        AddUpdateDevice addUpdateDevice = new AddUpdateDevice();
        if (BaseApplication.getInstance(context).isFeatureEnabled("UUID-token")) {
            addUpdateDevice.setUuid(DeviceUuidManager.getInstance(context).getUuid());
        }
        addUpdateDevice.setToken(BaseApplication.getInstance(context).getUserToken().getToken());
        addUpdateDevice.setDevice(device);
        addUpdateDevice.setChannel(mChannel);
        addUpdateDevice.setTs(String.valueOf(ts));
        addUpdateDevice.setSig(new MibetroKeyUtils().sign(mChannel, ts, deviceSig));

        String url = configProvider.getApiHost() + "/offlineDeviceApi/V2/addUpdateDevice";
        // The filter leaves out every property named localData, in any letter case, from the
        // posted JSON.
        getDataService().post(url, JSON.toJSONString(addUpdateDevice, new PropertyFilter() {
            @Override
            public boolean apply(Object object, String name, Object value) {
                return !name.equalsIgnoreCase("localData");
            }
        }), this);
    }
}
