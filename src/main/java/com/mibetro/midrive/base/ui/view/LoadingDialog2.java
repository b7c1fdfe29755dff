/*
 * Shows a spinner above one line of text. setLoadingText, setMessage and setText are other names
 * that all end in setDescription, so the line changes in one place.
 */
package com.mibetro.midrive.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text telling what is going on.
 */
public class LoadingDialog2 extends Dialog {
    private final TextView description;

    public LoadingDialog2(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new ProgressBar(context));
        // Starts empty, so the dialog shows only the spinner until a description is set.
        description = new TextView(context);
        root.addView(description);
        setContentView(root);
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    public void setLoadingText(String text) {
        setDescription(text);
    }

    public void setMessage(String text) {
        setDescription(text);
    }

    public void setText(String text) {
        setDescription(text);
    }
}
