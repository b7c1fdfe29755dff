package com.mibetro.midrive.base.utils;

import android.content.Context;

/**
 * The app's own wording of backend error codes (string "error_code_N"); null when it has none, so
 * the server's text is shown instead.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getMessage(int code, Context context) {
        int id = context.getResources().getIdentifier("error_code_" + code, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
