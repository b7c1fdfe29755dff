/*
 * Generic host activity that picks a fragment from intent extras and loads it into the base
 * content area. An ARouter path wins when it is set; otherwise a class name is used. It records
 * the path and the fragment's class name, and the base class's finish broadcast uses that class
 * name as this activity's identity. The title comes from the fragment, or else from the path.
 */
package com.mibetro.midrive.base.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mibetro.midrive.base.R;

public class CommonBaseActivity extends com.mibetro.midrive.base.ui.BaseProjectActivity {
    private String fragmentPath;
    private String fragmentClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            String fragmentClass = getIntent().getStringExtra("fragment_param_class");
            String fragmentPath = getIntent().getStringExtra("fragment_param_path");
            Bundle args = getIntent().getBundleExtra("fragment_param_data");
            CommonBaseFragment fragment = null;
            if (!TextUtils.isEmpty(fragmentPath)) {
                fragment = navigateToFragment(R.id.base_content, fragmentPath, args);
            } else if (!TextUtils.isEmpty(fragmentClass)) {
                try {
                    // Needs an accessible no-argument constructor. The listed reflection failures
                    // are only logged, and no fragment is loaded.
                    fragment = (CommonBaseFragment) Class.forName(fragmentClass).newInstance();
                    fragment.setArguments(args);
                    if (findFragment(fragment.getClass()) == null) {
                        loadRootFragment(R.id.base_content, fragment);
                    }
                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The fields are set only when a fragment was created. When the fragment has no title,
            // the path is used instead.
            if (fragment != null) {
                this.fragmentPath = fragmentPath;
                this.fragmentClassName = fragment.getClass().getName();
                if (TextUtils.isEmpty(fragment.getTitle())) {
                    setTitle(this.fragmentPath);
                } else {
                    setTitle(fragment.getTitle());
                }
            }
        }
    }

    @Nullable
    public String getFragmentClassName() {
        return fragmentClassName;
    }

    @Nullable
    public String getFragmentPath() {
        return fragmentPath;
    }
}
