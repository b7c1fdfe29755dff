package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import com.mibetro.dashcam.interactor.hisicardvapi.HisiCgiRequest;

import callback.ApiCallback;

/**
 * One request to an Mstar ("cardv") camera on its WiFi: the same CGI form and JSON replies as a
 * Hisi camera's, under the camera's cardv folder.
 */
public abstract class CardvRequest<T> extends HisiCgiRequest<T> {

    protected CardvRequest(Context context, ApiCallback<T> callback) {
        super(context, callback);
    }

    @Override
    protected String root() {
        return "/cgi-bin/cardv/";
    }
}
