/*
 * Sends the phone's clock, shifted onto server time by CloudTime.delta, to syncstate.cgi as a
 * yyyyMMddHHmmss string; any reply that is parsed counts as success.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import callback.ApiCallback;
import time.CloudTime;

/**
 * Sets the camera's clock to the server's time (yyyyMMddHHmmss).
 */
public class SyncDeviceStateInteractor extends HisiCgiRequest<Boolean> {

    public SyncDeviceStateInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        // The reply's content is not read; reaching parse alone yields true.
        return true;
    }

    public void execute() {
        // Subtracting delta moves local time onto server time; with delta 2000 ms, a local
        // 10:00:02 goes out as 10:00:00. It is formatted in the phone's default time zone.
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() - CloudTime.delta));
        get("syncstate.cgi", Collections.singletonMap("time", now));
    }
}
