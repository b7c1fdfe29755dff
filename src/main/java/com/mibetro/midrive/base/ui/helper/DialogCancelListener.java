package com.mibetro.midrive.base.ui.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Wraps a cancel listener so the dialog does not keep the screen that made it alive: the wrapped
 * listener is dropped once the dialog's window is detached.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private DialogInterface.OnCancelListener delegate;

    private DialogCancelListener(DialogInterface.OnCancelListener delegate) {
        this.delegate = delegate;
    }

    public static DialogCancelListener wrap(DialogInterface.OnCancelListener delegate) {
        return new DialogCancelListener(delegate);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (delegate != null) {
            delegate.onCancel(dialog);
        }
    }

    public void clearOnDetach(Dialog dialog) {
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                delegate = null;
            }
        });
    }
}
