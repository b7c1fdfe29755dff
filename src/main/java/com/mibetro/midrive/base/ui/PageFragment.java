package com.mibetro.midrive.base.ui;

import androidx.fragment.app.Fragment;

/**
 * A page that a screen places in one of its containers, such as a map.
 */
public abstract class PageFragment extends Fragment {
}
