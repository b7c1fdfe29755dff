package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets the camera's transparent mode (the rear image blended into the front one).
 */
public class TransparentModeInteractor extends SetCgiParamRequest {

    public TransparentModeInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void save(String value) {
        request(MENU_CGI, "transparent_mode", value);
    }
}
