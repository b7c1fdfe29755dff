package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches the lamp that lights on a collision while parked.
 */
public class SetCollisionPilotLampInteractor extends SetCgiParamRequest {

    public SetCollisionPilotLampInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "parking_collision_indicator_enable", value);
    }
}
