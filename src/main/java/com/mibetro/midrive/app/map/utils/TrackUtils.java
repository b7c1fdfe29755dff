package com.mibetro.midrive.app.map.utils;

import com.mibetro.midrive.base.map.model.WheelPathPoint;

import java.util.ArrayList;
import java.util.List;

import geo.DistanceUtils;

/**
 * Thins out GPS tracks before they are drawn.
 */
public final class TrackUtils {
    /** Points closer than this to the last kept one add nothing visible. */
    private static final double MIN_STEP_METRES = 5.0;

    private TrackUtils() {
    }

    /**
     * Keeps the first and last point and every point at least MIN_STEP_METRES from the point kept
     * before it, in order.
     */
    public static List<WheelPathPoint> simplify(List<WheelPathPoint> points) {
        List<WheelPathPoint> kept = new ArrayList<>();
        if (points.isEmpty()) {
            return kept;
        }
        WheelPathPoint last = points.get(0);
        kept.add(last);
        for (int i = 1; i < points.size() - 1; i++) {
            WheelPathPoint point = points.get(i);
            if (DistanceUtils.distance(last.getWgLon(), last.getWgLat(), point.getWgLon(), point.getWgLat()) >= MIN_STEP_METRES) {
                kept.add(point);
                last = point;
            }
        }
        if (points.size() > 1) {
            kept.add(points.get(points.size() - 1));
        }
        return kept;
    }
}
