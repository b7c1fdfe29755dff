package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches the camera looking around (all its cameras recording) after a collision while parked.
 */
public class SetCameraSurroundViewInteractor extends SetCgiParamRequest {

    public SetCameraSurroundViewInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "collision_looks_around", value);
    }
}
