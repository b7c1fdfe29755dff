/*
 * Asks the server to delete an offline device, using a signed request instead of the token body
 * used by the other offline-device calls. deleteDevice fills an AddUpdateDevice with the user's
 * token, the device, the app channel, a timestamp and a signature, then serializes it with
 * fastjson and posts it with this object as the handler. parseResponse returns true for any reply
 * it is given, so the Boolean carries no detail from the server.
 */
package com.mibetro.powerstation.interactor.offlineDeviceApi;

import android.content.Context;

import callback.ApiCallback;
import time.CloudTime;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.powerstation.model.AddUpdateDevice;
import com.mibetro.powerstation.model.DBDevice;

import org.json.JSONObject;

public class DeleteDevice extends BaseHttpCallback<Boolean> {
    public DeleteDevice(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject msg) {
        return true;
    }

    public void deleteDevice(DBDevice dbDevice) {
        // The timestamp is shifted by CloudTime.delta, and that same shifted value is
        // both sent as ts and signed, so the two always match.
        long currentTimeMillis = System.currentTimeMillis() - CloudTime.delta;
        // Plain concatenation with no separator. For example, device id "d1", user id 7 and bind
        // time 100 give "d17100".
        String clientId = dbDevice.getDeviceId() + BaseApplication.getInstance(context).getUserToken().getUserID() + dbDevice.getBindTime();
        long longValue = BaseApplication.getInstance(context).getChannel();
        AddUpdateDevice addDevice = new AddUpdateDevice();
        addDevice.setToken(BaseApplication.getInstance(context).getUserToken().getToken());
        addDevice.setDevice(dbDevice);
        addDevice.setChannel(longValue);
        addDevice.setTs(String.valueOf(currentTimeMillis));
        // request is signed over channel, timestamp and device/user/bind-time string
        addDevice.setSig(new MibetroKeyUtils().sign(longValue, currentTimeMillis, clientId));

        // the "localData" property is left out of the request body
        getDataService().post(configProvider.getApiHost() + "/offlineDeviceApi/V2/deleteDevice",
                JSON.toJSONString(addDevice, new PropertyFilter() {
                    @Override
                    public boolean apply(Object o, String name, Object object) {
                        return !name.equalsIgnoreCase("localData");
                    }
                }), this);
    }

}
