/*
 * Sends the value as -lapserec_on to setmenu.cgi; the callback gets true on result 0 and an error
 * code otherwise.
 */
package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Switches time-lapse recording while parked.
 */
public class SetTimeLapseInteractor extends SetCgiParamRequest {

    public SetTimeLapseInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String value) {
        request(MENU_CGI, "lapserec_on", value);
    }
}
