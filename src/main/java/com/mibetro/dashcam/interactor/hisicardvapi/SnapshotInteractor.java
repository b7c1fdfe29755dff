/*
 * Requests getfilelist.cgi with the file type as -type, then builds a HisiFileBrowserResult that
 * holds only the reply's list, with each entry mapped onto HisiFileNode.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.hisi.HisiFileBrowserResult;
import com.mibetro.dashcam.model.hisi.HisiFileNode;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Lists the camera's files of one type ("3": photos), newest first.
 */
public class SnapshotInteractor extends HisiCgiRequest<HisiFileBrowserResult> {

    public SnapshotInteractor(Context context, ApiCallback<HisiFileBrowserResult> callback) {
        super(context, callback);
    }

    @Override
    protected HisiFileBrowserResult parse(JSONObject reply) {
        return browserResult(reply);
    }

    private static HisiFileBrowserResult browserResult(JSONObject reply) {
        HisiFileBrowserResult result = new HisiFileBrowserResult();
        // Only list is copied into the result and other reply fields are dropped; a reply without
        // list throws, which reaches the callback as error -1.
        result.setFileNodeList(reply.getJSONArray("list").toJavaList(HisiFileNode.class));
        return result;
    }

    public void requestFile(String type) {
        get("getfilelist.cgi", Collections.singletonMap("type", type));
    }
}
