/*
 * Sends getgpsfilelist.cgi without parameters and maps the whole successful reply, not one nested
 * field, onto HisiGpsFileNodeList for the callback.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.manager.ApiCallbacks;
import com.mibetro.dashcam.model.hisi.HisiGpsFileNodeList;

import java.util.Collections;

/**
 * Lists the GPS track files on the camera.
 */
public class HisiGpsFileListInteractor extends HisiCgiRequest<HisiGpsFileNodeList> {

    public HisiGpsFileListInteractor(Context context, ApiCallbacks.ApiCallback<HisiGpsFileNodeList> callback) {
        super(context, callback);
    }

    @Override
    protected HisiGpsFileNodeList parse(JSONObject reply) {
        // The top-level object is mapped, so fields such as result also meet the model; fastjson
        // leaves out any field the model lacks.
        return reply.toJavaObject(HisiGpsFileNodeList.class);
    }

    public void execute() {
        get("getgpsfilelist.cgi", Collections.emptyMap());
    }
}
