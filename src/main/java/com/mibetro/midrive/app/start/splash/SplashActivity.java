package com.mibetro.midrive.app.start.splash;

import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.start.guide.GuideActivity;
import com.mibetro.midrive.app.utils.UserPreferences;
import com.mibetro.midrive.base.utils.ActivityNavigator;

/**
 * The launcher: the first-use guide until it has been shown, then the main screen.
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        if (UserPreferences.getInstance().isAppGuideShown()) {
            ActivityNavigator.navigate(this, MainActivity.class, MainActivity.getRouteExtras(getIntent()));
        } else {
            ActivityNavigator.navigate(this, GuideActivity.class, getIntent().getExtras());
        }
        finish();
    }
}
