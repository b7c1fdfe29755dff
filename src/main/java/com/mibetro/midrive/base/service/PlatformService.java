package com.mibetro.midrive.base.service;

import android.content.Context;

import location.LocationManager;

/**
 * What the phone offers the device plugins: its location.
 */
public interface PlatformService {
    LocationManager getLocationManager(Context context);
}
