/*
 * Fetches getmenu.cgi without parameters and hands the callback the reply's menu object mapped
 * onto HisiMenu; request only calls execute.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.hisi.HisiMenu;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Reads the camera's settings menu.
 */
public class MenuInteractor extends HisiCgiRequest<HisiMenu> {

    public MenuInteractor(Context context, ApiCallback<HisiMenu> callback) {
        super(context, callback);
    }

    @Override
    protected HisiMenu parse(JSONObject reply) {
        // A successful reply without menu throws here, and the base class turns that into error
        // -1.
        return reply.getJSONObject("menu").toJavaObject(HisiMenu.class);
    }

    public void execute() {
        get("getmenu.cgi", Collections.emptyMap());
    }

    public void request() {
        execute();
    }
}
