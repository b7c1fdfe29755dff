package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets the language of the camera's voice prompts: through its menu on new firmware, through the
 * language CGI of older firmware.
 */
public class SetDefaultLanguageInteractor extends SetCgiParamRequest {

    public SetDefaultLanguageInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void execute(String language, boolean newFirmware) {
        if (newFirmware) {
            request(MENU_CGI, "language_default", language);
        } else {
            request("setlanguage.cgi", "language", language);
        }
    }
}
