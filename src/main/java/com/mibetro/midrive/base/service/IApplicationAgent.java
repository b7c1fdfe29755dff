package com.mibetro.midrive.base.service;

import android.app.Application;
import android.content.res.Configuration;

/**
 * A module that follows the Application's own lifecycle; BaseApplication hands each call on to
 * every agent it holds.
 */
public abstract class IApplicationAgent {
    public abstract void onCreate(Application app);

    public abstract void onTerminate(Application app);

    public abstract void onLowMemory(Application app);

    public abstract void onTrimMemory(Application app, int level);

    public abstract void onConfigurationChanged(Application app, Configuration newConfig);
}
