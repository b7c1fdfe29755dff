/*
 * Builds one shared Retrofit client for the backend and hands out service proxies from it. init
 * must run before any create call, otherwise create throws IllegalStateException. The OkHttp
 * interceptor asks the token provider again on every request. A sign-in or sign-out therefore
 * takes effect on the next call, without rebuilding the client. Calling init again replaces the
 * client for later create calls.
 */
package com.mibetro.midrive.app.retrofit;

import android.content.Context;

import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.base.api.ApiLogger;
import com.mibetro.midrive.base.model.UserToken;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The Retrofit client of the app's backend (the host of the app config). Every request carries the
 * app key and, when someone is signed in, the user's id and token.
 */
public final class MaiApi {
    /**
     * volatile, so an instance set by init on one thread is seen by create on another.
     */
    private static volatile MaiApi instance;
    private final Retrofit retrofit;

    private MaiApi(Builder builder) {
        // Connect and read share one limit taken from the config: 15 seconds unless setConfig gave
        // a different ApiConfig.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(builder.config.timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(builder.config.timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // Starts from a copy of the outgoing request. header() replaces any existing
                    // value of the same name instead of adding a second one.
                    Request.Builder request = chain.request().newBuilder();
                    // The token provider is called on every request, so the builder must have one
                    // set before init. The interceptor does not check it for null.
                    String appKey = builder.tokenProvider.getAppKey(builder.context);
                    if (appKey != null) {
                        request.header("appKey", appKey);
                    }
                    UserToken token = builder.tokenProvider.getUserToken(builder.context);
                    // User headers are added only when a token object exists and holds a token
                    // string. Otherwise the request goes out with at most the app key.
                    if (token != null && token.getToken() != null) {
                        request.header("userId", String.valueOf(token.getUserID()));
                        request.header("accessToken", token.getToken());
                    }
                    if (builder.logger != null) {
                        // Logs the method and URL of the request as it arrived, before the headers
                        // above were added.
                        builder.logger.debug(chain.request().method() + " " + chain.request().url());
                    }
                    return chain.proceed(request.build());
                })
                .build();
        // Retrofit needs a base URL that ends in "/", which is why the slash is appended. Paths
        // such as configApi/getCloudTime then resolve beneath the host. The scalars converter is
        // registered before Gson, so String bodies like downloadConfig's are read as raw text and
        // all other types go through Gson. Calls made through the RxJava 2 adapter execute on the
        // io scheduler.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppContext.getInstance().getHost() + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    /**
     * Each call builds a new client from the builder's current settings and replaces the previous
     * instance.
     */
    public static void init(Builder builder) {
        instance = new MaiApi(builder);
    }

    /**
     * The service interface for the backend; IllegalStateException before init.
     */
    static <T> T create(Class<T> service) {
        // Reads the volatile field once, so the null check and the later use see the same
        // instance.
        MaiApi api = instance;
        if (api == null) {
            throw new IllegalStateException("MaiApi has not been initialized");
        }
        return api.retrofit.create(service);
    }

    public static class Builder {
        private final Context context;
        private ApiProvider tokenProvider;
        private ApiLogger logger;
        /**
         * A fresh ApiConfig with its default timeout is used unless setConfig replaces it.
         */
        private ApiConfig config = new ApiConfig();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setTokenProvider(ApiProvider tokenProvider) {
            this.tokenProvider = tokenProvider;
            return this;
        }

        public Builder setLogger(ApiLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setConfig(ApiConfig config) {
            this.config = config;
            return this;
        }
    }
}
