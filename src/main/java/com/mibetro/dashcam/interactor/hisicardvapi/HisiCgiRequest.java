package com.mibetro.dashcam.interactor.hisicardvapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.constants.ApiUrls;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import callback.ApiCallback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One CGI request to a Hisi/Novatek camera on its WiFi: GET
 * http://&lt;camera&gt;/cgi-bin/hisnet/&lt;cgi&gt;?-&lt;key&gt;=&lt;value&gt;…, answered with JSON (an Mstar
 * camera's requests take their own folder, root()). It runs
 * off the main thread and hands the parsed reply, or the error, to the callback on the main thread.
 * A reply whose "result" is not 0 is an error.
 */
public abstract class HisiCgiRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    private final ApiCallback<T> callback;
    private volatile boolean cancelled;

    protected HisiCgiRequest(Context context, ApiCallback<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    protected abstract T parse(JSONObject reply);

    /** The folder of the camera's CGIs. */
    protected String root() {
        return "/cgi-bin/hisnet/";
    }

    protected void get(String cgi, Map<String, String> params) {
        HttpUrl.Builder url = HttpUrl.get("http://" + ApiUrls.getBaseUrl() + root() + cgi).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter("-" + param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url.build()).get().build();
        EXECUTOR.execute(() -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    fail(response.code(), "HTTP " + response.code());
                    return;
                }
                JSONObject reply = JSONObject.parseObject(response.body().string());
                int result = reply.getIntValue("result");
                if (result != 0) {
                    fail(result, reply.getString("msg"));
                    return;
                }
                T value = parse(reply);
                MAIN.post(() -> {
                    if (!cancelled) {
                        callback.onResponse(value);
                    }
                });
            } catch (Exception e) {
                fail(-1, String.valueOf(e));
            }
        });
    }

    private void fail(int code, String msg) {
        MAIN.post(() -> {
            if (!cancelled) {
                callback.onError(code, msg);
            }
        });
    }

    /** The answer of a request still running is dropped. */
    public void cancel() {
        cancelled = true;
    }
}
