/*
 * Builds every request as an anonymous Volley Request that parses the whole response body as a
 * JSON object, then queues it on one queue per service. Success goes to the callback's onResponse.
 * Any failure, including an unparsable body, goes through deliverError, which turns it into a
 * status code and a message. The shared header map is read when each request is sent, so
 * setAuthHeader also affects requests already queued but not yet sent. Each request carries its
 * callback's tag, so cancelRequests with that tag drops them.
 */
package com.mibetro.midrive.base.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.mibetro.midrive.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.RequestCallback;
import callback.RequestInterceptor;

/**
 * Sends the app's backend requests through one Volley queue. Each answer is a JSON object handed
 * to the request's callback on the main thread; a failure gives the HTTP status (or -1 without an
 * answer) and a message. Requests are tagged with their callback's tag, so a screen can cancel its own.
 */
public class HttpRequestService implements RequestService {
    private static final String TAG = "HttpRequestService";
    /**
     * Services are keyed by the two flags, so each flag combination gets its own queue and
     * headers.
     */
    private static final Map<String, HttpRequestService> instances = new HashMap<>();
    private final RequestQueue queue;
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private RequestInterceptor interceptor;
    private boolean debugEnabled;

    private HttpRequestService(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * One service for the cloud and one for the app's own backend; useServer makes a third.
     */
    public static synchronized HttpRequestService getInstance(Context context, boolean cloud, boolean useServer) {
        // For example, getInstance(ctx, true, false) uses the key "true/false". Up to four
        // distinct services can exist.
        String key = cloud + "/" + useServer;
        HttpRequestService service = instances.get(key);
        if (service == null) {
            service = new HttpRequestService(context);
            instances.put(key, service);
        }
        return service;
    }

    /**
     * Requests without a callback, or whose callback has a null tag, share TAG.
     * cancelRequests(TAG) cancels all of them together.
     */
    private static String tagOf(RequestCallback callback) {
        return callback == null || callback.getTag() == null ? TAG : callback.getTag();
    }

    private Request<JSONObject> build(int method, String url, byte[] body, String contentType, RequestCallback callback) {
        return build(method, url, body, contentType, callback, headers);
    }

    private Request<JSONObject> build(int method, String url, byte[] body, String contentType, RequestCallback callback,
                                      Map<String, String> requestHeaders) {
        Request<JSONObject> request = new Request<JSONObject>(method, url, error -> deliverError(callback, error)) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the response's Content-Type, defaulting to UTF-8. A
                    // JSON array or plain-text body fails here as a ParseError. That error has no
                    // network response, so the callback sees code -1.
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new com.android.volley.ParseError(e));
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void deliverResponse(JSONObject response) {
                // With no callback the request is sent and its answer discarded.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Returns the live map rather than a copy, which is why later header changes reach
                // queued requests.
                return requestHeaders;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // With no body of its own, the request falls back to Volley's default body, which
                // is what GET and the plain post send.
                return body != null ? body : super.getBody();
            }

            @Override
            public String getBodyContentType() {
                return contentType != null ? contentType : super.getBodyContentType();
            }
        };
        request.setTag(tagOf(callback));
        // Nothing is cached, so every request, including those made through getCached, goes to the
        // network.
        request.setShouldCache(false);
        return request;
    }

    private void deliverError(RequestCallback callback, VolleyError error) {
        if (debugEnabled) {
            Logger.e(TAG, "request failed: " + error);
        }
        if (callback == null) {
            return;
        }
        // An HTTP 404 answer gives 404. A timeout or no connection has no response and gives -1. A
        // null message falls back to the error's toString.
        int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
        callback.onError(code, String.valueOf(error.getMessage() != null ? error.getMessage() : error));
    }

    private void send(int method, String url, byte[] body, String contentType, RequestCallback callback, RetryPolicy policy) {
        Request<JSONObject> request = build(method, url, body, contentType, callback);
        // A null policy keeps Volley's default timeout and retries.
        if (policy != null) {
            request.setRetryPolicy(policy);
        }
        queue.add(request);
    }

    @Override
    public void addRequest(Request request) {
        queue.add(request);
    }

    @Override
    public void get(String url, RequestCallback callback) {
        send(Request.Method.GET, url, null, null, callback, null);
    }

    /**
     * The flags do not change the request; this is a plain GET.
     */
    @Override
    public void getCached(String url, RequestCallback callback, boolean cacheEnabled, boolean headerToken, boolean isJson) {
        get(url, callback);
    }

    @Override
    public void getWithFlags(String url, RequestCallback callback, boolean ignoreBase, boolean disableCache) {
        get(url, callback);
    }

    @Override
    public void getWithOptions(String url, RequestCallback callback, boolean ignoreBase, boolean disableCache, boolean cacheEnabled, RetryPolicy retryPolicy) {
        send(Request.Method.GET, url, null, null, callback, retryPolicy);
    }

    @Override
    public void getWithPolicy(String url, RequestCallback callback, RetryPolicy retryPolicy) {
        send(Request.Method.GET, url, null, null, callback, retryPolicy);
    }

    @Override
    public void getWithRetry(String url, RequestCallback callback, boolean ignoreBase, boolean disableCache, RetryPolicy retryPolicy) {
        send(Request.Method.GET, url, null, null, callback, retryPolicy);
    }

    @Override
    public void setAuthHeader(@NonNull String token, @NonNull String type) {
        // For example, ("abc", "Bearer") stores "Bearer abc", replacing any earlier Authorization
        // value.
        headers.put("Authorization", type + " " + token);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    @Override
    public void setInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void setToken(String key, String value) {
        tokens.put(key, value);
    }

    @Override
    public void put(String url, Map<String, String> extraHeaders, RequestCallback callback) {
        // Copies the shared headers and merges the extras over them, with the extras winning on
        // the same name. The copy keeps the extras out of other requests.
        Map<String, String> all = new HashMap<>(headers);
        if (extraHeaders != null) {
            all.putAll(extraHeaders);
        }
        queue.add(build(Request.Method.PUT, url, null, null, callback, all));
    }

    @Override
    public void post(String url, RequestCallback callback) {
        send(Request.Method.POST, url, null, null, callback, null);
    }

    @Override
    public void post(String url, String body, RequestCallback callback) {
        postJson(url, body, callback);
    }

    @Override
    public Request newRequest(String url, RequestCallback callback) {
        return build(Request.Method.GET, url, null, null, callback);
    }

    @Override
    public void postForm(String url, Map<String, String> params, RequestCallback callback) {
        // Builds an urlencoded body in the map's iteration order. For example, {a: "x y", b: "1"}
        // gives "a=x+y&b=1" for a map that iterates a before b. A null key or value makes
        // URLEncoder throw.
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this is wrapped as unchecked rather than
            // passed to the caller.
            throw new IllegalStateException(e);
        }
        send(Request.Method.POST, url, form.toString().getBytes(StandardCharsets.UTF_8),
                "application/x-www-form-urlencoded; charset=UTF-8", callback, null);
    }

    @Override
    public void upload(String url, Map<String, String> params, File file, RequestCallback callback) {
        try {
            // The whole file is read into memory. A read failure reports -1 with the exception's
            // message and queues nothing.
            byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
            // DefaultRetryPolicy has Volley's default timeout and retry count, the same a request
            // gets with no policy.
            send(Request.Method.PUT, url, data, "application/octet-stream", callback, new DefaultRetryPolicy());
        } catch (java.io.IOException e) {
            if (callback != null) {
                callback.onError(-1, e.getMessage());
            }
        }
    }

    @Override
    public void cancelRequests(Object tag) {
        // Volley does not deliver responses or errors for cancelled requests, so their callbacks
        // are not called.
        queue.cancelAll(tag);
    }

    @Override
    public void postJson(String url, String data, RequestCallback callback) {
        // A null data sends no body but still declares the JSON content type.
        send(Request.Method.POST, url, data == null ? null : data.getBytes(StandardCharsets.UTF_8),
                "application/json; charset=UTF-8", callback, null);
    }
}
