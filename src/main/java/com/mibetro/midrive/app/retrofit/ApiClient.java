package com.mibetro.midrive.app.retrofit;

import android.content.Context;

import com.mibetro.midrive.base.api.ErrorHandler;
import com.mibetro.midrive.base.utils.SpUtils;

import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The HTTP client of the user backend at host, with the caller's interceptors; failed answers go
 * to the error handler. It keeps the date the signed-in session expires in the app's preferences,
 * so it outlives the process.
 */
public class ApiClient implements UserApi {
    private static final String KEY_EXPIRE_TIME = "saved.user.expire.time";
    private final Context context;
    final String host;
    final OkHttpClient client;

    public ApiClient(Context context, String host, List<Interceptor> interceptors, List<Interceptor> networkInterceptors,
                     ErrorHandler errorHandler) {
        this.context = context.getApplicationContext();
        this.host = host;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().addAll(interceptors);
        builder.networkInterceptors().addAll(networkInterceptors);
        if (errorHandler != null) {
            builder.addInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                if (!response.isSuccessful()) {
                    errorHandler.onError(response.code(), response.message());
                }
                return response;
            });
        }
        this.client = builder.build();
    }

    @Override
    public void setDate(Date date) {
        SpUtils.put(context, KEY_EXPIRE_TIME, date.getTime());
    }

    /**
     * When the session expires (ms since the epoch), or 0 when no date was set.
     */
    public long getExpireTime() {
        return (Long) SpUtils.get(context, KEY_EXPIRE_TIME, 0L);
    }
}
