/*
 * A launcher that only routes: it shows nothing, chooses the guide or the main screen based on
 * whether the guide was already shown, forwards the launch data and then finishes.
 */
package com.mibetro.midrive.app.start.splash;

import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.utils.UserPreferences;
import com.mibetro.midrive.base.utils.RouterNavigator;

/**
 * The launcher: the first-use guide (/app/guide) until it has been shown, then the main screen
 * (/app/main).
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        if (UserPreferences.getInstance().isAppGuideShown()) {
            // The main route gets only the extras that MainActivity.getRouteExtras picks from the
            // launch intent, while the guide route gets all of them.
            RouterNavigator.navigateWithExtras("/app/main", this, MainActivity.getRouteExtras(getIntent()));
        } else {
            RouterNavigator.navigate("/app/guide", this, getIntent().getExtras());
        }
        // Finishing right after navigating keeps the splash out of the back stack.
        finish();
    }
}
