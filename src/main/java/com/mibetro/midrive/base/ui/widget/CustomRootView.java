package com.mibetro.midrive.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of every screen; a screen may hand it an interceptor for its touches.
 */
public class CustomRootView extends FrameLayout {
    private TouchEventInterceptor touchEventInterceptor;

    public CustomRootView(Context context) {
        super(context);
    }

    public CustomRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventInterceptor(TouchEventInterceptor interceptor) {
        this.touchEventInterceptor = interceptor;
    }

    public interface TouchEventInterceptor {
    }
}
