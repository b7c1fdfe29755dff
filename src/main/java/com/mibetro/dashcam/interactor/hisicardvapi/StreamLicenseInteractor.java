package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.mstar.SnapshotResult;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Has the camera take a photo of what it films; a busy camera answers -6699.
 */
public class StreamLicenseInteractor extends HisiCgiRequest<SnapshotResult> {

    public StreamLicenseInteractor(Context context, ApiCallback<SnapshotResult> callback) {
        super(context, callback);
    }

    @Override
    protected SnapshotResult parse(JSONObject reply) {
        return new SnapshotResult();
    }

    public void execute() {
        get("takesnapshot.cgi", Collections.emptyMap());
    }
}
