package location;

import com.mibetro.midrive.base.map.model.MapLocation;

/**
 * Receives the phone's position fixes.
 */
public interface LocationListener {
    void onLocation(MapLocation location);
}
