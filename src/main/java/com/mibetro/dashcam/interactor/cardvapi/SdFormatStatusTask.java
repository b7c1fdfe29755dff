package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Reads the state of the SD card format: "BUSY" while it runs, "READY" once the card is usable.
 */
public class SdFormatStatusTask extends CardvRequest<String> {

    public SdFormatStatusTask(Context context, ApiCallback<String> callback) {
        super(context, callback);
    }

    @Override
    protected String parse(JSONObject reply) {
        return reply.getString("status");
    }

    public void execute() {
        get("getsdformatstatus.cgi", Collections.emptyMap());
    }
}
