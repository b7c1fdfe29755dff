/*
 * Stand-in for a request of the websocket client library com.banya.socket, which can't be had: a
 * command (cmd) for one device with its body and the time it was sent.
 */
package com.banya.socket;

import com.alibaba.fastjson.JSONObject;

public class WsRequest {
    public final String deviceId;
    public final int cmd;
    public final WsRequestBody body;
    public final long time;

    private WsRequest(Builder builder) {
        deviceId = builder.deviceId;
        cmd = builder.cmd;
        body = builder.body;
        time = builder.time;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject(true);
        json.put("deviceId", deviceId);
        json.put("cmd", cmd);
        json.put("time", time);
        JSONObject b = new JSONObject(true);
        if (body != null) {
            b.put("operateId", body.operateId);
        }
        json.put("body", b);
        return json;
    }

    public static class WsRequestBody {
        public String operateId;
    }

    public static class Builder {
        private String deviceId;
        private int cmd;
        private WsRequestBody body;
        private long time;

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder cmd(int cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder body(WsRequestBody body) {
            this.body = body;
            return this;
        }

        public Builder time(long time) {
            this.time = time;
            return this;
        }

        public WsRequest build() {
            return new WsRequest(this);
        }
    }
}
