package com.mibetro.midrive.base.ui;

import android.os.Handler;
import android.os.Looper;

import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

/**
 * A page that a screen places in one of its containers, such as a map.
 */
public abstract class PageFragment extends SupportFragment {
    /** Main-thread handler whose pending work is dropped with the page. */
    protected final Handler mSafeHandler = new Handler(Looper.getMainLooper());

    public void showSnack(int resId) {
        showSnack(getString(resId));
    }

    @Override
    public void onDestroy() {
        mSafeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
