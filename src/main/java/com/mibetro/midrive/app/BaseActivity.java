package com.mibetro.midrive.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.mibetro.midrive.base.ui.BaseProjectActivity;

/**
 * Base of the app module's screens: the loading dialog, short messages, and a handler on the main
 * thread.
 */
public class BaseActivity extends BaseProjectActivity {
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void showLoading() {
        showProgress();
    }

    public void showLoading(String message) {
        showProgress(message);
    }

    public void dismissLoading() {
        dismissProgress();
    }

    /**
     * A short message at the bottom of the screen.
     */
    public void showSnack(String message) {
        View content = findViewById(android.R.id.content);
        Snackbar.make(content, message, Snackbar.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }
}
