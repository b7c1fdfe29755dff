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

    /** The snapshot kept for the call's device, or null. */
    @SuppressWarnings("unchecked")
    private static Object detail(BackendStandIn backend, BackendStandIn.Call call) {
        Map<String, Object> details = (Map<String, Object>) backend.state.computeIfAbsent("dashcamDetails", k -> new ConcurrentHashMap<>());
        return details.get(call.json().getString("deviceId"));
    }

    static void install(BackendStandIn backend) {
        backend.on("/dashcamApi/getDashcamDetail", call -> {
            Object detail = detail(backend, call);
            return detail == null ? BackendStandIn.error(404001, "no such device") : BackendStandIn.ok(detail);
        });
        backend.on("/dashcamApi/getSimPluginDetail", call -> {
            Object detail = detail(backend, call);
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
