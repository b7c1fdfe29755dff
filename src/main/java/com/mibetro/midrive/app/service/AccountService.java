package com.mibetro.midrive.app.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mibetro.midrive.app.start.login.ui.AccountClosedActivity;
import com.mibetro.midrive.app.utils.AppPreferences;
import com.mibetro.midrive.app.utils.UserPreferences;
import com.mibetro.midrive.base.bus.LiveDataBus;
import com.mibetro.midrive.base.model.UserToken;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.midrive.base.utils.RouterNavigator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.LoginStateListener;

/**
 * The signed-in account: its token, kept in the app's preferences, and whether anyone is signed in.
 * It tells its listeners (and the bus, "user_login_in" / "user_login_out") when that changes, and
 * answers the backend's "session over" events: login expired opens the login screen, an account
 * being deleted opens the account-closed screen.
 */
public final class AccountService {
    private static AccountService instance;
    private final Context context;
    private UserToken userToken;
    private boolean accountClosed;
    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<>();

    private AccountService(Context context) {
        this.context = context.getApplicationContext();
        refreshToken();
    }

    public static synchronized void install(Context context) {
        if (instance == null) {
            AccountService service = instance = new AccountService(context);
            LiveDataBus.getInstance().with("app_login_expired", String.class).observeForever(v -> service.logout());
            LiveDataBus.getInstance().with("app_account_remove", Long.class).observeForever(service::onAccountRemoved);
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

    public void saveUserToken(UserToken token) {
        saveToken(token);
    }

    public void addLoginStateListener(LoginStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * A sign-in finished: the token is saved.
     */
    public void onLoggedIn() {
        for (LoginStateListener listener : listeners) {
            listener.onLoginSuccess();
        }
        LiveDataBus.getInstance().with("user_login_in", String.class).postValue("user_login_in");
    }

    public void notifyLoginSuccess() {
        onLoggedIn();
    }

    /**
     * The login screen closed without a sign-in.
     */
    public void notifyLoginFail() {
        for (LoginStateListener listener : listeners) {
            listener.onLoginFail();
        }
    }

    public void setAccountClosed(boolean closed) {
        accountClosed = closed;
    }

    private void onAccountRemoved(Long deleteDate) {
        setAccountClosed(true);
        Intent intent = new Intent(context, AccountClosedActivity.class)
                .putExtra(AccountClosedActivity.DELETE_TIME_KEY, deleteDate == null ? System.currentTimeMillis() : deleteDate)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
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
        if (isLoggedIn()) {
            onLoggedIn();
        }
    }

    /**
     * Signs the user out and opens the login screen.
     */
    public void logout() {
        clearSession();
        for (LoginStateListener listener : listeners) {
            listener.onLoginOut();
        }
        LiveDataBus.getInstance().with("user_login_out", String.class).postValue("user_login_out");
        RouterNavigator.navigate("/app/login", true);
    }

    private void store() {
        AppPreferences.getInstance().putString(UserPreferences.KEY_USER_TOKEN, JsonUtils.toJson(userToken));
    }
}
