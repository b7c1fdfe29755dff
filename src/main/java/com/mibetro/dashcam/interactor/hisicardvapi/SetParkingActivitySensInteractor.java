package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets how sensitive the detection of movement around the parked car is.
 */
public class SetParkingActivitySensInteractor extends SetCgiParamRequest {

    public SetParkingActivitySensInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "parking_activity_sens", value);
    }
}
