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

    public void showLoadingWithMessage(String message) {
        showLoading(message);
    }

    public void dismissLoading() {
        dismissProgress();
    }

    public void hideLoading() {
        dismissLoading();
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

    public void showMessage(int resId) {
        showToast(resId);
    }

    /**
     * The screen's own layout takes the whole window: no status bar strip, no title bar.
     */
    public void enableFullScreen() {
        hideAppbar();
    }

    /**
     * For screens that draw their own title: the title bar is hidden.
     */
    public void setupWindow() {
        hideTitleBar();
    }

    public void hideBackButton() {
        hideReturnIcon();
    }
}
