/*
 * Backend stand-in: the dash cam endpoints (/dashcamApi/*, /offlineDeviceApi/*). State "devices"
 * maps a device id to the device the backend keeps for the account (JSON), "dashcamDetails" maps a
 * device id to its snapshot, "accountCars" a device id to the car it is bound to, "statistics" a
 * device id to the last statistics reported and "edogConfig" holds the e-dog data list. A signed
 * request (add/update, delete) whose signature does not check out is refused (500003).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.key.MibetroKeyUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DashcamEndpoints {
    /** The error the backend gives for a device another account has bound. */
    static final int DEVICE_BOUND_ELSEWHERE = 502002;

    private DashcamEndpoints() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> map(BackendStandIn backend, String name) {
        return (Map<String, JSONObject>) backend.state.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    /** The signature the app puts on a device request: channel, ts and device id + user id + bind time. */
    private static boolean signed(JSONObject body, Long userId) {
        JSONObject device = body.getJSONObject("device");
        String text = device.getString("deviceId") + userId + device.getLong("bindTime");
        long ts = Long.parseLong(body.getString("ts"));
        return new MibetroKeyUtils().sign(body.getLong("channel"), ts, text).equals(body.getString("sig"));
    }

    static void install(BackendStandIn backend) {
        backend.on("/dashcamApi/getDashcamDetail", call -> {
            JSONObject detail = map(backend, "dashcamDetails").get(call.json().getString("deviceId"));
            return detail == null ? BackendStandIn.error(404001, "no such device") : BackendStandIn.ok(detail);
        });
        backend.on("/offlineDeviceApi/V2/addUpdateDevice", call -> {
            JSONObject body = call.json();
            JSONObject device = body.getJSONObject("device");
            if (!signed(body, (Long) backend.state.get("userId"))) {
                return BackendStandIn.error(500003, "bad signature");
            }
            if (backend.state.containsKey("boundElsewhere:" + device.getString("deviceId"))) {
                return BackendStandIn.error(DEVICE_BOUND_ELSEWHERE, "device bound to another account");
            }
            map(backend, "devices").put(device.getString("deviceId"), device);
            return BackendStandIn.ok(device);
        });
        backend.on("/offlineDeviceApi/V2/deleteDevice", call -> {
            JSONObject body = call.json();
            if (!signed(body, (Long) backend.state.get("userId"))) {
                return BackendStandIn.error(500003, "bad signature");
            }
            String deviceId = body.getJSONObject("device").getString("deviceId");
            if (map(backend, "devices").remove(deviceId) == null) {
                return BackendStandIn.error(404001, "no such device");
            }
            return BackendStandIn.ok(true);
        });
        backend.on("/offlineDeviceApi/V2/offlineDeviceBindAccountCar", call -> {
            JSONObject body = call.json();
            if (!map(backend, "devices").containsKey(body.getString("deviceId"))) {
                return BackendStandIn.error(404001, "no such device");
            }
            JSONObject car = new JSONObject(true);
            car.put("accountCarId", body.getLong("accountCarId"));
            car.put("bindType", body.getInteger("bindType"));
            map(backend, "accountCars").put(body.getString("deviceId"), car);
            return BackendStandIn.ok(true);
        });
        backend.on("/offlineDeviceApi/V2/debindOfflineDeviceAccountCar", call -> {
            JSONObject body = call.json();
            JSONObject car = map(backend, "accountCars").get(body.getString("deviceId"));
            if (car == null || !car.getLong("accountCarId").equals(body.getLong("accountCarId"))) {
                return BackendStandIn.error(404002, "not bound to this car");
            }
            map(backend, "accountCars").remove(body.getString("deviceId"));
            return BackendStandIn.ok(true);
        });
        backend.on("/offlineDeviceApi/V2/reportOfflineDeviceStatistics", call -> {
            JSONObject body = call.json();
            map(backend, "statistics").put(body.getString("deviceId"), JSONObject.parseObject(body.getString("content")));
            return BackendStandIn.ok(true);
        });
        backend.on("/offlineDeviceApi/V2/getEdogConfig", call -> {
            JSONObject body = new JSONObject(true);
            body.put("configList", backend.state.getOrDefault("edogConfig", new JSONArray()));
            return BackendStandIn.ok(body);
        });
    }
}
