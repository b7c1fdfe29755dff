package com.mibetro.midrive.app.retrofit;

import android.content.Context;

import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.base.model.UserToken;

/**
 * Where UserBridge reads the signed-in user's token: the account the app keeps.
 */
public class TokenStore {
    public UserToken getUserToken(Context context) {
        return AccountService.getInstance().getUserToken();
    }

    /**
     * The access token, or null when nobody is signed in.
     */
    public String getAccessToken(Context context) {
        UserToken token = getUserToken(context);
        return token == null ? null : token.getToken();
    }
}
