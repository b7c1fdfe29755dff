package map;

import com.mibetro.midrive.base.map.model.WheelPathPoint;

import java.util.List;

import animation.OnTrackAnimationListener;
import v2.MapControlsListener;
import v2.MapLoadListener;
import v2.MapStateListener;

/**
 * The map of the trip screens: it draws a trip's track, fits the camera to it, marks its distance
 * and plays it back as an animation. Nothing may be drawn before the map-ready listener is called.
 */
public abstract class TrackMapView extends MapViewBase {
    public abstract void setOnMapReadyListener(MapLoadListener listener);

    public abstract void setTrackAnimationListener(OnTrackAnimationListener listener);

    public abstract void setMapListener(MapStateListener listener);

    public abstract void setMapControlsListener(MapControlsListener listener);

    /**
     * Removes the track and its markers.
     */
    public abstract void clear();

    public abstract void drawPath(List<WheelPathPoint> points, boolean tracked, int colorRes, String trackType);

    /**
     * Marks the track's distance (km) along it and its two ends.
     */
    public abstract void showDistance(double km);

    public abstract void fitBounds(List<WheelPathPoint> points);

    public abstract void fitPath(List<WheelPathPoint> points);

    public abstract void zoomToPoints(List<WheelPathPoint> points);

    /**
     * The track the next animation plays, which the camera is fitted to.
     */
    public abstract void setTrackPoints(List<WheelPathPoint> points);

    /**
     * Plays the track (distance in metres) from its start to its end.
     */
    public abstract void playTrackAnimation(List<WheelPathPoint> points, List<List<WheelPathPoint>> segments, boolean tracked, double distance);

    /**
     * While an animation plays, the user cannot move the map.
     */
    public abstract void setAnimationPlaying(boolean playing);

    /**
     * Map type 0 hides the map under the track, 1 standard, 2 satellite.
     */
    public abstract void setMapType(int type, boolean reloadPath);
}
