package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets how the camera responds to a collision: a camera with a collision response strategy sets
 * that (hasCollision), one without sets its parking delay.
 */
public class SetCrashResponseInteractor extends SetCgiParamRequest {

    public SetCrashResponseInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void executeWithFlag(String value, boolean hasCollision) {
        request(MENU_CGI, hasCollision ? "collision_response_strategy" : "parking_delaytime", value);
    }
}
