/*
 * Backend stand-in: the offline-device API (/offlineDeviceApi/*) that the tire-pressure, air
 * purifier and power-station plugins call (their firmware check is VersionEndpoints').
 * Devices are kept in state "offlineDevices" (device id -> device JSON), with their car binding,
 * reported statistics ("deviceStatistics") and uploaded status tracks ("deviceTracks"); a device in
 * "boundElsewhere" is another account's and cannot be added (502002).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.key.MibetroKeyUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DevicesEndpoints {
    private DevicesEndpoints() {
    }

    @SuppressWarnings("unchecked")
    private static <T> Map<String, T> map(BackendStandIn b, String name) {
        return (Map<String, T>) b.state.computeIfAbsent(name, k -> new ConcurrentHashMap<String, T>());
    }

    static void install(BackendStandIn b) {
        String api = "/offlineDeviceApi/";
        b.on(api + "V2/addUpdateDevice", call -> {
            JSONObject device = call.json().getJSONObject("device");
            if (map(b, "boundElsewhere").containsKey(device.getString("deviceId"))) {
                return BackendStandIn.error(502002, "device bound to another account");
            }
            map(b, "offlineDevices").put(device.getString("deviceId"), device);
            return BackendStandIn.ok(device);
        });
        b.on(api + "V2/deleteDevice", call -> {
            Object removed = map(b, "offlineDevices").remove(call.json().getJSONObject("device").getString("deviceId"));
            return removed != null ? BackendStandIn.ok(true) : BackendStandIn.error(404, "no such device");
        });
        b.on(api + "V2/offlineDeviceBindAccountCar", call -> withDevice(b, call, device -> {
            device.put("accountCarId", call.json().getLong("accountCarId"));
            device.put("bindType", call.json().getInteger("bindType"));
            return true;
        }));
        b.on(api + "V2/debindOfflineDeviceAccountCar", call -> withDevice(b, call, device -> {
            device.remove("accountCarId");
            return true;
        }));
        b.on(api + "V2/getDeviceDetail", call -> withDevice(b, call, device -> {
            JSONObject detail = new JSONObject();
            detail.put("device", device);
            detail.put("statistics", map(b, "deviceStatistics").get(device.getString("deviceId")));
            return detail;
        }));
        b.on(api + "V2/updateDeviceDetail", call -> {
            JSONObject device = (JSONObject) map(b, "offlineDevices").get(call.json().getString("offlineDeviceId"));
            if (device == null) {
                return BackendStandIn.error(404, "no such device");
            }
            device.put("nickName", call.json().getString("deviceNickName"));
            return BackendStandIn.ok(true);
        });
        b.on(api + "V2/reportOfflineDeviceStatistics", call -> {
            map(b, "deviceStatistics").put(call.json().getString("deviceId"), call.json().getString("content"));
            return BackendStandIn.ok(true);
        });
        b.on(api + "V2/getOfflineDeviceStatistics", call -> {
            String content = (String) map(b, "deviceStatistics").get(call.json().getString("deviceId"));
            JSONObject result = new JSONObject();
            result.put("content", content == null ? null : JSON.parse(content));
            return BackendStandIn.ok(result);
        });
        b.on(api + "V2/uploadDeviceStatusTrackBatch", call -> {
            JSONArray tracks = (JSONArray) map(b, "deviceTracks").computeIfAbsent(call.json().getString("deviceId"), k -> new JSONArray());
            tracks.addAll(call.json().getJSONArray("trackList"));
            return BackendStandIn.ok(true);
        });
        b.on(api + "V3/challengeAuth", call -> {
            JSONObject body = call.json();
            JSONObject result = new JSONObject();
            result.put("deviceId", body.getString("deviceId"));
            result.put("challengeResponse", new MibetroKeyUtils().sign(0L, null, body.getString("btMac") + body.getString("challengeBody")));
            return BackendStandIn.ok(result);
        });
    }

    private interface DeviceChange {
        Object apply(JSONObject device);
    }

    private static Object withDevice(BackendStandIn b, BackendStandIn.Call call, DeviceChange change) {
        JSONObject device = (JSONObject) map(b, "offlineDevices").get(call.json().getString("deviceId"));
        return device == null ? BackendStandIn.error(404, "no such device") : BackendStandIn.ok(change.apply(device));
    }
}
