/*
 * Sends getstreamlicense.cgi with the cached WiFi key as its "key" parameter and maps the license
 * object in the camera's reply to a StreamLicensed bean for the callback.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.model.StreamLicensed;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Asks the camera whether it gives its live stream, showing it the stream key (ApiUrls.cachedWifiKey).
 */
public class StreamLicenseRequest extends HisiCgiRequest<StreamLicensed> {

    public StreamLicenseRequest(Context context, ApiCallback<StreamLicensed> callback) {
        super(context, callback);
    }

    @Override
    protected StreamLicensed parse(JSONObject reply) {
        // Only the nested "license" object is mapped, not the top level of the reply.
        return reply.getJSONObject("license").toJavaObject(StreamLicensed.class);
    }

    /**
     * The key is read from ApiUrls when execute runs, so whatever value is cached at that moment
     * is sent.
     */
    public void execute() {
        get("getstreamlicense.cgi", Collections.singletonMap("key", ApiUrls.cachedWifiKey));
    }
}
