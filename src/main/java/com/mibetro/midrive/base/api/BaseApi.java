package com.mibetro.midrive.base.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * An API of the backend as the app sees it: T is what it hands out (e.g. the user's token), S the
 * client its requests go through. Subclasses are made by their ApiBuilder.
 */
public abstract class BaseApi<T, S> {
    protected final Context context;
    protected final ErrorHandler errorHandler;
    protected S apiClient;

    protected BaseApi(Context context, ErrorHandler errorHandler) {
        this.context = context.getApplicationContext();
        this.errorHandler = errorHandler;
    }

    public abstract static class ApiBuilder {
        protected final Context context;
        protected final List<Interceptor> interceptors = new ArrayList<>();
        protected final List<Interceptor> networkInterceptors = new ArrayList<>();
        protected ErrorHandler errorHandler;

        public ApiBuilder(Context context) {
            this.context = context.getApplicationContext();
        }

        public abstract BaseApi build();
    }
}
