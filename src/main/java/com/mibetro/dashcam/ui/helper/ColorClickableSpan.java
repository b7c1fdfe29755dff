package com.mibetro.dashcam.ui.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A link in a text, in its own colour and not underlined, that runs a click listener.
 */
public class ColorClickableSpan extends ClickableSpan {
    private final int color;
    private final View.OnClickListener listener;

    public ColorClickableSpan(int color, View.OnClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
