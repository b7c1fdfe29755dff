/*
 * Shows one Flutter page inside a FrameLayout built in code. onCreate gives the layout an id,
 * reusing the one onSaveInstanceState stored when the screen is recreated. showFlutterPage then
 * adds a FlutterBoost fragment, tagged with the page name, into that layout.
 */
package com.mibetro.dashcam.flutter;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.mibetro.midrive.base.ui.CustomActivity;

import java.util.HashMap;

/**
 * A screen of the app that shows one Flutter page (a FlutterBoost fragment on the shared engine)
 * under native logic of its own.
 */
public abstract class BaseFlutterContainerActivity extends CustomActivity {
    private static final String KEY_CONTAINER_ID = "flutter_container_id";
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // Keeping the same id across recreation lets fragments the FragmentManager restores find
        // their container again.
        int containerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        container.setId(containerId != View.NO_ID ? containerId : View.generateViewId());
        setContentView(container);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, container.getId());
    }

    /** Shows the Flutter page pageName with its parameters. */
    protected void showFlutterPage(String pageName, HashMap<String, Object> params) {
        // The page name is both the fragment's tag and its uniqueId, so showing a page that is
        // already there does nothing.
        if (getSupportFragmentManager().findFragmentByTag(pageName) != null) {
            return;
        }
        FlutterBoostFragment fragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFragment.class)
                .url(pageName)
                .uniqueId(pageName)
                .urlParams(params)
                .build();
        // The add also goes through after state was saved, but it is then not kept if that state
        // is restored.
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, pageName).commitAllowingStateLoss();
    }
}
