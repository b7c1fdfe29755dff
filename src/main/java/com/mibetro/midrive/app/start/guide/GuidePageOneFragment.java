/*
 * Page one of the first-use guide: a fragment with no arguments or state whose only work is
 * inflating its static layout.
 */
package com.mibetro.midrive.app.start.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mibetro.midrive.app.R;

/**
 * Page one of the first-use guide.
 */
public class GuidePageOneFragment extends Fragment {
    public static GuidePageOneFragment newInstance() {
        return new GuidePageOneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_guide_page_one, container, false);
    }
}
