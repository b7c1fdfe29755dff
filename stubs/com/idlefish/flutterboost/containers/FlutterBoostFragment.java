/*
 * Stand-in for FlutterBoostFragment (com.idlefish.flutterboost.containers), the fragment that shows
 * one Flutter page on the shared engine. No Flutter view exists here: the fragment has no view and
 * keeps the page it was built for in its arguments; while it lives, FlutterContainerManager knows it
 * by its unique id.
 */
package com.idlefish.flutterboost.containers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.android.TransparencyMode;

import java.util.HashMap;
import java.util.Map;

/**
 * finishContainer ignores its result here, whereas FlutterBoost's fragment puts a non-null result
 * into the activity's result before finishing it.
 */
public class FlutterBoostFragment extends Fragment implements FlutterViewContainer {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_PARAM = "url_param";
    public static final String EXTRA_UNIQUE_ID = "unique_id";

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private final Bundle args = new Bundle();

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> subclass) {
            fragmentClass = subclass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            args.putString(EXTRA_URL, url);
            return this;
        }

        public CachedEngineFragmentBuilder uniqueId(String uniqueId) {
            args.putString(EXTRA_UNIQUE_ID, uniqueId);
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            args.putSerializable(EXTRA_URL_PARAM, params == null ? null : new HashMap<>(params));
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode mode) {
            args.putString("transparency_mode", mode.name());
            return this;
        }

        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean attach) {
            args.putBoolean("should_attach_engine_to_activity", attach);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not instantiate " + fragmentClass.getName(), e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterContainerManager.instance().addContainer(getUniqueId(), this);
    }

    @Override
    public void onDestroy() {
        FlutterContainerManager.instance().removeContainer(getUniqueId());
        super.onDestroy();
    }

    @Override
    public String getUniqueId() {
        return getArguments() == null ? null : getArguments().getString(EXTRA_UNIQUE_ID);
    }

    @Override
    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(EXTRA_URL);
    }

    /** Closes the screen that holds the page. */
    @Override
    public void finishContainer(Map<String, Object> result) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
