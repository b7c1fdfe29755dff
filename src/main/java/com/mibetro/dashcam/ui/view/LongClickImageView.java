/*
 * Turns raw touch events into three callbacks. A press starts a timer on the main looper for the
 * system long-press timeout: if it fires while the finger is still down, a hold begins and the
 * next lift or cancel ends it; otherwise a lift counts as a tap. The touching and longPressed
 * flags carry that state from one event to the next.
 */
package com.mibetro.dashcam.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image button that tells a tap from a hold: a tap, or the start and the end of a hold.
 */
public class LongClickImageView extends ImageView {
    public interface OnPressListener {
        void onSingleClick(LongClickImageView view);

        void onLongPressStart(LongClickImageView view);

        void onLongPressEnd(LongClickImageView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so that removeCallbacks on lift finds the very object posted
     * on press.
     */
    private final Runnable longPress = this::onLongPress;
    private OnPressListener pressListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, which lets a press finish after the
     * view is disabled.
     */
    private boolean touching;
    private boolean longPressed;

    public LongClickImageView(Context context) {
        super(context);
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressListener(OnPressListener listener) {
        pressListener = listener;
    }

    public boolean isTouching() {
        return touching;
    }

    private void onLongPress() {
        longPressed = true;
        if (pressListener != null) {
            pressListener.onLongPressStart(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press under way is seen to its end even when the button was disabled meanwhile.
        if (!isEnabled() && !touching) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                longPressed = false;
                // A lift before the timeout removes this post at the removeCallbacks call below,
                // so onLongPress never runs and the press counts as a tap.
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                handler.removeCallbacks(longPress);
                if (pressListener != null) {
                    // A cancel with no hold reports nothing, and a cancel during a hold still ends
                    // it.
                    if (longPressed) {
                        pressListener.onLongPressEnd(this);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        pressListener.onSingleClick(this);
                    }
                }
                longPressed = false;
                return true;
            default:
                // Moves and other actions are consumed so the stream keeps coming and the final
                // lift reaches this view.
                return true;
        }
    }
}
