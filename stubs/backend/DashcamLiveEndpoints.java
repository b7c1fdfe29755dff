/*
 * Backend stand-in: remote live of 4G dash cams. State "liveDevices" (device id -> JSONObject) holds
 * each 4G camera the backend knows: status (0 offline, 1 standby, 2 online, 3 asleep, 4 asleep in
 * low power), allowPullAlive, deviceNetworkLevel, the camera's P2P tutkUID / tutkToken / region, and
 * remainingTs (ms of live left; absent for no limit). /dashcamApi/getTutkToken and
 * /dashcamApi/getDashcamStatus answer from it, /dashcamApi/living takes the ms reported off
 * remainingTs and answers what is left. /socket/request plays the websocket server (the stand-in
 * com.banya.socket client posts there): command 200005 wakes an asleep camera (status 2) and
 * answers {"code":200}; an unknown camera answers code 404.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DashcamLiveEndpoints {
    static final int CMD_WAKE = 200005;

    private DashcamLiveEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> devices(BackendStandIn backend) {
        return (Map<String, JSONObject>) backend.state.computeIfAbsent("liveDevices", k -> new ConcurrentHashMap<>());
    }

    static void install(BackendStandIn backend) {
        backend.on("/dashcamApi/getTutkToken", call -> {
            JSONObject device = devices(backend).get(call.json().getString("deviceId"));
            if (device == null) {
                return BackendStandIn.error(503403, "4G not active");
            }
            JSONObject token = new JSONObject(true);
            token.put("tutkUID", device.getString("tutkUID"));
            token.put("tutkToken", device.getString("tutkToken"));
            token.put("region", device.getString("region"));
            token.put("remainingTs", device.get("remainingTs"));
            return BackendStandIn.ok(token);
        });
        backend.on("/dashcamApi/getDashcamStatus", call -> {
            JSONObject device = devices(backend).get(call.json().getString("deviceId"));
            if (device == null) {
                return BackendStandIn.error(404001, "no such device");
            }
            JSONObject status = new JSONObject(true);
            status.put("status", device.getInteger("status"));
            status.put("allowPullAlive", device.getInteger("allowPullAlive"));
            status.put("deviceNetworkLevel", device.getInteger("deviceNetworkLevel"));
            return BackendStandIn.ok(status);
        });
        backend.on("/dashcamApi/living", call -> {
            JSONObject params = call.json();
            JSONObject device = devices(backend).get(params.getString("deviceId"));
            if (device == null) {
                return BackendStandIn.error(404001, "no such device");
            }
            JSONObject left = new JSONObject(true);
            synchronized (device) {
                Long remaining = device.getLong("remainingTs");
                if (remaining != null) {
                    remaining = Math.max(0, remaining - params.getLongValue("liveTime"));
                    device.put("remainingTs", remaining);
                }
                left.put("remainingTs", remaining);
            }
            return BackendStandIn.ok(left);
        });
        backend.on("/socket/request", call -> {
            JSONObject request = call.json();
            JSONObject device = devices(backend).get(request.getString("deviceId"));
            JSONObject answer = new JSONObject(true);
            if (device == null) {
                answer.put("code", 404);
            } else if (request.getIntValue("cmd") == CMD_WAKE) {
                int status = device.getIntValue("status");
                if (status == 3 || status == 4) {
                    device.put("status", 2);
                }
                answer.put("code", 200);
                answer.put("data", request.getJSONObject("body"));
            } else {
                answer.put("code", 400);
            }
            return answer;
        });
    }
}
