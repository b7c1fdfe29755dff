package com.mibetro.midrive.app;

import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

/**
 * Base of the app module's pages.
 */
public class BaseFragment extends SupportFragment {
}
