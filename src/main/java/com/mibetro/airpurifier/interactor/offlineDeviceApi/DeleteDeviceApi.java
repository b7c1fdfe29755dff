/*
 * Asks the server to delete a device, sending the same signed envelope that AddUpdateDeviceApi
 * sends for add or update. deleteDevice wraps the DBDevice with token, channel, timestamp and
 * signature. It serializes the envelope without local-only fields and posts it with this object as
 * the callback, and parseResponse discards the reply body.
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

public class DeleteDeviceApi extends BaseHttpCallback<Boolean> {

    public DeleteDeviceApi(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    public Boolean parseResponse(JSONObject responseObject) {
        // Any reply that reaches this point counts as success; its body is never read.
        return true;
    }

    public void deleteDevice(final DBDevice device) {
        long serverTimeDelta = CloudTime.delta;
        // Local time minus the stored offset gives the timestamp: 5000 local with offset -100
        // gives 5100. The same value is signed and sent as ts.
        long serverTime = System.currentTimeMillis() - serverTimeDelta;

        // Signed fields and their order match AddUpdateDeviceApi, so a change here must be
        // mirrored there.
        String sigSource = device.getDeviceId() + BaseApplication.getInstance(context).getCurrentUser().getUserID() + device.getBindTime();
        long channel = BaseApplication.getInstance(context).getChannel();
        AddUpdateDevice addUpdateDevice = new AddUpdateDevice();
        if (BaseApplication.getInstance(context).isFeatureEnabled("UUID-token")) {
            // Without the UUID-token feature the uuid field is left unset.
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
                // Case is ignored, so any spelling of localData is dropped.
                if (name.equalsIgnoreCase("localData")) {
                    return false;
                }
                return true;
            }
        }, new SerializerFeature[0]);
        getDataService().postJson(urlConfig.getBaseUrl() + "/offlineDeviceApi/V2/deleteDevice", jsonBody, this);
    }
}
