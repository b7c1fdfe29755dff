package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches the camera's rear view (the rear camera shown on its screen when reversing).
 */
public class RearviewInteractor extends SetCgiParamRequest {

    public RearviewInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void save(String value) {
        request(MENU_CGI, "rearview", value);
    }
}
