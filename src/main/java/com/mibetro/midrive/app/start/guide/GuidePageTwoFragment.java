/*
 * Page two of the first-use guide: a fragment without arguments or state that does nothing beyond
 * inflating its layout.
 */
package com.mibetro.midrive.app.start.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mibetro.midrive.app.R;

/**
 * Page two of the first-use guide.
 */
public class GuidePageTwoFragment extends Fragment {
    public static GuidePageTwoFragment newInstance() {
        return new GuidePageTwoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which would otherwise
        // add it twice.
        return inflater.inflate(R.layout.fragment_guide_page_two, container, false);
    }
}
