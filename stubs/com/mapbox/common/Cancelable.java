/* Stand-in for com.mapbox.common.Cancelable of the Mapbox Maps SDK (not served): cancels a subscription. */
package com.mapbox.common;

public interface Cancelable {
    void cancel();
}
