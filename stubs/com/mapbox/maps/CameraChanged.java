/* Stand-in for com.mapbox.maps.CameraChanged of the Mapbox Maps SDK (not served): the camera-changed event. */
package com.mapbox.maps;

public final class CameraChanged {
    private final CameraState cameraState;

    CameraChanged(CameraState cameraState) {
        this.cameraState = cameraState;
    }

    public CameraState getCameraState() {
        return cameraState;
    }
}
