/*
 * Declares the HTTP client contract built on Volley requests and RequestCallback. Several GET
 * variants differ only in boolean flags and RetryPolicy; beside them are PUT, POST, form post,
 * file upload, header and token settings, an interceptor hook and cancellation by tag. How each
 * flag is applied is up to the implementation.
 */
package com.mibetro.midrive.base.service;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import java.io.File;
import java.util.Map;

import callback.RequestCallback;
import callback.RequestInterceptor;

public interface RequestService {

    /**
     * Accepts a ready Volley Request, such as one returned by newRequest.
     */
    void addRequest(Request request);

    void get(String url, RequestCallback callback);

    void getCached(String url, RequestCallback callback, boolean cacheEnabled, boolean headerToken, boolean isJson);

    void getWithFlags(String url, RequestCallback callback, boolean ignoreBase, boolean disableCache);

    void getWithOptions(String url, RequestCallback callback, boolean ignoreBase, boolean disableCache, boolean cacheEnabled, RetryPolicy retryPolicy);

    void getWithPolicy(String url, RequestCallback callback, RetryPolicy retryPolicy);

    void getWithRetry(String url, RequestCallback callback, boolean ignoreBase, boolean disableCache, RetryPolicy retryPolicy);

    void setAuthHeader(@NonNull String token, @NonNull String type);

    void setDebugEnabled(boolean enabled);

    void setInterceptor(RequestInterceptor interceptor);

    void setToken(String key, String value);

    /**
     * The headers map is sent along with the PUT to url.
     */
    void put(String url, Map<String, String> headers, RequestCallback callback);

    void post(String url, RequestCallback callback);

    /**
     * Posts body (a JSON text) to url.
     */
    void post(String url, String body, RequestCallback callback);

    Request newRequest(String url, RequestCallback callback);

    void postForm(String url, Map<String, String> params, RequestCallback callback);

    void upload(String url, Map<String, String> params, File file, RequestCallback callback);

    /**
     * The tag is any object, matching Volley's tag-based cancellation.
     */
    void cancelRequests(Object tag);

    void postJson(String url, String data, RequestCallback callback);
}
