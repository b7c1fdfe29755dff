package com.mibetro.midrive.base.ui;

import androidx.fragment.app.Fragment;

/**
 * A page that CommonBaseActivity can host by route path or class name. Its title becomes the
 * screen's title.
 */
public class CommonBaseFragment extends Fragment {
    public CommonBaseFragment() {
    }

    public String getTitle() {
        return null;
    }
}
