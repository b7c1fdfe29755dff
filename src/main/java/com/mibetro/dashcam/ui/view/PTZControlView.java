/*
 * Lays out two LongClickImageView buttons side by side and turns each button's tap and hold
 * callbacks into calls on that button's Listener, calling both paired method names for each event.
 * After a tap or the end of a hold, the whole view hides itself when setNeedGoneInTouchUp was set.
 * isTouching reports a press under way on either button, and setEnable switches the container and
 * both buttons together.
 */
package com.mibetro.dashcam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The two direction buttons of a pan/tilt camera's head. Each button has its own Listener: a tap
 * (onSingleClick, also told as onPressAlt), the start of a hold (onLongPressStart / onPress) and its
 * end (onLongPressEnd / onRelease).
 */
public class PTZControlView extends LinearLayout {
    public interface Listener {
        default void onPress(LongClickImageView view) {
        }

        default void onPressAlt(LongClickImageView view) {
        }

        default void onRelease(LongClickImageView view) {
        }

        default void onLongPressStart(LongClickImageView view) {
        }

        default void onLongPressEnd(LongClickImageView view) {
        }

        default void onSingleClick(LongClickImageView view) {
        }
    }

    private final LongClickImageView first;
    private final LongClickImageView second;
    /**
     * Read by touchUp after each tap or hold end; it is false by default, so the view stays
     * visible.
     */
    private boolean needGoneInTouchUp;
    private boolean bgSelector;

    public PTZControlView(Context context) {
        this(context, null);
    }

    public PTZControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        first = new LongClickImageView(context);
        second = new LongClickImageView(context);
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        addView(first, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(second, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** The button turning direction "0", or the one turning "1". */
    public LongClickImageView getButton(boolean firstButton) {
        return firstButton ? first : second;
    }

    public void setListeners(Listener firstListener, Listener secondListener) {
        // Until this is called the buttons have no listener and report nothing. Each Listener must
        // be non-null, because the wrappers call it without a check.
        first.setOnPressListener(forward(firstListener));
        second.setOnPressListener(forward(secondListener));
    }

    private LongClickImageView.OnPressListener forward(Listener listener) {
        return new LongClickImageView.OnPressListener() {
            @Override
            public void onSingleClick(LongClickImageView view) {
                // The order is onSingleClick, then onPressAlt, then any hiding, so both listener
                // methods run while the view is still shown.
                listener.onSingleClick(view);
                listener.onPressAlt(view);
                touchUp();
            }

            @Override
            public void onLongPressStart(LongClickImageView view) {
                // The start of a hold never hides the view; only its end reaches touchUp.
                listener.onLongPressStart(view);
                listener.onPress(view);
            }

            @Override
            public void onLongPressEnd(LongClickImageView view) {
                listener.onLongPressEnd(view);
                listener.onRelease(view);
                touchUp();
            }
        };
    }

    private void touchUp() {
        if (needGoneInTouchUp) {
            setVisibility(View.GONE);
        }
    }

    /** The full-screen look (buttons on a dark round background). */
    public void setBgSelector(boolean bgSelector) {
        this.bgSelector = bgSelector;
    }

    public void setEnable(boolean enabled) {
        // Disabling the buttons blocks new presses, but a press already under way still ends
        // normally, because LongClickImageView keeps handling events while touching.
        setEnabled(enabled);
        first.setEnabled(enabled);
        second.setEnabled(enabled);
    }

    /** Hide once the finger lifts. */
    public void setNeedGoneInTouchUp(boolean needGoneInTouchUp) {
        this.needGoneInTouchUp = needGoneInTouchUp;
    }

    public boolean isTouching() {
        // CustomRtspMediaController.reset checks this so it does not hide the buttons while a
        // finger is on them.
        return first.isTouching() || second.isTouching();
    }
}
