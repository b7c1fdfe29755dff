/*
 * The switch is the menu key collision_detection_enable, sent through setmenu.cgi; the camera's
 * result decides between true and an error.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches parking monitoring as a whole.
 */
public class SetParkingTotalSwitchInteractor extends SetCgiParamRequest {

    public SetParkingTotalSwitchInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "collision_detection_enable", value);
    }
}
