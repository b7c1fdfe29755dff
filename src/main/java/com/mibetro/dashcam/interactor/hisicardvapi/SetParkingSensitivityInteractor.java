/*
 * Writes the value to the menu entry parking_threshold through setmenu.cgi; any non-zero result
 * comes back to the callback as an error.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets the parking monitor's collision threshold ("0" off).
 */
public class SetParkingSensitivityInteractor extends SetCgiParamRequest {

    public SetParkingSensitivityInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "parking_threshold", value);
    }
}
