/*
 * Writes the ApkLanguage menu entry through the setmenusettings.cgi call it inherits.
 */
package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets the language of the camera's voice prompts.
 */
public class SetApkLanguageRequest extends SetMenuSettingRequest {

    public SetApkLanguageRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void send(String value) {
        // The value is sent as given, with no check here.
        send("ApkLanguage", value);
    }
}
