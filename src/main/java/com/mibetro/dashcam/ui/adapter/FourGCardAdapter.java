package com.mibetro.dashcam.ui.adapter;

/**
 * The cards of a 4G camera's detail page.
 */
public class FourGCardAdapter {

    /**
     * The 4G services a model offers, each a card: live view, location, geofence, alarms, data
     * traffic and power output.
     */
    public enum FourGCardItem {
        P2P, LOC, FENCE, ALARM, TRAFFIC, OUT_POWER
    }
}
