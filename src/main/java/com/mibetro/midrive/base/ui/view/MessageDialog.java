/*
 * Builds its whole layout in code: a hidden close icon, title, subtitle and message lines, and a
 * row of two equal-width buttons that each start hidden. Each setter shows the part it fills, so
 * the dialog shows only what was set. The many setter names are aliases routed to a few core ones,
 * with left meaning negative and right meaning positive. Countdown ticks run on a main-thread
 * handler that dismiss empties.
 */
package com.mibetro.midrive.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The app's alert: a title, an optional subtitle, a message and one or two buttons. A button may
 * count down before it can be pressed. Every button closes the dialog after its listener ran.
 */
public class MessageDialog extends Dialog {
    public enum Position {LEFT, RIGHT}

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;
    private final TextView closeIcon;
    /**
     * Carries the countdown ticks; it is bound to the main looper so the ticks touch the buttons
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MessageDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        closeIcon = text(context, root);
        closeIcon.setText("\u00d7");
        closeIcon.setGravity(Gravity.END);
        closeIcon.setVisibility(View.GONE);
        // Cancels instead of dismissing, so a cancel listener set on the dialog hears it, while
        // the buttons only dismiss.
        closeIcon.setOnClickListener(v -> cancel());
        titleView = text(context, root);
        subtitleView = text(context, root);
        messageView = text(context, root);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons);
        leftButton = button(context, buttons);
        rightButton = button(context, buttons);
        setContentView(root);
    }

    /**
     * Every text line is added hidden; show makes it visible once text is set.
     */
    private static TextView text(Context context, LinearLayout parent) {
        TextView view = new TextView(context);
        view.setVisibility(View.GONE);
        parent.addView(view);
        return view;
    }

    private static TextView button(Context context, LinearLayout parent) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row evenly: with both buttons visible each takes half,
        // and a single visible one takes the whole row.
        parent.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }

    private void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    private void bind(TextView button, String text, View.OnClickListener listener) {
        show(button, text);
        // The listener runs before dismiss, so it can still read the dialog; a null listener makes
        // a plain close button.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }

    public void setTitle(String title) {
        show(titleView, title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * A null color keeps the subtitle's current color.
     */
    public void setSubtitle(String subtitle, Integer color) {
        show(subtitleView, subtitle);
        if (color != null) {
            subtitleView.setTextColor(color);
        }
    }

    public void setMessage(String message) {
        show(messageView, message);
    }

    public void setMessage(String message, int gravity) {
        setMessageText(message, gravity);
    }

    public void setMessageText(String message, int gravity) {
        setMessage(message);
        messageView.setGravity(gravity);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setNegative(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setPositive(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void showCloseIcon() {
        closeIcon.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        bind(leftButton, text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        bind(rightButton, text, listener);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    /**
     * Hides the left button even if it was set before, and puts the text on the right one.
     */
    public void setSingleButton(String text, View.OnClickListener listener) {
        leftButton.setVisibility(View.GONE);
        bind(rightButton, text, listener);
    }

    /** The one button that only acknowledges. */
    public void setKnowButton(String text, View.OnClickListener listener) {
        setSingleButton(text, listener);
    }

    /** The right button, its text in the colour of colorRes. */
    public void setColoredRightButton(String text, int colorRes, View.OnClickListener listener) {
        setRightButton(text, listener);
        rightButton.setTextColor(getContext().getColor(colorRes));
    }

    /**
     * The button at the given position shows the seconds left and can be pressed only when they ran out.
     */
    public void setCountdown(int seconds, Position position) {
        // A null position also picks the right button.
        TextView button = position == Position.LEFT ? leftButton : rightButton;
        // The label is read now, so the button's text must be set before the countdown starts.
        CharSequence label = button.getText();
        button.setEnabled(false);
        // With seconds 3 and label OK, the button shows OK(3s) at once, then OK(2s) and OK(1s) a
        // second apart, and turns back to OK and enabled three seconds after the call. Zero or
        // fewer seconds enables it at once.
        Runnable tick = new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (left <= 0) {
                    button.setText(label);
                    button.setEnabled(true);
                    return;
                }
                button.setText(String.format(Locale.getDefault(), "%s(%ds)", label, left));
                left--;
                handler.postDelayed(this, 1000);
            }
        };
        // The first tick runs at once on the calling thread; the rest follow through the handler.
        tick.run();
    }

    @Override
    public void dismiss() {
        // Drops any pending countdown tick so none touches the buttons after the dialog has
        // closed.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
