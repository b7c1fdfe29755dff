package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches the detection of movement around the parked car.
 */
public class SetEventDetectionInteractor extends SetCgiParamRequest {

    public SetEventDetectionInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "parking_activity_enable", value);
    }
}
