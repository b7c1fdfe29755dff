package com.mibetro.dashcam.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mibetro.dashcam.manager.MediaSourceManager;
import com.mibetro.dashcam.model.MediaSourcesNode;
import com.mibetro.dashcam.ui.fragment.MediaListFragment;
import com.mibetro.dashcam.ui.presenter.BrowserPresenter;
import com.mibetro.dashcam.ui.presenter.impl.MediaSourcesPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The files on the camera's card (extra "deviceId"), one page per media source.
 */
public class BrowserActivity extends BaseDeviceActivity {
    private final Map<String, MediaListFragment> pages = new HashMap<>();
    private LinearLayout pageContainer;
    private BrowserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages restored by the fragment manager have no container in the new view tree; drop them so they are added afresh.
        for (Object restored : new ArrayList<Object>(getSupportFragmentManager().getFragments())) {
            if (restored instanceof MediaListFragment) {
                getSupportFragmentManager().beginTransaction().remove((MediaListFragment) restored).commitNow();
            }
        }
        setTitle(getDeviceName());
        ScrollView scroll = new ScrollView(this);
        pageContainer = new LinearLayout(this);
        pageContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pageContainer);
        setContentView(scroll);
        presenter = new MediaSourcesPresenter(this, MediaSourceManager.getInstance(this).getSources());
        presenter.start();
    }

    /** The page of a media source, added below the others the first time it is asked for. */
    public MediaListFragment getFragment(MediaSourcesNode node) {
        MediaListFragment page = pages.get(node.getPath());
        if (page == null) {
            FrameLayout container = new FrameLayout(this);
            container.setId(View.generateViewId());
            pageContainer.addView(container);
            page = MediaListFragment.newInstance(node.getName());
            getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
            pages.put(node.getPath(), page);
        }
        return page;
    }
}
