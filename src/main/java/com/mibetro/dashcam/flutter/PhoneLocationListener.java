/*
 * Answers one pending Flutter location request with the first location fix. The fix is sent as a
 * JSON string holding longitude and latitude, or as null when there is none.
 */
package com.mibetro.dashcam.flutter;

import com.mibetro.dashcam.utils.GsonUtils;
import com.mibetro.midrive.base.map.model.MapLocation;
import com.mibetro.midrive.base.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import channel.BridgeResult;

import location.LocationListener;

class PhoneLocationListener implements LocationListener {
    final Object owner;
    /**
     * A one-element array, so the flag is shared by reference with the code that created it. Once
     * it is true, every later fix is ignored.
     */
    final boolean[] replied;
    final BridgeResult result;

    PhoneLocationListener(Object owner, boolean[] replied, BridgeResult result) {
        this.owner = owner;
        this.replied = replied;
        this.result = result;
    }

    @Override
    public void onLocation(MapLocation location) {
        Logger.e("DashcamBridge", "定位成功 " + GsonUtils.toJson(location));
        if (replied[0]) {
            return;
        }
        replied[0] = true;
        if (location == null) {
            result.success(null);
        } else {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // A fix at exactly 0,0 counts as no location, so the reply is null.
            if (latitude == 0 && longitude == 0) {
                result.success(null);
            } else {
                Map<String, Object> res = new HashMap<>();
                res.put("longitude", longitude);
                res.put("latitude", latitude);
                result.success(GsonUtils.toJson(res));
            }
        }
    }
}
