/*
 * Forwards the app's analytics calls (plain events, events with attributes, page start and page
 * end) to Firebase Analytics. Every call writes a Logger line at error level, builds a Bundle and
 * calls logEvent. Typed maps are converted by mapToBundle, and string attribute maps are copied
 * directly. One FirebaseAnalytics instance, fetched in the constructor, is shared by all the
 * methods.
 */
package com.mibetro.analytics.google;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mibetro.midrive.base.service.AnalyticsAgent;
import com.mibetro.midrive.base.utils.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.Map;

public class GoogleAnalyst extends AnalyticsAgent {
    public static final String TAG = "GoogleAnalyst";
    private static GoogleAnalyst sInstance;
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    public GoogleAnalyst(Context context){
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Log.d(TAG, "===>GoogleAnalyst init success");
    }


    /**
     * Synchronized, so concurrent first calls build only one instance. The context from the first
     * call is stored as given, and later arguments are ignored.
     */
    public static synchronized GoogleAnalyst getInstance(Context context){
        if (sInstance == null) {
            sInstance = new GoogleAnalyst(context);
        }
        return sInstance;
    }
    /**
     * Copies only String, Integer, Long, Double and Float values into the bundle. Any other value,
     * including null or a Boolean, is logged and dropped. For example, {"a":"x","n":3,"f":true}
     * yields a bundle with a = "x" and n = 3, and f only produces a log line. A null map gives an
     * empty bundle, never null.
     */
    private Bundle mapToBundle(Map<String, Object> map) {
        if (map == null) {
            return new Bundle();
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else {
                // 不支持的类型，可以打印日志或忽略
                Logger.e(TAG, "Unsupported type for Firebase Analytics event parameter: " + (value == null ? "null" : value.getClass().getSimpleName()) + " for key: " + key);
            }
        }
        return bundle;
    }

    @Override
    public void onEvent(String eventID) {
        Logger.e(TAG, "onEvent:"+eventID);
        // Logging is skipped, with no error, when no FirebaseAnalytics instance is held.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventID, null);
        }
    }

    @Override
    public void onEventValue(String eventID, Map<String, String> attributes, int value) {
        // Gson serialises the attributes only for the log text. A null map is logged as "null",
        // and the loop below then skips it.
        Logger.e(TAG, "onEventValue:"+eventID + " map:"+new Gson().toJson(attributes)+" value "+value);
        Bundle bundle = new Bundle();
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        // "value" is written after the attributes, so it replaces any attribute that uses that
        // key. For example, {"value":"a"} with value 5 is sent as value = 5.
        bundle.putInt("value", value);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventID, bundle);
        }
    }

    @Override
    public void onPageEnd(String name) {
        Logger.e(TAG, "onPageEnd:"+name);
        Bundle bundle = new Bundle();
        bundle.putString("key", name);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("Event_outpage", bundle);
        }
    }

    @Override
    public void onPageStart(String name) {
        Logger.e(TAG, "onPageStart:"+name);
        Bundle bundle = new Bundle();
        bundle.putString("key", name);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("Event_inpage", bundle);
        }
    }

    @Override
    public void onEvent(String eventID, Map<String, Object> map) {
        Logger.e(TAG, "onEvent:"+eventID + " map:"+new Gson().toJson(map));
        // Unlike the one-argument onEvent, which passes a null bundle, a null map here still sends
        // an empty bundle.
        Bundle bundle = mapToBundle(map);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventID, bundle);
        }
    }
}
