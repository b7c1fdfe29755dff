package com.mibetro.midrive.app.retrofit;

import android.content.Context;

import com.mibetro.midrive.base.model.UserToken;

/**
 * Hands the API client the app key and the signed-in user's token for each request.
 */
public interface ApiProvider {
    String getAppKey(Context context);

    UserToken getUserToken(Context context);
}
