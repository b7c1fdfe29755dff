/*
 * Holds the single UserBridge, an API client wrapper over UserApi that also reads the user's token
 * and access token through a TokenStore. The instance is created once. Either initWith builds it
 * from a configured Builder, or obtain builds it lazily from a default Builder, and getInstance
 * only returns it after one of those has run. The constructor builds an ApiClient against the host
 * that AppContext reports at that moment, and setDate and getExpireTime go through that client.
 */
package com.mibetro.midrive.app.retrofit;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.api.BaseApi;
import com.mibetro.midrive.base.api.ErrorHandler;
import com.mibetro.midrive.base.model.UserToken;

import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;

public class UserBridge extends BaseApi<UserToken, UserApi> {

    @SuppressLint("StaticFieldLeak")
    private static volatile UserBridge instance;
    private TokenStore tokenStore;

    /**
     * Throws IllegalStateException when neither obtain nor initWith has run yet, instead of
     * creating a bridge without a context.
     */
    public static synchronized UserBridge getInstance() {
        UserBridge instance = UserBridge.instance;
        if (instance == null) {
            throw new IllegalStateException("bridge has not initialized");
        }
        return instance;
    }

    /**
     * Obtain Bridge immediately if it was initialized,
     * otherwise initialize it with a default builder.
     *
     * @param context may not be null
     * @return the bridge singleton
     */
    public static UserBridge obtain(@NonNull Context context) {
        // The unsynchronized check skips locking once the singleton exists. The second check
        // inside the lock keeps two threads from both calling initWith, which would throw on the
        // second call.
        if (instance == null) {
            synchronized (UserBridge.class) {
                if (instance == null) {
                    initWith(new Builder(context));
                }
            }
        }
        return instance;
    }

    public static synchronized void initWith(@NonNull BaseApi.ApiBuilder builder) {
        if (instance != null) {
            throw new IllegalStateException("bridge singleton instance already exists");
        }
        // The builder must produce a UserBridge; any other BaseApi.ApiBuilder subclass makes this
        // cast throw ClassCastException.
        instance = (UserBridge) builder.build();
    }

    public static class Builder extends BaseApi.ApiBuilder {
        private TokenStore tokenStore = new TokenStore();

        public Builder(@NonNull Context context) {
            super(context);
        }

        public Builder setTokenStore(@NonNull TokenStore tokenStore) {
            this.tokenStore = tokenStore;
            return this;
        }

        @Override
        public UserBridge build() {
            return new UserBridge(context, tokenStore, interceptors, networkInterceptors, errorHandler);
        }
    }

    public void setDate(Date date) {
        apiClient.setDate(date);
    }

    public String getAccessToken() {
        return tokenStore.getAccessToken(context);
    }

    public long getExpireTime() {
        // The cast relies on the constructor having assigned an ApiClient to apiClient.
        return ((ApiClient) apiClient).getExpireTime();
    }

    public UserToken getUserToken() {
        return tokenStore.getUserToken(context);
    }

    private UserBridge(Context context,
                       TokenStore tokenStore,
                       List<Interceptor> interceptors,
                       List<Interceptor> networkInterceptors,
                       ErrorHandler errorHandler) {
        super(context, errorHandler);
        this.tokenStore = tokenStore;
        this.apiClient = new ApiClient(context, AppContext.getInstance().getHost(), interceptors, networkInterceptors, this.errorHandler);
    }
}
