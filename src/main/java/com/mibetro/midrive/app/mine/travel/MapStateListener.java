/*
 * Relays the map's show and hide control events to a TripListFragment2, setting its location
 * button to visible or gone. The button is only changed while the fragment's visible flag is set;
 * onMapReady installs this listener.
 */
package com.mibetro.midrive.app.mine.travel;

import android.view.View;

import v2.MapControlsListener;

class MapStateListener implements MapControlsListener {

    final TripListFragment2 fragment;

    MapStateListener(TripListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHideControls() {
        if (fragment.visible) {
            fragment.locationButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowControls() {
        if (fragment.visible) {
            fragment.locationButton.setVisibility(View.VISIBLE);
        }
    }
}
