/*
 * Passes the value to the camera's menu under the key default_duration through setmenu.cgi; a
 * result of 0 brings true to the callback.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets how long the camera records while parked.
 */
public class SetParkingRecordTimeInteractor extends SetCgiParamRequest {

    public SetParkingRecordTimeInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "default_duration", value);
    }
}
