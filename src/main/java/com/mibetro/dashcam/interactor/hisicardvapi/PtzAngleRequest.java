package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.hisi.PTZAngle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import callback.ApiCallback;

/**
 * Turns a pan/tilt camera's head or reads it; each answers the head's angle afterwards.
 */
public class PtzAngleRequest extends HisiCgiRequest<PTZAngle> {

    public PtzAngleRequest(Context context, ApiCallback<PTZAngle> callback) {
        super(context, callback);
    }

    @Override
    protected PTZAngle parse(JSONObject reply) {
        return reply.getJSONObject("angle").toJavaObject(PTZAngle.class);
    }

    /**
     * direction "0" or "1"; mode "0" one step, "1" start turning, "2" stop.
     */
    public void rotate(String direction, String mode) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("direction", direction);
        params.put("mode", mode);
        get("ptzctrl.cgi", params);
    }

    public void getAngle() {
        get("getptzangle.cgi", Collections.emptyMap());
    }

    /** Turns the head to its ends and back to its home angle; command null for the default run. */
    public void calibrate(int dpi, String command) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("dpi", String.valueOf(dpi));
        if (command != null) {
            params.put("cmd", command);
        }
        get("ptzcalibrate.cgi", params);
    }
}
