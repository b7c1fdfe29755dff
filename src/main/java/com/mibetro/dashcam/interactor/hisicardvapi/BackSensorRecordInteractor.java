package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches the camera's recording from the rear sensor (rear camera) on or off.
 */
public class BackSensorRecordInteractor extends SetCgiParamRequest {

    public BackSensorRecordInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void save(String value) {
        request(MENU_CGI, "backsensorrec", value);
    }
}
