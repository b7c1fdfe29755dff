/*
 * A Dialog whose only content is a padded TextView. Callers set its text, then show it for a given
 * time, after which a main-thread callback closes it.
 */
package com.mibetro.midrive.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * A message shown for a while in the middle of the screen, closing itself.
 */
public class ToastDialog extends Dialog {
    private final TextView message;

    public ToastDialog(Context context) {
        super(context);
        message = new TextView(context);
        // 16 dp in pixels: at density 3.0 this is 48. The cast drops any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad, pad, pad);
        setContentView(message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void showWithDuration(long durationMs) {
        show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The dialog may already have been dismissed during the delay, so only a dialog that
            // is still showing is closed.
            if (isShowing()) {
                dismiss();
            }
        }, durationMs);
    }
}
