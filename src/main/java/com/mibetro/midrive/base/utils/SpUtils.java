/*
 * Stores and reads app settings in one private preferences file, picking the typed put or get call
 * from the runtime class of the value or the default. put saves with apply. get returns the
 * default when the stored type differs, and falls back to a raw lookup when the default's class
 * has no typed getter.
 */
package com.mibetro.midrive.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (one SharedPreferences file). get returns the stored value, or the
 * default when nothing of the default's type is stored.
 */
public final class SpUtils {
    private static final String FILE = "midrive_sp";

    private SpUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other class, null included, is kept as its String.valueOf text, so a Double 3.5
            // is stored as the string "3.5".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        try {
            if (defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
        } catch (ClassCastException e) {
            return defaultValue;
        }
        // A null default, or a class with no typed getter such as Double, gets the stored object
        // of whatever type, unconverted.
        return sp.getAll().containsKey(key) ? sp.getAll().get(key) : defaultValue;
    }
}
