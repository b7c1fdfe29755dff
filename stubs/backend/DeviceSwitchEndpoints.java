/*
 * Backend stand-in: a camera's alarm-video upload switches and the user's paid services.
 * /deviceSwitchApi/getDeviceSwitch answers the switch kept in state "deviceSwitches" (device id ->
 * {monitorVedioUpload, details}; a camera with none has every upload off), setDeviceSwitch stores
 * the one sent; /dashcamApi/isActiveValueAddedService answers whether the service type is in state
 * "activeServices" (a set of service types).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class DeviceSwitchEndpoints {
    private DeviceSwitchEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void install(BackendStandIn b) {
        b.on("/deviceSwitchApi/getDeviceSwitch", call -> {
            Map<String, JSONObject> switches = (Map<String, JSONObject>) b.state.computeIfAbsent("deviceSwitches", k -> new ConcurrentHashMap<>());
            JSONObject deviceSwitch = switches.get(call.json().getString("deviceId"));
            if (deviceSwitch == null) {
                deviceSwitch = new JSONObject(true);
                deviceSwitch.put("monitorVedioUpload", false);
                deviceSwitch.put("details", new JSONArray());
            }
            return BackendStandIn.ok(deviceSwitch);
        });
        b.on("/deviceSwitchApi/setDeviceSwitch", call -> {
            JSONObject body = call.json();
            if (body.getString("deviceId") == null || body.getBoolean("monitorVedioUpload") == null) {
                return BackendStandIn.error(400, "deviceId and monitorVedioUpload are required");
            }
            JSONObject deviceSwitch = new JSONObject(true);
            deviceSwitch.put("monitorVedioUpload", body.getBoolean("monitorVedioUpload"));
            deviceSwitch.put("details", body.containsKey("details") ? body.getJSONArray("details") : new JSONArray());
            Map<String, JSONObject> switches = (Map<String, JSONObject>) b.state.computeIfAbsent("deviceSwitches", k -> new ConcurrentHashMap<>());
            switches.put(body.getString("deviceId"), deviceSwitch);
            return BackendStandIn.ok(true);
        });
        b.on("/dashcamApi/isActiveValueAddedService", call -> {
            Set<Integer> active = (Set<Integer>) b.state.getOrDefault("activeServices", Set.of());
            JSONObject status = new JSONObject(true);
            status.put("active", active.contains(call.json().getInteger("serviceType")));
            return BackendStandIn.ok(status);
        });
    }
}
