/*
 * Defines a map view page's operations: camera moves, centring and zoom, markers and labels,
 * polylines, polygons and routes, traffic, navigation and listener registration. Each operation
 * has a default body. Most defaults throw RuntimeException with an "Invalid interface" message, so
 * a subclass must override each one it exposes. A handful are empty and silently do nothing when
 * left alone. Unlike the controller base class, this one keeps no listener fields: each
 * set...Listener method receives its listener and either throws or discards it, so no state is
 * shared between methods here.
 */
package map;

import android.graphics.PointF;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.mibetro.midrive.base.map.model.MarkerOptions;
import com.mibetro.midrive.base.map.model.WheelPathPoint;
import com.mibetro.midrive.base.ui.PageFragment;

import java.util.List;

import listeners.LocateCallback;
import listeners.MapCallback;
import listeners.OnCameraMoveListener;
import listeners.OnLocationChangeListener;
import listeners.OnMapClickListener;
import listeners.OnMapLoadedListener;
import listeners.OnMarkerClickListener;

/**
 * Base map view. Unsupported operations throw until a subclass overrides them.
 */
public abstract class MapViewBase extends PageFragment {

    /**
     * Deprecated map-type codes run from 0 to 2 and the current ones start at 3, so the old and
     * new sets share no value.
     */
    @Deprecated
    public static final int MAP_TYPE_LEGACY = 0;
    @Deprecated
    public static final int MAP_TYPE_SATELLITE = 1;
    @Deprecated
    public static final int MAP_TYPE_TERRAIN = 2;

    public static final int MAP_TYPE_NORMAL = 3;

    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * Matches the string Android's LocationManager uses for its GPS provider.
     */
    public static final String PROVIDER_GPS = "gps";
    public static final String PROVIDER_GAODE = "GAODE_LEIYIN";


    /**
     * move location.
     */
    public void moveCameraTo(double latitude, double longitude, MapCallback callback) {
        // Throws before touching the callback, so on the base class the MapCallback is never
        // invoked.
        throw new RuntimeException("Invalid interface");
    }

    /**
     * set default location
     * @param latitude
     * @param longitude
     */
    public void setCenter(double latitude, double longitude) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * Map center to point.
     * @param latitude
     * @param longitude
     */
    public void setCenterAndZoom(double latitude, double longitude, float zoom) {
        throw new RuntimeException("Invalid interface");
    }


    /**
     * Set map style.
     * @param styleUrl Style url.
     */
    public void setMapStyle(String styleUrl) {

    }

    /**
     * Set map traffic.
     * @param enable  you can enable map traffic
     */
    public void setTrafficEnabled(boolean enable) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * draw route
     *
     */
    public void drawPolygons(View startMarker, View endMarker, List<Pair<Double, Double>> moves, List<Integer> levels,
                             int m_c, int m_p_c, int line_w, int l_c, int color, String id) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * add line
     */
    public void drawPolyLine(List<WheelPathPoint> points, boolean isSelected, int overlapCount, String routeNavi) {
        throw new RuntimeException("Invalid interface drawPolyLine");
    }

