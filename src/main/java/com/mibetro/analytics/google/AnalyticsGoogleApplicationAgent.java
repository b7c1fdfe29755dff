/*
 * Sends page-view analytics to Firebase from the application's activity lifecycle. onCreate
 * registers lifecycle callbacks on the Application. Each resume calls onPageStart, which logs
 * "Event_inpage", and each pause calls onPageEnd, which logs "Event_outpage". Both events put the
 * page name under the parameter "key". One FirebaseAnalytics instance is fetched in the
 * constructor and shared by both methods.
 */
package com.mibetro.analytics.google;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mibetro.midrive.base.service.IApplicationAgent;
import com.mibetro.midrive.base.ui.CommonBaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsGoogleApplicationAgent extends IApplicationAgent {
    private static final String TAG = AnalyticsGoogleApplicationAgent.class.getSimpleName();
    /**
     * Set by the first getInstance call and then reused; later calls return it and ignore the
     * context they pass.
     */
    private static AnalyticsGoogleApplicationAgent sInstance;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    public AnalyticsGoogleApplicationAgent(Context context){
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Log.d(TAG, "===>AnalyticsGoogleApplicationAgent init success");
    }

    public static AnalyticsGoogleApplicationAgent getInstance(Context context){
        if (sInstance == null) {
            // The application context is stored, not the caller's, so an activity passed on the
            // first call is not kept alive by the singleton.
            sInstance = new AnalyticsGoogleApplicationAgent(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(Application app) {
        // Only resume and pause do work; the other callbacks are empty. Each time an activity is
        // in the foreground, it therefore yields one start event and one end event.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // For a CommonBaseActivity, the page name comes from getFragmentClassName, so
                // screens that share that host activity are told apart by the fragment they show.
                // Any other activity is logged under its fully qualified class name.
                if(activity instanceof CommonBaseActivity){
                    onPageStart(((CommonBaseActivity)activity).getFragmentClassName());
                }else {
                    onPageStart(activity.getClass().getName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The name is chosen the same way as in onActivityResumed, so an end event carries
                // the same "key" as its matching start event.
                if(activity instanceof CommonBaseActivity){
                    onPageEnd(((CommonBaseActivity)activity).getFragmentClassName());
                }else {
                    onPageEnd(activity.getClass().getName());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void onPageEnd(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("key", name);
        mFirebaseAnalytics.logEvent("Event_outpage", bundle);
    }


    public void onPageStart(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("key", name);
        mFirebaseAnalytics.logEvent("Event_inpage", bundle);
    }

    @Override
    public void onTerminate(Application app) {

    }

    @Override
    public void onLowMemory(Application app) {

    }

    @Override
    public void onTrimMemory(Application app, int level) {

    }

    @Override
    public void onConfigurationChanged(Application app, Configuration newConfig) {

    }
}
