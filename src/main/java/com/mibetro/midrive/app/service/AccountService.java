package com.mibetro.midrive.app.service;

import android.content.Context;
import android.text.TextUtils;

import com.mibetro.midrive.app.utils.AppPreferences;
import com.mibetro.midrive.app.utils.UserPreferences;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.utils.JsonUtils;

/**
 * The signed-in account: its token, kept in the app's preferences, and whether anyone is signed in.
 */
public final class AccountService {
    private static AccountService instance;
    private final Context context;
    private UserToken userToken;

    private AccountService(Context context) {
        this.context = context.getApplicationContext();
        refreshToken();
    }

    public static synchronized void install(Context context) {
        if (instance == null) {
            instance = new AccountService(context);
        }
    }

    public static AccountService getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AccountService is not installed");
        }
        return instance;
    }

    public UserToken getUserToken() {
        return userToken;
    }

    /**
     * The signed-in user (its userID), or null when no one is signed in.
     */
    public UserToken getCurrentUser() {
        return userToken;
    }

    public UserToken getUserInfo() {
        return userToken;
    }

    public UserToken getAccount() {
        return userToken;
    }

    public boolean isLoggedIn() {
        return userToken != null && !TextUtils.isEmpty(userToken.getToken());
    }

    public void setUserId(long userId) {
        if (userToken == null) {
            userToken = new UserToken();
        }
        userToken.setUserID(userId);
        store();
    }

    /**
     * Reads the saved token again.
     */
    public void refreshToken() {
        String json = AppPreferences.getInstance().getString2(UserPreferences.KEY_USER_TOKEN);
        userToken = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, UserToken.class);
    }

    public void saveToken(UserToken token) {
        userToken = token;
        store();
    }

    /**
     * Signs out on this phone: the saved token is gone.
     */
    public void clearSession() {
        userToken = null;
        AppPreferences.getInstance().putString(UserPreferences.KEY_USER_TOKEN, "");
    }

    /**
     * Brings the signed-in state up to date after a sign-in.
     */
    public void refresh() {
        refreshToken();
    }

    /**
     * Signs the user out.
     */
    public void logout() {
        clearSession();
    }

    private void store() {
        AppPreferences.getInstance().putString(UserPreferences.KEY_USER_TOKEN, JsonUtils.toJson(userToken));
    }
}
