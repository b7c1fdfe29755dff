/*
 * Stand-in for the request API of the websocket client library com.banya.socket, which can't be
 * had: instead of a websocket, each request is posted as JSON to the app's backend
 * (<api host>/socket/request), whose answer {"code":…,"data":…} comes back to the callback on the
 * main thread; a request that can't be delivered answers code -1.
 */
package com.banya.socket.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.banya.socket.WsRequest;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.utils.RouterNavigator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SocketApi {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String deviceId;
    private ExecutorService executor;

    public interface Callback {
        void onResult(int code, Object data);
    }

    public SocketApi(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized void connect() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void disconnect() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized void send(WsRequest request, Callback callback) {
        if (executor == null) {
            main.post(() -> callback.onResult(-1, "not connected"));
            return;
        }
        executor.execute(() -> {
            int code = -1;
            Object data = null;
            try {
                IConfigProvide config = RouterNavigator.getProvider(IConfigProvide.class);
                Request http = new Request.Builder().url(config.getApiHost() + "/socket/request")
                        .post(RequestBody.create(MediaType.get("application/json"), request.toJson().toJSONString())).build();
                try (Response response = CLIENT.newCall(http).execute()) {
                    JSONObject answer = JSON.parseObject(response.body().string());
                    code = answer.getIntValue("code");
                    data = answer.get("data");
                }
            } catch (Exception e) {
                data = String.valueOf(e);
            }
            int result = code;
            Object value = data;
            main.post(() -> callback.onResult(result, value));
        });
    }

    public String getDeviceId() {
        return deviceId;
    }
}
