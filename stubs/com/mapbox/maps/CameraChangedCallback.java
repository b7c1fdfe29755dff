/* Stand-in for com.mapbox.maps.CameraChangedCallback of the Mapbox Maps SDK (not served). */
package com.mapbox.maps;

public interface CameraChangedCallback {
    void run(CameraChanged cameraChanged);
}
