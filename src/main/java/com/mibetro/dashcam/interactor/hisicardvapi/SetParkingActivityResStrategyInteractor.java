package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets how the camera responds to movement around the parked car.
 */
public class SetParkingActivityResStrategyInteractor extends SetCgiParamRequest {

    public SetParkingActivityResStrategyInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "parking_activity_res_strategy", value);
    }
}
