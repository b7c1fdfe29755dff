/*
 * Holds the signed-in account and its profile for the whole process and mirrors each of them as
 * JSON in the app preferences. The single instance is built on the first init or getInstance call,
 * and that is the only time the stored entries are read back. After that, update replaces both
 * values together, in memory and in storage, and every getter returns only the in-memory copy. A
 * null value is stored as an empty string, which reading turns back into null, so a cleared
 * session stays cleared after a restart.
 */
package com.mibetro.midrive.app.service;

import android.content.Context;
import android.text.TextUtils;

import com.mibetro.midrive.app.model.DBAccountUser;
import com.mibetro.midrive.app.model.DBAccountUserInfo;
import com.mibetro.midrive.app.utils.AppPreferences;
import com.mibetro.midrive.base.utils.JsonUtils;

/**
 * The signed-in user's account and profile, once the app has them; kept in the app's preferences
 * so they are there from the next start on.
 */
public final class UserSessionManager {
    private static final String KEY_CURRENT_USER = "pref_current_user";
    private static final String KEY_USER_INFO = "pref_user_info";
    /**
     * Created lazily under the class lock by init, and both public entry points go through init.
     */
    private static UserSessionManager instance;
    private DBAccountUser currentUser;
    private DBAccountUserInfo userInfo;

    private UserSessionManager() {
        // Preferences are read only here, once per process. Later changes to these keys made
        // outside update are not picked up.
        currentUser = read(KEY_CURRENT_USER, DBAccountUser.class);
        userInfo = read(KEY_USER_INFO, DBAccountUserInfo.class);
    }

    public static synchronized UserSessionManager init(Context context) {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    public static UserSessionManager getInstance(Context context) {
        return init(context);
    }

    private static <T> T read(String key, Class<T> type) {
        // An absent or empty entry gives null without calling the JSON parser. This matches the
        // empty string that update stores for null.
        String json = AppPreferences.getInstance().getString2(key);
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, type);
    }

    public DBAccountUser getCurrentUser() {
        return currentUser;
    }

    /**
     * getUserInfo, getAccountUserInfo, getDbUserInfo and getCurrentProfile all return this same
     * profile object.
     */
    public DBAccountUserInfo getUserInfo() {
        return userInfo;
    }

    public DBAccountUserInfo getAccountUserInfo() {
        return userInfo;
    }

    public DBAccountUserInfo getDbUserInfo() {
        return userInfo;
    }

    /**
     * Keeps the account and profile the backend returned for the signed-in user.
     */
    public synchronized void update(DBAccountUser user, DBAccountUserInfo info) {
        // Both values are always replaced together, so passing null for one clears it instead of
        // keeping the old value.
        currentUser = user;
        userInfo = info;
        AppPreferences.getInstance().putString(KEY_CURRENT_USER, user == null ? "" : JsonUtils.toJson(user));
        AppPreferences.getInstance().putString(KEY_USER_INFO, info == null ? "" : JsonUtils.toJson(info));
    }

    public DBAccountUserInfo getCurrentProfile() {
        return userInfo;
    }
}
