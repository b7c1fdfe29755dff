/*
 * Requests getdeviceattr.cgi without parameters and hands the callback the attr object of a
 * successful reply, mapped onto HisiDeviceAttr; request and execute start the same call.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.hisi.HisiDeviceAttr;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Reads the camera's attributes.
 */
public class HisiDeviceAttrFetcher extends HisiCgiRequest<HisiDeviceAttr> {

    public HisiDeviceAttrFetcher(Context context, ApiCallback<HisiDeviceAttr> callback) {
        super(context, callback);
    }

    @Override
    protected HisiDeviceAttr parse(JSONObject reply) {
        // A reply without attr throws here, and the base class reports that exception to the
        // callback as error -1.
        return reply.getJSONObject("attr").toJavaObject(HisiDeviceAttr.class);
    }

    public void request() {
        get("getdeviceattr.cgi", Collections.emptyMap());
    }

    public void execute() {
        request();
    }
}
