package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches the lamp that lights on movement around the parked car.
 */
public class SetActivityPilotLampInteractor extends SetCgiParamRequest {

    public SetActivityPilotLampInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "parking_activity_indicator_enable", value);
    }
}
