/*
 * Backend stand-in: the dash cam endpoints. /dashcamApi/getDashcamDetail answers a device's snapshot
 * from state "dashcamDetails" (device id -> snapshot JSON), /dashcamApi/getSimPluginDetail that
 * snapshot's "simPlugin" (503403, 4G not active, when it has none); /offlineDeviceApi/V2/getEdogConfig
 * answers the e-dog data list in state "edogConfig". The other offline-device calls dash cams make
 * are DevicesEndpoints'.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DashcamEndpoints {
    private DashcamEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void install(BackendStandIn backend) {
        backend.on("/dashcamApi/getDashcamDetail", call -> {
            Map<String, Object> details = (Map<String, Object>) backend.state.computeIfAbsent("dashcamDetails", k -> new ConcurrentHashMap<>());
            Object detail = details.get(call.json().getString("deviceId"));
            return detail == null ? BackendStandIn.error(404001, "no such device") : BackendStandIn.ok(detail);
        });
        backend.on("/dashcamApi/getSimPluginDetail", call -> {
            Map<String, Object> details = (Map<String, Object>) backend.state.computeIfAbsent("dashcamDetails", k -> new ConcurrentHashMap<>());
            Object detail = details.get(call.json().getString("deviceId"));
            Object simPlugin = detail == null ? null : ((JSONObject) JSON.toJSON(detail)).get("simPlugin");
            return simPlugin == null ? BackendStandIn.error(503403, "4G not active") : BackendStandIn.ok(simPlugin);
        });
        backend.on("/offlineDeviceApi/V2/getEdogConfig", call -> {
            JSONObject body = new JSONObject(true);
            body.put("configList", backend.state.getOrDefault("edogConfig", new JSONArray()));
            return BackendStandIn.ok(body);
        });
    }
}
