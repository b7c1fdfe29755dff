/*
 * Lays out a row of equal-width options, one for each entry of MapSetting.STEP_SECONDS and
 * labelled with that entry's seconds, with step 0 chosen at start. A tap marks its step and passes
 * the step index, not the seconds, to the listener. setCurrentTime only recolours and never
 * notifies, so restoring a saved step does not call the listener.
 */
package com.mibetro.midrive.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.base.map.model.MapSetting;

/**
 * Picks the length of the trip video: one option per step of MapSetting.STEP_SECONDS, the chosen
 * one in the accent colour.
 */
public class VideoDurationView extends LinearLayout {
    private OnStepChangeListener listener;
    private int current;

    public VideoDurationView(Context context) {
        this(context, null);
    }

    public VideoDurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int step = 0; step < MapSetting.STEP_SECONDS.length; step++) {
            TextView option = new TextView(context);
            option.setGravity(Gravity.CENTER);
            option.setText(context.getString(R.string.trip_video_seconds, MapSetting.STEP_SECONDS[step]));
            option.setPadding(0, 24, 0, 24);
            // Keeps an effectively final copy of the loop index for the click lambda.
            int chosen = step;
            option.setOnClickListener(v -> {
                setCurrentTime(chosen);
                if (listener != null) {
                    listener.onStepChanged(chosen);
                }
            });
            // A width of 0 with weight 1 gives every option an equal share of the row.
            addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Runs before any listener can be set, so the initial choice notifies no one.
        setCurrentTime(0);
    }

    /**
     * Shows the step as chosen.
     */
    public void setCurrentTime(int step) {
        // A step outside 0 to STEP_SECONDS.length - 1 leaves every option in the secondary colour.
        current = step;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == current ? R.color.colorAccent : R.color.textColorSecondary));
        }
    }

    public void setOnStepChangeListener(OnStepChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStepChangeListener {
        void onStepChanged(int step);
    }
}
