package com.mibetro.midrive.base.ui.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A short tip over whatever screen is showing; it needs no screen of its own, so any context
 * will do. A new tip replaces the one shown.
 */
public final class TipDialog {
    private static final TipDialog INSTANCE = new TipDialog();
    private Toast toast;
    private Context pendingContext;
    private String pendingMessage;

    private TipDialog() {
    }

    public static TipDialog getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String message) {
        dismiss();
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * The tip, ready to show this message with show().
     */
    public static TipDialog create(Context context, String message) {
        INSTANCE.pendingContext = context.getApplicationContext();
        INSTANCE.pendingMessage = message;
        return INSTANCE;
    }

    /** The tip of a failure, ready to show. */
    public static TipDialog makeError(Context context, String message) {
        return create(context, message);
    }

    public static TipDialog error(Context context, String message) {
        return create(context, message);
    }

    /** The tip of a success, ready to show. */
    public static TipDialog makeSuccess(Context context, String message) {
        return create(context, message);
    }

    public static TipDialog success(Context context, String message) {
        return create(context, message);
    }

    public void show() {
        show(pendingContext, pendingMessage);
    }
}
