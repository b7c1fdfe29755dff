package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.FileBrowserResult;
import com.mibetro.dashcam.model.FileNode;
import com.mibetro.dashcam.model.MediaSourcesNode;

import java.util.LinkedHashMap;
import java.util.Map;

import callback.ApiCallback;

/**
 * Lists a folder of the camera's card, a page of PAGE_SIZE entries from a given index, through
 * the Mstar camera's CGIs or, for a Hisi camera, its own.
 */
public class FileBrowserTask extends CardvRequest<FileBrowserResult> {
    static final int PAGE_SIZE = 50;
    private final boolean mstar;

    public FileBrowserTask(Context context, boolean mstar, ApiCallback<FileBrowserResult> callback) {
        super(context, callback);
        this.mstar = mstar;
    }

    @Override
    protected String root() {
        return mstar ? super.root() : "/cgi-bin/hisnet/";
    }

    @Override
    protected FileBrowserResult parse(JSONObject reply) {
        return reply.toJavaObject(FileBrowserResult.class);
    }

    public void browse(MediaSourcesNode node, FileNode.Format format, int from) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("folder", node.getPath());
        params.put("format", format.name());
        params.put("from", String.valueOf(from));
        params.put("count", String.valueOf(PAGE_SIZE));
        get("getfilelist.cgi", params);
    }
}
