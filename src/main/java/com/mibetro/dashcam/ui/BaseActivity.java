package com.mibetro.dashcam.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

import java.util.List;

import functions.PreparedCallback;

/**
 * A dash cam screen made of pages: they are stacked in the base content area (startFragment opens
 * one over the top page), back goes to the top page first. It also gives the pages a main-thread
 * handler, toasts and snacks, the title, and runtime permissions.
 */
public class BaseActivity extends BaseProjectActivity {
    protected final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode(false);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The page the user sees, or null. */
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

    /** Opens the page over the top one; back comes back to it. */
    public void startFragment(SupportFragment fragment) {
        SupportFragment top = getTopFragment();
        if (top == null) {
            loadRootFragment(com.mibetro.midrive.base.R.id.base_content, fragment);
        } else {
            top.extraTransaction().start(fragment);
        }
    }

    @Override
    public void onBackPressedSupport() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            super.onBackPressedSupport();
        }
    }

    /** System bars hidden (immersive) or shown. */
    public void applyImmersiveMode(boolean immersive) {
        ImmersionBar.with(this).hideBar(immersive ? BarHide.FLAG_HIDE_BAR : BarHide.FLAG_SHOW_BAR).init();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setDeviceName(String name) {
        setTitle(name);
    }

    /** Runs granted once the permissions are held (asking for them first), else denied. */
    public void runWithPermissions(PreparedCallback granted, PreparedCallback denied, String... permissions) {
        requestPermission(granted, denied, permissions);
    }

    public void setMenuEnabled(boolean enabled) {
        setMoreEnabled(enabled);
    }

    public void setPlayerControlsEnabled(boolean enabled) {
        setMoreEnabled(enabled);
    }

    public void setTitleRightIcon(int iconResource, android.view.View.OnClickListener listener) {
        setMoreIcon(iconResource, listener);
    }

    public void setStatusBarStyle(boolean darkContent, @ColorInt int color) {
        setBarStyle(darkContent, color);
    }
}
