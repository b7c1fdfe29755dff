/*
 * Receives map taps on a point, an area, a tile or an overlay, plus overlay updates. Each reports
 * back through a QueryResultCallback and may throw.
 */
package map;

import listeners.QueryResultCallback;

public interface OverlayListener {

    void onPointTap(double latitude, double longitude, QueryResultCallback queryResultCallback) throws Exception;

    void onAreaTap(double latitude, double longitude, int sizeMeter, int tilesX, int tilesY, QueryResultCallback queryResultCallback) throws Exception;

    void onTileTap(String tileId, int tileX, int tileY, QueryResultCallback queryResultCallback) throws Exception;

    void onOverlayUpdate(String overlayName, QueryResultCallback queryResultCallback) throws Exception;

    void onOverlayTap(String overlayInfoJson, QueryResultCallback queryResultCallback) throws Exception;
}
