package com.mibetro.midrive.app;

import androidx.fragment.app.Fragment;

import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

/**
 * Base of the app module's pages.
 */
public class BaseFragment extends SupportFragment {
    /**
     * The page of that class on this page's stack, or null.
     */
    public <T extends Fragment> T findFragment(Class<T> type) {
        return type.cast(getParentFragmentManager().findFragmentByTag(type.getName()));
    }
}
