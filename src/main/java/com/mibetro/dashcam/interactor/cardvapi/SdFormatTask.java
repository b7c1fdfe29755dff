/*
 * Sends sdformat.cgi to start formatting the card, and reports true for any reply that reaches
 * parse.
 */
package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Starts formatting the camera's SD card; SdFormatStatusTask follows it.
 */
public class SdFormatTask extends CardvRequest<Boolean> {

    public SdFormatTask(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected Boolean parse(JSONObject reply) {
        // Nothing in the reply is checked; the state of the format has to be read separately.
        return true;
    }

    public void execute() {
        get("sdformat.cgi", Collections.emptyMap());
    }
}
