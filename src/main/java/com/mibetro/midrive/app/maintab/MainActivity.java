package com.mibetro.midrive.app.maintab;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.upgrade.OtaUpdateManager;

/**
 * The main screen: the home tab (the account's devices), with the user centre over it on demand.
 * Opening it checks for app and device firmware updates.
 */
@Route(path = "/app/main")
public class MainActivity extends BaseActivity {

    /**
     * The extras a screen hands on when it opens the main screen (e.g. a page to go to next).
     */
    public static Bundle getRouteExtras(Intent intent) {
        return intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
    }

    public static Bundle buildExtras(Intent intent) {
        return getRouteExtras(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_main);
        MainFragment home = findFragment(MainFragment.class);
        if (home == null) {
            loadRootFragment(R.id.main_container, MainFragment.newInstance());
        }
        new OtaUpdateManager(this).checkUpdate();
    }
}
