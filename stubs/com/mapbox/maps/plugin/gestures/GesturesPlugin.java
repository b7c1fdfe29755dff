/* Stand-in for com.mapbox.maps.plugin.gestures.GesturesPlugin of the Mapbox Maps SDK (not served): which touch gestures move the camera. */
package com.mapbox.maps.plugin.gestures;

public class GesturesPlugin {
    private boolean rotateEnabled = true;
    private boolean pitchEnabled = true;
    private boolean scrollEnabled = true;
    private boolean pinchToZoomEnabled = true;

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setPitchEnabled(boolean pitchEnabled) {
        this.pitchEnabled = pitchEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setPinchToZoomEnabled(boolean pinchToZoomEnabled) {
        this.pinchToZoomEnabled = pinchToZoomEnabled;
    }
}
