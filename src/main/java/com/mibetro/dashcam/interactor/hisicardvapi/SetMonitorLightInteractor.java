package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches the light that shows the car is being watched while parked.
 */
public class SetMonitorLightInteractor extends SetCgiParamRequest {

    public SetMonitorLightInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "parking_light_enable", value);
    }
}
