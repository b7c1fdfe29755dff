/*
 * Keeps the trip fragment's views in step with the map's track animation. onStart hides the
 * details and replay button, shows the animation group, and shows exit only in replay-only mode.
 * onProgress shows the distance travelled with two decimals, and onEnd reverses the visibility
 * changes. Every callback first checks that the fragment is valid and its view lifecycle is not
 * DESTROYED.
 */
package com.mibetro.midrive.app.mine.travel;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.mibetro.midrive.base.utils.DistanceUnit;
import com.mibetro.midrive.base.utils.Logger;

import java.util.Locale;

import animation.OnTrackAnimationListener;

class TripAnimationListener implements OnTrackAnimationListener {

    final TripAnimationFragment fragment;

    TripAnimationListener(final TripAnimationFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onProgress(double traveled, float angle) {
        // The distance travelled goes through DistanceUnit.convert before formatting, so the
        // figure uses the same unit as the labels.
        if (!fragment.isInValid() && fragment.getViewLifecycleOwner().getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            fragment.kmText.setText(String.format(Locale.ENGLISH, "%.2f", DistanceUnit.INSTANCE.convert(traveled)));
        }
    }

    @Override
    public void onEnd() {
        if (!fragment.isInValid() && fragment.getViewLifecycleOwner().getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            Logger.e(TripAnimationFragment.getLogTag() + "888", "onEnd: ");
            // Clearing the playing flag here and setting it in onStart tells the map when an
            // animation is running.
            fragment.mapView.setAnimationPlaying(false);
            fragment.replayButton.setVisibility(View.VISIBLE);
            fragment.detailsLayout.setVisibility(View.VISIBLE);
            fragment.animationGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        if (!fragment.isInValid() && fragment.getViewLifecycleOwner().getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            Logger.e(TripAnimationFragment.getLogTag() + "888", "onStart: ");
            fragment.mapView.setAnimationPlaying(true);
            fragment.replayButton.setVisibility(View.GONE);
            fragment.detailsLayout.setVisibility(View.GONE);
            fragment.animationGroup.setVisibility(View.VISIBLE);
            fragment.exitButton.setVisibility(fragment.justPlay ? View.VISIBLE : View.GONE);
        }
    }
}
