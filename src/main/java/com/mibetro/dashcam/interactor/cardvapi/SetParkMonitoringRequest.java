/*
 * A SetMenuSettingRequest fixed to the ParkMonitoring entry, which reports true for any reply the
 * base parses.
 */
package com.mibetro.dashcam.interactor.cardvapi;

import android.content.Context;

import callback.ApiCallback;

/**
 * Sets the camera's park monitoring (one of R.array.park_monitoring_values).
 */
public class SetParkMonitoringRequest extends SetMenuSettingRequest {

    public SetParkMonitoringRequest(Context context, ApiCallback<Boolean> callback) {
        super(context, callback);
    }

    public void send(String value) {
        // The value is not checked against the listed values before sending.
        send("ParkMonitoring", value);
    }
}
