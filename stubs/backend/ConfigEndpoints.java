/*
 * Backend stand-in: the app configuration and clock endpoints (OtaApi). A newer config exists
 * only when state "config" (JSON text, e.g. with feature switches: "switches":{"off_login":true}) is
 * set; it is signed with the channel the app sent when it asked for its key. The clock is this
 * machine's plus state "serverTimeOffset" (ms).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.key.MibetroKeyUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ConfigEndpoints {
    private ConfigEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void install(BackendStandIn backend) {
        backend.on("/configApi/getCloudTime", call -> BackendStandIn.ok(
                System.currentTimeMillis() + ((Number) backend.state.getOrDefault("serverTimeOffset", 0L)).longValue()));
        backend.on("/configApi/requestConfigKey", call -> {
            if (!backend.state.containsKey("config")) {
                return BackendStandIn.ok(null);
            }
            String key = UUID.randomUUID().toString();
            Map<String, Long> keys = (Map<String, Long>) backend.state.computeIfAbsent("configKeys", k -> new ConcurrentHashMap<>());
            keys.put(key, call.json().getLong("channel"));
            return BackendStandIn.ok(key);
        });
        backend.on("/configApi/downloadConfig", call -> {
            Map<String, Long> keys = (Map<String, Long>) backend.state.getOrDefault("configKeys", Map.of());
            Long channel = keys.get(call.query.get("key"));
            if (channel == null) {
                return BackendStandIn.error(404, "unknown config key");
            }
            String config = (String) backend.state.get("config");
            return new MibetroKeyUtils().sign(channel, null, config) + config;
        });
        backend.on("/configApi/getPublicConfig", call -> BackendStandIn.ok(new JSONObject()));
        backend.on("/configApi/getUserConfig", call -> {
            JSONObject config = new JSONObject();
            config.put("betaDeviceModuleList", backend.state.getOrDefault("betaDeviceModules", new JSONArray()));
            return BackendStandIn.ok(config);
        });
        backend.on("/accountApi/V2/updateUserAgreementVersion", call -> {
            backend.state.put("agreementVersion", call.json().getString("agreementVersion"));
            return BackendStandIn.ok(true);
        });
        backend.on("/accountApi/V2/getUserAgreementVersion", call ->
                BackendStandIn.ok(Integer.valueOf((String) backend.state.getOrDefault("agreementVersion", "1"))));
    }
}
