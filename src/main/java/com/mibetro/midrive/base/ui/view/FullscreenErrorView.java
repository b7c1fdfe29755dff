package com.mibetro.midrive.base.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page a screen shows instead of its content when loading failed or found nothing: a picture,
 * a title, a line of text and an optional button (or a tap anywhere).
 */
public class FullscreenErrorView extends LinearLayout {
    private final ImageView image;
    private final TextView title;
    private final TextView info;
    private final TextView button;

    public FullscreenErrorView(Context context) {
        this(context, null);
    }

    public FullscreenErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        addView(image);
        title = new TextView(context);
        addView(title);
        info = new TextView(context);
        addView(info);
        button = new TextView(context);
        addView(button);
    }

    private static void set(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void showError(Drawable drawable, String titleText, String infoText, String buttonText, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        image.setImageDrawable(drawable);
        set(title, titleText);
        set(info, infoText);
        set(button, buttonText);
        button.setOnClickListener(listener);
        setOnClickListener(null);
    }

    public void showInfo(Drawable drawable, String infoText) {
        showError(drawable, null, infoText, null, null);
    }

    /**
     * A tap anywhere on the page runs the action (e.g. to retry).
     */
    public void showAction(Drawable drawable, String infoText, View.OnClickListener listener) {
        showError(drawable, null, infoText, null, null);
        setOnClickListener(listener);
    }
}
