package com.mibetro.midrive.base;

import com.mibetro.midrive.base.bus.LiveDataBus;

/**
 * What the app does when the backend says the session is over: the events app_login_expired (the
 * token is no longer valid) and app_account_remove (the account is being deleted; the value is the
 * deletion date), for the screen that handles them.
 */
public class AccountHandler {
    public void onTokenInvalid() {
        LiveDataBus.getInstance().with("app_login_expired", String.class).postValue("");
    }

    public void onAccountDeleted(long deleteDate) {
        LiveDataBus.getInstance().with("app_account_remove", Long.class).postValue(deleteDate);
    }
}
