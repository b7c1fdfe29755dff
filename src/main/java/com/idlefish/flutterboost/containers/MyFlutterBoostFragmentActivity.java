/*
 * The app's FlutterBoost container activity: open() starts it for one Flutter page, and it shows
 * that page in a FlutterBoostFragment. It is one of the app's screens (a CustomActivity), so the
 * app's top screen is the Flutter page while one shows.
 */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.mibetro.midrive.base.ui.CustomActivity;

import java.util.HashMap;
import java.util.Map;

public class MyFlutterBoostFragmentActivity extends CustomActivity {

    /**
     * The page name travels as the URL extra. The arguments are copied into a HashMap, which is
     * Serializable and so can go into the intent.
     */
    public static void open(Context context, FlutterBoostRouteOptions options) {
        Intent intent = new Intent(context, MyFlutterBoostFragmentActivity.class)
                .putExtra(FlutterBoostFragment.EXTRA_URL, options.pageName());
        if (options.arguments() != null) {
            intent.putExtra(FlutterBoostFragment.EXTRA_URL_PARAM, new HashMap<>(options.arguments()));
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static final String KEY_CONTAINER_ID = "flutter_container_id";
    private FrameLayout container;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the container id lets the recreated activity give its container the same id, so
        // the fragment restored by the fragment manager finds its place again.
        outState.putInt(KEY_CONTAINER_ID, container.getId());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // The saved id is used after recreation; on first start, or when none was saved, a new id
        // is generated.
        int containerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID) : View.NO_ID;
        container.setId(containerId != View.NO_ID ? containerId : View.generateViewId());
        setContentView(container);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it itself, and adding it again would give two copies.
        if (savedInstanceState == null) {
            String url = getIntent().getStringExtra(FlutterBoostFragment.EXTRA_URL);
            // The page URL also serves as the fragment's unique id.
            FlutterBoostFragment fragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFragment.class)
                    .url(url)
                    .uniqueId(url)
                    .urlParams((Map<String, Object>) getIntent().getSerializableExtra(FlutterBoostFragment.EXTRA_URL_PARAM))
                    .build();
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
