package listener;

import com.mibetro.midrive.base.map.model.LocationResult;

/**
 * Receives the phone's position fixes.
 */
public interface LocationListener {
    void onLocationChanged(LocationResult result);
}
