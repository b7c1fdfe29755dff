/*
 * Sends the value to setmenu.cgi as -collision_detection_sens; the callback gets true when the
 * camera's result is 0.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets how sensitive the collision detection is.
 */
public class SetCollisionDetectionSensInteractor extends SetCgiParamRequest {

    public SetCollisionDetectionSensInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "collision_detection_sens", value);
    }
}
