package com.mibetro.midrive.app.service;

import android.content.Context;

import com.mibetro.midrive.app.model.DBAccountUser;
import com.mibetro.midrive.app.model.DBAccountUserInfo;

/**
 * The signed-in user's account and profile, once the app has them.
 */
public final class UserSessionManager {
    private static UserSessionManager instance;
    private DBAccountUser currentUser;
    private DBAccountUserInfo userInfo;

    private UserSessionManager() {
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

    public DBAccountUser getCurrentUser() {
        return currentUser;
    }

    public DBAccountUserInfo getUserInfo() {
        return userInfo;
    }

    public DBAccountUserInfo getAccountUserInfo() {
        return userInfo;
    }

    public DBAccountUserInfo getDbUserInfo() {
        return userInfo;
    }
}
