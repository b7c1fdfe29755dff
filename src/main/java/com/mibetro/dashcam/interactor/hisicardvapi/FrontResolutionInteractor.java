package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets the resolution of one of the camera's sensors: key front_resolution, inside_resolution or
 * rear_resolution. The camera answers -6700 when a front resolution change lowers another
 * sensor's; key enter_front_resolution confirms that change.
 */
public class FrontResolutionInteractor extends SetCgiParamRequest {

    public FrontResolutionInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void save(String key, String value) {
        request(MENU_CGI, key, value);
    }
}
