/*
 * Reads and writes SharedPreferences through one lazily created singleton, either in the default
 * file named by prefName or in a file the caller names. Every call reopens the file through
 * openPrefs, so nothing is cached here. A null or empty file name falls back to the default file.
 * The public methods use only the default file. The package-private ones take a file name and a
 * default value, and UserPreferences calls them with START_PREF_NAME.
 */
package com.mibetro.midrive.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mibetro.midrive.base.BaseApplication;

public class AppPreferences {
    /**
     * A separate file for the settings kept by UserPreferences; package-private, so only this
     * package can name it.
     */
    final static String START_PREF_NAME = "app_pref_start";
    private final String prefName = "app_pref";

    /**
     * Holder idiom: the instance is built when getInstance first touches this class. Class
     * initialisation in the JVM makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {

        private final static AppPreferences instance = new AppPreferences();

        static AppPreferences instance() {
            return instance;
        }
    }

    public static AppPreferences getInstance() {
        return InstanceHolder.instance();
    }

    private AppPreferences() {

    }

    /**
     * Registers on the file chosen by the same rules as openPrefs, so unregisterListener must be
     * given the same file name to remove the listener.
     */
    public void registerListener(String filename, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences mPref = openPrefs(filename);
        mPref.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The public getters return fixed values when the key is absent: false, -1.0f, -1, -1L and an
     * empty string.
     */
    public boolean getBoolean2(String key) {
        return getBooleanWithDefault(prefName, key, false);
    }

    boolean getBooleanFrom(String filename, String key) {
        return getBooleanWithDefault(filename, key, false);
    }

    boolean getBooleanWithDefault(String filename, String key, boolean defValue) {
        SharedPreferences mPref = openPrefs(filename);
        return mPref.getBoolean(key, defValue);
    }


    public float getFloat2(String key) {
        return getFloatFrom(prefName, key, -1.0f);
    }

    float getFloatFrom(String filename, String key, float defValue) {
        return openPrefs(filename).getFloat(key, defValue);
    }


    public int getInt2(String key) {
        return getIntFrom(prefName, key, -1);
    }

    int getIntFrom(String filename, String key, int defValue) {
        return openPrefs(filename).getInt(key, defValue);
    }

    public long getLong2(String key) {
        return getLongFrom(prefName, key, -1);
    }

    long getLongFrom(String filename, String key, long defValue) {
        return openPrefs(filename).getLong(key, defValue);
    }

    SharedPreferences openPrefs(String filename) {
        SharedPreferences mPref;
        // TextUtils.isEmpty treats null and "" alike, so both open the default file.
        if (TextUtils.isEmpty(filename)) {
            mPref = BaseApplication.G().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        } else {
            mPref = BaseApplication.G().getSharedPreferences(filename, Context.MODE_PRIVATE);
        }
        return mPref;
    }

    public String getString2(String key) {
        return getStringWithDefault(prefName, key, "");
    }

    String getStringFrom(String filename, String key) {
        return getStringWithDefault(filename, key, "");
    }

    String getStringWithDefault(String filename, String key, String defVal) {
        SharedPreferences mPref = openPrefs(filename);
        return mPref.getString(key, defVal);
    }


    void putBooleanTo(String filename, String key, boolean value) {
        SharedPreferences mPref = openPrefs(filename);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background,
        // returning no success flag. Each put method here writes one key per call.
        editor.apply();
    }

    public void putBoolean(final String key, final boolean value) {
        putBooleanTo(prefName, key, value);
    }

    public void putFloat(final String key, final float value) {
        putFloatTo(prefName, key, value);
    }

    void putFloatTo(String filename, final String key, final float value) {
        SharedPreferences mPref = openPrefs(filename);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putInt(final String key, final int value) {
        putIntTo(prefName, key, value);
    }

    void putIntTo(String filename, final String key, final  int value) {
        SharedPreferences mPref = openPrefs(filename);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(final String key, final long value) {
        putLongTo(prefName, key, value);
    }

    void putLongTo(String filename, final String key, final long value) {
        SharedPreferences mPref = openPrefs(filename);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(final String key, final String value) {
        putStringTo(prefName, key, value);
    }

    void putStringTo(String filename, final String key, final String value) {
        SharedPreferences mPref = openPrefs(filename);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void unregisterListener(String filename, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences mPref = openPrefs(filename);
        mPref.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
