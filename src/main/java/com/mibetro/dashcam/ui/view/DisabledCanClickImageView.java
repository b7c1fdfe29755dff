package com.mibetro.dashcam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An image button that still tells its listener of a tap while it is disabled (to explain why).
 */
public class DisabledCanClickImageView extends ImageView {
    private View.OnClickListener listener;

    public DisabledCanClickImageView(Context context) {
        super(context);
    }

    public DisabledCanClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told of taps while disabled. */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() && listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
