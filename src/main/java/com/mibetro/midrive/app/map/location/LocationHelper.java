/*
 * Single shared helper that reports the phone's position to a caller's listener from the system
 * LocationManager. One call reports at most one cached fix, then optionally registers for network
 * provider updates delivered on the main thread.
 */
package com.mibetro.midrive.app.map.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.map.model.LocationResult;
import com.mibetro.midrive.base.utils.Logger;

import listener.LocationListener;

/**
 * The phone's position from the system location service: the last known fix at once, then, when
 * asked to keep updating, each new fix.
 */
public final class LocationHelper {
    private static final String TAG = "LocationHelper";
    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Without the location permission nothing is reported.
     */
    public void requestLocation(LocationListener listener, boolean keepUpdating) {
        LocationManager manager = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            // Enabled providers are tried in the order the system lists them; only the first one
            // holding a cached fix is reported.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    listener.onLocationChanged(new LocationResult(last.getLatitude(), last.getLongitude()));
                    break;
                }
            }
            if (keepUpdating && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Updates are requested at least 10 seconds and 10 metres apart; each call with
                // keepUpdating registers another callback.
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10_000L, 10f,
                        location -> listener.onLocationChanged(new LocationResult(location.getLatitude(), location.getLongitude())),
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A missing permission ends the method at the first system call that needs it, so
            // there is no fix and no updates.
            Logger.w(TAG, "no location permission");
        }
    }
}
