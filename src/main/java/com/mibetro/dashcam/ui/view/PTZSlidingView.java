package com.mibetro.dashcam.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A slider showing where the pan/tilt head points between 0 and its largest angle. Moving it shows
 * it; 3 s after the head stops it hides again.
 */
public class PTZSlidingView extends FrameLayout {
    public interface OnHideViewCallback {
        void onShow();

        void onHide();
    }

    private static final long HIDE_DELAY = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = this::hideNow;
    private final View thumb;
    private OnHideViewCallback hideViewCallback;
    private float angle;
    private float maxAngle;
    private boolean mirrored;
    private boolean sliding;
    private boolean showIdleDrawable = true;

    public PTZSlidingView(Context context) {
        this(context, null);
    }

    public PTZSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new View(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnHideViewCallback(OnHideViewCallback callback) {
        hideViewCallback = callback;
    }

    /** Puts the thumb at the angle without showing the slider. */
    public void setAngle(float angle, float maxAngle, boolean mirrored) {
        this.angle = angle;
        this.maxAngle = maxAngle;
        this.mirrored = mirrored;
        requestLayout();
    }

    /** Shows the slider with the thumb at the angle. */
    public void moveToAngle(float angle, float maxAngle, boolean mirrored) {
        setAngle(angle, maxAngle, mirrored);
        sliding = true;
        handler.removeCallbacks(hide);
        if (hideViewCallback != null) {
            hideViewCallback.onShow();
        }
    }

    public void showAngle(float angle, float maxAngle, boolean mirrored) {
        moveToAngle(angle, maxAngle, mirrored);
    }

    /** The head stopped: the slider hides a while later. */
    public void stopSliding() {
        sliding = false;
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, HIDE_DELAY);
    }

    public void resetState() {
        stopSliding();
    }

    private void hideNow() {
        if (hideViewCallback != null) {
            hideViewCallback.onHide();
        }
    }

    /** Whether the thumb shows its resting look. */
    public void setShowIdleDrawable(boolean show) {
        showIdleDrawable = show;
        thumb.setActivated(!show);
    }

    public float getAngle() {
        return angle;
    }

    public float getMaxAngle() {
        return maxAngle;
    }

    public boolean isSliding() {
        return sliding;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        float share = maxAngle > 0 ? angle / maxAngle : 0;
        int y = (int) ((mirrored ? share : 1 - share) * height);
        thumb.layout(0, Math.max(0, y - 4), right - left, Math.min(height, y + 4));
    }
}
