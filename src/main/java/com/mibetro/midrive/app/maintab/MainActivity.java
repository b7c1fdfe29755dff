package com.mibetro.midrive.app.maintab;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.upgrade.OtaUpdateManager;

/**
 * The main screen, with the app's tabs. Opening it checks for app and device firmware updates.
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
        hideTitleBar();
        new OtaUpdateManager(this).checkUpdate();
    }
}
