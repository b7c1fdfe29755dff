/*
 * Builds its page in code: a title from the "name" argument, a hidden error line and a vertical
 * list backed by an adapter. The adapter is made with the fragment, before any view exists, so the
 * host can fill it through getAdapter at any time. showError only reveals the error line and
 * leaves the list as it is.
 */
package com.mibetro.dashcam.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.ui.adapter.MediaListAdapter;
import com.mibetro.midrive.base.ui.fragmentation.SupportFragment;

/**
 * One media source of the browser screen (argument "name"): its title and its files, or that it
 * could not be read.
 */
public class MediaListFragment extends SupportFragment {
    /**
     * Created with the fragment, so data set before createView is kept and shows once the list is
     * attached.
     */
    private final MediaListAdapter adapter = new MediaListAdapter();
    private TextView error;

    public static MediaListFragment newInstance(String name) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(requireArguments().getString("name"));
        page.addView(title);
        error = new TextView(inflater.getContext());
        error.setText(R.string.dc_browser_error);
        error.setVisibility(View.GONE);
        page.addView(error);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        page.addView(list);
        root.addView(page);
    }

    public MediaListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Before createView the error view is null, so a call made then does nothing, and the error
     * does not appear later either.
     */
    public void showError() {
        if (error != null) {
            error.setVisibility(View.VISIBLE);
        }
    }
}
