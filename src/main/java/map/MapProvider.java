package map;

import android.content.Context;

/**
 * Makes the map views of the app's screens.
 */
public interface MapProvider {
    TrackMapView getMapView(Context context, int type);
}
