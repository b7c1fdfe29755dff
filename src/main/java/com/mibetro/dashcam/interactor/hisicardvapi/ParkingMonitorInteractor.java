/*
 * Calls parkingmonitor.cgi with no parameters, so save sends no values itself; the camera's reply
 * under attr is mapped onto HisiParkingMonitorAttr for the callback.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.hisi.HisiParkingMonitorAttr;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Has the camera apply its parking monitor settings and answers the ones it now holds.
 */
public class ParkingMonitorInteractor extends HisiCgiRequest<HisiParkingMonitorAttr> {

    public ParkingMonitorInteractor(Context context, ApiCallback<HisiParkingMonitorAttr> callback) {
        super(context, callback);
    }

    @Override
    protected HisiParkingMonitorAttr parse(JSONObject reply) {
        // The settings come back under attr; a reply without it raises an exception that reaches
        // the callback as error -1.
        return reply.getJSONObject("attr").toJavaObject(HisiParkingMonitorAttr.class);
    }

    public void save() {
        get("parkingmonitor.cgi", Collections.emptyMap());
    }
}
