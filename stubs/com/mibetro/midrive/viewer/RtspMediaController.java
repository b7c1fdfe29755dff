/*
 * Stand-in for the live player's control bar of the app's own video viewer module (not served): a
 * bar with the title and the tool buttons the page hands it.
 */
package com.mibetro.midrive.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RtspMediaController extends LinearLayout implements IMediaController {
    private final TextView title;
    private final LinearLayout tools;

    public RtspMediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        title = new TextView(context);
        addView(title);
        tools = new LinearLayout(context);
        addView(tools);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setViewTools(View... views) {
        tools.removeAllViews();
        for (View view : views) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            tools.addView(view);
        }
    }
}
