/*
 * Builds its layout in code as a vertical column of title, horizontal progress bar, progress text
 * and close button. Callers push text and percent through setProgressText or its other name
 * updateProgress, and a close tap goes only to the listener.
 */
package com.mibetro.midrive.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A download's progress: a title, a progress bar with a text beside it (speed or percent) and a
 * close button. Closing calls the close listener and leaves the dialog to it.
 */
public class DownloadProgressDialog extends Dialog {
    private final TextView titleView;
    private final TextView progressTextView;
    private final ProgressBar progressBar;
    private OnCloseListener onCloseListener;

    public interface OnCloseListener {
        void onClose();
    }

    public DownloadProgressDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        root.addView(titleView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is a percent: the bar ends at 100, and ProgressBar clamps values outside
        // 0..100.
        progressBar.setMax(100);
        root.addView(progressBar);
        progressTextView = new TextView(context);
        root.addView(progressTextView);
        TextView closeButton = new TextView(context);
        closeButton.setText("\u00d7");
        // Without a listener a tap does nothing and the dialog stays open.
        closeButton.setOnClickListener(v -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });
        root.addView(closeButton);
        setContentView(root);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Also makes the text visible, whereas setProgress moves only the bar.
     */
    public void setProgressText(String text, int progress) {
        progressTextView.setText(text);
        progressTextView.setVisibility(View.VISIBLE);
        setProgress(progress);
    }

    public void updateProgress(String text, int progress) {
        setProgressText(text, progress);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * A later call replaces the earlier listener; setOnStopListener sets the same field.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setOnStopListener(OnCloseListener listener) {
        setOnCloseListener(listener);
    }
}
