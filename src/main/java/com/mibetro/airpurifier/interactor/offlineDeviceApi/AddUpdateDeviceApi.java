/*
 * Sends a device record to the server's add-or-update endpoint and returns the server's copy of
 * that device. addUpdateDevice wraps the DBDevice in a signed AddUpdateDevice envelope and
 * serializes it with fastjson, leaving out local-only fields. It posts the result with this object
 * as the HTTP callback, and parseResponse later turns the reply into a DBDevice.
 */
package com.mibetro.airpurifier.interactor.offlineDeviceApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.mibetro.airpurifier.model.AddUpdateDevice;
import com.mibetro.airpurifier.model.DBDevice;
import com.mibetro.key.MibetroKeyUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.service.BaseHttpCallback;
import com.mibetro.midrive.base.service.DeviceUuidManager;

import org.json.JSONObject;

import callback.ApiCallback;
import time.CloudTime;

public class AddUpdateDeviceApi extends BaseHttpCallback<DBDevice> {

    public AddUpdateDeviceApi(Context context, ApiCallback<DBDevice> callback) {
        super(context, callback);
    }

    @Override
    public DBDevice parseResponse(JSONObject responseObject) {
        // Reads the reply's resultBodyObject field as text and maps it onto a DBDevice.
        return JSON.parseObject(responseObject.optString("resultBodyObject"), DBDevice.class);
    }

    public void addUpdateDevice(DBDevice device) {
        long serverTimeDelta = CloudTime.delta;
        // The timestamp is local time minus the stored server offset: local 1000000 with offset
        // 200 gives 999800. The one value is both signed and sent as ts, so the two always match.
        long serverTime = System.currentTimeMillis() - serverTimeDelta;

        // The signature covers the device id, the current user id and the bind time, in that
        // order, as DeleteDeviceApi also does.
        String sigSource = device.getDeviceId() + BaseApplication.getInstance(context).getCurrentUser().getUserID() + device.getBindTime();
        long channel = BaseApplication.getInstance(context).getChannel();
        AddUpdateDevice addUpdateDevice = new AddUpdateDevice();
        if (BaseApplication.getInstance(context).isFeatureEnabled("UUID-token")) {
            // The uuid is set only while the UUID-token feature is on; otherwise setUuid is never
            // called.
            addUpdateDevice.setUuid(DeviceUuidManager.getInstance(context).getUuid());
        }
        addUpdateDevice.setToken(BaseApplication.getInstance(context).getCurrentUser().getToken());
        addUpdateDevice.setDevice(device);
        addUpdateDevice.setChannel(channel);
        addUpdateDevice.setTs(String.valueOf(serverTime));
        MibetroKeyUtils keyUtils = new MibetroKeyUtils();
        String sig = keyUtils.sign(channel, serverTime, sigSource);
        addUpdateDevice.setSig(sig);
        // local-only data is not sent to the server
        String jsonBody = JSON.toJSONString(addUpdateDevice, new PropertyFilter() {
            @Override
            public boolean apply(Object object, String name, Object value) {
                // Returning false omits the property, and the match ignores case.
                if (name.equalsIgnoreCase("localData")) {
                    return false;
                }
                return true;
            }
        }, new SerializerFeature[0]);
        getDataService().postJson(urlConfig.getBaseUrl() + "/offlineDeviceApi/V2/addUpdateDevice", jsonBody, this);
    }
}
