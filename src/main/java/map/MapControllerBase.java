/*
 * Gives a map page a fixed set of operations: zooming, moving to a coordinate, locating,
 * refreshing, drawing markers and info windows, clearing routes and switching map type. On this
 * base class each of these throws RuntimeException("Invalid interface"), so a subclass must
 * override every operation it offers. Shared state is the four public listener fields. Only the
 * plain setters fill those fields, and the setters are the only members that succeed on the base
 * class. Nothing here reads the fields, so an overriding subclass decides when each listener
 * fires.
 */
package map;

import android.view.View;
import android.widget.ImageView;

import com.mibetro.midrive.base.map.model.MapLocation;
import com.mibetro.midrive.base.ui.PageFragment;

import listeners.MapCallback;
import listeners.OnLocationChangeListener;
import listeners.OnMapLoadedListener;

/**
 * Base map controller. Every operation throws until a subclass overrides it.
 */
public abstract class MapControllerBase extends PageFragment {
    public PointListener pointListener;
    /**
     * Despite its name, this holds an OnMapLoadedListener; setMarkerListener assigns it.
     */
    public OnMapLoadedListener markerListener;
    /**
     * Holds an OnLocationChangeListener assigned by setMapListener; being public, it can also be
     * replaced directly without the setter.
     */
    public OnLocationChangeListener mapListener;

    /**
     * Holds a MapCallback, not the RouteListener interface from this package; setRouteListener
     * assigns it.
     */
    public MapCallback routeListener;

    public void zoomIn() {
        throw new RuntimeException("Invalid interface");
    }

    public void clearAll() {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * move address
     *
     * @param latitude
     * @param longitude
     */
    public void moveTo(double latitude, double longitude) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * locate
     */
    public void locate() {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * refresh
     */
    public void refresh() {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * clear route
     */
    public void clearRoute() {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * show points info
     *
     * @param latitude
     * @param longitude
     * @param resId
     * @param showInfoWindow
     */
    public void addMarker(double latitude, double longitude, int resId, String description, int descWidth, int descHeight, int iconId, int showInfoWindow) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * show details
     *
     * @param latitude
     * @param longitude
     * @param view
     * @param showInfoWindow
     */
    public void showInfoWindow(double latitude, double longitude, View view, boolean showInfoWindow) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * Switch Map Type
     *
     * @param type
     */
    public void setMapType(int type) {
        throw new RuntimeException("Invalid interface");
    }

    public void setMapListener(OnLocationChangeListener mapListener) {
        this.mapListener = mapListener;
    }

    public void setPointListener(PointListener pointListener) {
        this.pointListener = pointListener;
    }

    public void setRouteListener(MapCallback routeListener) {
        this.routeListener = routeListener;
    }

    /**
     * Unlike the neighbouring setters, this one stores nothing and throws on the base class.
     */
    public void setIcons(ImageView icon, ImageView iconHere) {
        throw new RuntimeException("Invalid interface");
    }

    public void setMarkerListener(OnMapLoadedListener markerListener) {
        this.markerListener = markerListener;
    }

    public interface PointListener {

        void onPointSelected(double latitude, double longitude, MapLocation location);
    }
}
