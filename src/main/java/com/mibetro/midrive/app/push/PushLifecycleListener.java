package com.mibetro.midrive.app.push;

import android.app.Activity;
import android.os.Bundle;

import com.mibetro.midrive.base.service.ActivityLifecycleListener;

/**
 * Follows the screens for the push service (e.g. to open a message's screen once the app is up).
 */
public class PushLifecycleListener implements ActivityLifecycleListener {
    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityPostCreate(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivitySaveState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityNavigate(Activity activity, String target) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }
}
