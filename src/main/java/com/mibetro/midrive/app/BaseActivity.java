package com.mibetro.midrive.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

import java.util.List;

import functions.PreparedCallback;

/**
 * Base of the app module's screens: the loading dialog, short messages, a handler on the main
 * thread, and a stack of pages (SupportFragment) that back goes through.
 */
public class BaseActivity extends BaseProjectActivity {
    public Handler handler;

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
     * The layout fills the whole screen, without the base title bar.
     */
    public void setContentLayout(int layoutResId) {
        setLayoutResource(layoutResId);
    }

    /**
     * The page on top of this screen's page stack, or null.
     */
    public SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Puts the page in the place of the page on top.
     */
    public void showFragment(SupportFragment fragment) {
        SupportFragment top = getTopFragment();
        if (top != null) {
            top.replaceFragment(fragment);
        }
    }

    public void runWithPermissions(PreparedCallback granted, PreparedCallback denied, String... permissions) {
        requestPermission(granted, denied, permissions);
    }

    /**
     * Back goes to the top page first; when it does not handle it, the page stack or the screen goes
     * back.
     */
    @Override
    public void onBackPressedSupport() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        super.onBackPressedSupport();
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