    /**
     * Declares throws Exception, but the base body only raises the unchecked RuntimeException;
     * callers must still handle the checked type.
     */
    public void startNavigation(double fromLat, double fromLon, View layout) throws Exception {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * 选中marker
     * @param id
     * @param selected
     */
    public void setMarkerSelected(int id,boolean selected){
        throw new RuntimeException("Invalid interface");
    }

    /**
     * showLabel throws by default while its partner updateLabel is empty, so overriding
     * updateLabel alone still fails on the first showLabel call.
     */
    public void showLabel(String id, View icon){
        throw new RuntimeException("Invalid interface");
    }
    /**
     * Empty by default: on a subclass that does not override it, the call changes nothing and
     * raises no error.
     */
    public  void updateLabel(String id, View icon, String text){

    }

    /**
     * Takes the same parameters as drawPolygons plus maxWidth, but does not delegate to it, so
     * overriding one leaves the other throwing.
     */
    public  void drawPolygonsWithWidth(View startMarker, View endMarker, List<Pair<Double, Double>> moves, List<Integer> levels,
                                       int m_c, int m_p_c, int line_w, int l_c, int color, String id, float maxWidth){
        throw new RuntimeException("Invalid interface");
    }
    /**
     * Also a no-op by default; the point, text and fontSize are ignored unless overridden.
     */
    public  void addLabel(String id, PointF point, String text, float fontSize){

    }

    public void addMarkerWithOptions(String id, MarkerOptions markerOptions){
        throw new RuntimeException("Invalid interface addMarker");
    }
    public void setMarker(String id, float value) {
        throw new RuntimeException("Invalid interface addMarker");
    }


    /**
     * No-op by default, whereas clearMap throws; a subclass that overrides only clearMap leaves
     * this doing nothing.
     */
    public  void  clearPath(){
    }


    /**
     *
     *  add marker
     * @param address
     * @param showName
     * @param markerOptions
     * @param infoWindow
     * @param iconId
     * @param anchor
     * @param infoWindowAnchor
     */
    public void addMarker(String address, boolean showName, MarkerOptions markerOptions,
                          View infoWindow, int iconId, float anchor, float infoWindowAnchor,float scale) {
            throw new RuntimeException("Invalid interface addMarker");
    }

    /**
     * show marker infoWindow
     *
     * @param infoWindow
     */
    public void showMarkerInfo(View infoWindow) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     *
     * marker callback
     * @param markerClickListener
     */
    public void setOnMarkerClickListener(OnMarkerClickListener markerClickListener) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * @param onMapLoadedListener
     */
    public void setOnMapLoadedListener(OnMapLoadedListener onMapLoadedListener){

    }
    /**
     *  Set map zoom level.
     *  @param zoom     zoom level
     */
    public void setZoom(double zoom) {

    }
    /**
     *
     *
     * @param mapClickListener
     */
    public void setOnMapClickListener(OnMapClickListener mapClickListener) {
        throw new RuntimeException("Invalid interface");
    }


    /**
     * camera move callback
     *
     * @param onCameraMoveListener
     */
    public void setOnCameraMoveListener(OnCameraMoveListener onCameraMoveListener) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * @param points
     * @param selectedPointIndexes
     * @param highlightRoutes
     * @param addtionalWidth
     */
    public void drawRoutes(List<WheelPathPoint> points, List<List<WheelPathPoint>> selectedPointIndexes, boolean highlightRoutes, double addtionalWidth) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     *location callback
     *
     * @param locationListener
     */
    public void setOnLocationChangeListener(OnLocationChangeListener locationListener) {
        throw new RuntimeException("Invalid interface");
    }


    /**
     * Has no default result: rather than returning null for an unknown coordinate, the base
     * throws.
     */
    public MarkerOptions getMarker(double latitude, double longitude) {
        throw new RuntimeException("Invalid interface");
    }

    /**
     * marker  size
     * @param scale
     */
    public void setMarkerScale(float scale) {
        throw new RuntimeException("Invalid interface addMarker");
    }


    /**
     *
     *
     * @param latitude
     * @param longitude
     */
    public void locate(double latitude, double longitude, LocateCallback callback) throws Exception {
        // The LocateCallback is never called on the base class; the exception is thrown instead.
        throw new RuntimeException("Invalid interface");
    }

    public void clearMap(){
        throw new RuntimeException("Invalid interface");
    }

    /**
     * Throws whatever the list holds, empty or null included, since the body never reads it.
     */
    public void zoomToSpan(List<WheelPathPoint> points) {
        throw new RuntimeException("Invalid interface zoomToSpan");
    }

    public void setMarkerIcons(ImageView icon, ImageView iconHere) {
        throw new RuntimeException("Invalid interface");
    }
    /**
     * Takes a boxed Double, so null can be passed; the base throws before reading it.
     */
    public void setMarkerAlpha(Double alpha){
        throw new RuntimeException("Invalid interface addMarker");
    }
}
