/*
 * Sends getmenusettings.cgi and maps the reply's nested settings object onto MenuSettings.
 */
package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.MenuSettings;

import java.util.Collections;

import callback.ApiCallback;

/**
 * Reads the camera's menu settings.
 */
public class MenuSettingsFetcher extends CardvRequest<MenuSettings> {

    public MenuSettingsFetcher(Context context, ApiCallback<MenuSettings> callback) {
        super(context, callback);
    }

    @Override
    protected MenuSettings parse(JSONObject reply) {
        // Only the settings object is read. If the reply lacks it, getJSONObject gives null and
        // this line throws.
        return reply.getJSONObject("settings").toJavaObject(MenuSettings.class);
    }

    public void execute() {
        get("getmenusettings.cgi", Collections.emptyMap());
    }

    /**
     * Same request as execute(), under a second name.
     */
    public void request() {
        execute();
    }
}
