package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets how long after the engine stops the camera enters parking mode ("0" off).
 */
public class SetParkingEnterTimeInteractor extends SetCgiParamRequest {

    public SetParkingEnterTimeInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "parking_entertime", value);
    }
}
