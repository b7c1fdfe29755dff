package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Ends the first-use guide of a camera whose guide work mode is parking (work mode 3): it goes on
 * in its parking work mode.
 */
public class ParkingWorkModeInteractor extends WorkModeInteractor {

    public ParkingWorkModeInteractor(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    @Override
    protected String mode() {
        return "parking";
    }
}
