/*
 * Builds a vertical list of option rows in code under a title and an optional message. Each row's
 * click goes through choose, which passes the row index to a StatusCallback and then closes the
 * dialog only if autoDismiss was set, which it is not by default.
 */
package com.mibetro.midrive.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.util.List;

import callback.StatusCallback;

/**
 * A choice of one option: a title, an optional message, the options (each with an optional line
 * under it) with the selected one marked. Choosing one tells the listener its index and, when set
 * to, closes the dialog.
 */
public class OptionDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout optionsView;
    private boolean autoDismiss;
    private StatusCallback listener;

    public OptionDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);
        optionsView = new LinearLayout(context);
        optionsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(optionsView);
        setContentView(root);
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * The color is applied even when the message is empty; null or empty text hides the line.
     */
    public void setMessage(String message, @ColorRes int color) {
        messageView.setText(message);
        messageView.setTextColor(ContextCompat.getColor(getContext(), color));
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setOptions(List<String> options, int selected) {
        setOptionsWithMessages(options, null, selected);
    }

    public void setOptionsWithMessages(List<String> options, List<String> messages, int selected) {
        // Clears the old rows first, so calling it again replaces the list instead of adding to
        // it.
        optionsView.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            TextView option = new TextView(getContext());
            // messages may be null or shorter than options; a missing, null or empty entry leaves
            // the row with its option text alone. For example, options A and B with messages [x]
            // give a row A with x on a second line, and a row B.
            String message = messages != null && i < messages.size() ? messages.get(i) : null;
            option.setText(message == null || message.isEmpty() ? options.get(i) : options.get(i) + "\n" + message);
            // Only the row whose index equals selected is marked; an out-of-range value such as -1
            // marks none.
            option.setSelected(i == selected);
            // index is a final copy of i, so each click reports its own row.
            option.setOnClickListener(v -> choose(index));
            optionsView.addView(option);
        }
    }

    public void setOnOptionSelectedListener(StatusCallback listener) {
        this.listener = listener;
    }

    private void choose(int index) {
        if (listener != null) {
            listener.onStatus(index);
        }
        if (autoDismiss) {
            dismiss();
        }
    }
}
