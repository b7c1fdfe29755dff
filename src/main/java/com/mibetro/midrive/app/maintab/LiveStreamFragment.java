package com.mibetro.midrive.app.maintab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.midrive.app.BaseFragment;
import com.mibetro.midrive.app.mine.userinfo.UserCenterAdapter;

/**
 * The user centre, which the home tab's user button opens as a drawer from the bottom: the user
 * and the rows to the app's other pages.
 */
public class LiveStreamFragment extends BaseFragment {
    private UserCenterAdapter adapter;

    public static LiveStreamFragment newInstance() {
        LiveStreamFragment fragment = new LiveStreamFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new UserCenterAdapter((MainActivity) _mActivity);
        list.setAdapter(adapter);
        parent.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each time it is shown again, the header shows the user as now known (e.g. after an edit).
     */
    @Override
    public void onVisible() {
        super.onVisible();
        adapter.refreshHeader();
    }
}
