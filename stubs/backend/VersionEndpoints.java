/*
 * Backend stand-in: the version check (/versionApi/V2/checkNewRomFromApp) for the app and for
 * device firmware. State "latestRoms" maps a device module (as text; the app has its own) to its
 * newest build {version, url, description}; a check whose version differs gets it with
 * newVersion true, any other check gets no body.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class VersionEndpoints {
    private VersionEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void install(BackendStandIn backend) {
        backend.on("/versionApi/V2/checkNewRomFromApp", call -> {
            JSONObject body = call.json();
            Map<String, JSONObject> roms = (Map<String, JSONObject>) backend.state.computeIfAbsent("latestRoms", k -> new ConcurrentHashMap<>());
            JSONObject rom = roms.get(String.valueOf(body.getInteger("deviceModule")));
            if (rom == null || rom.getString("version").equals(body.getString("baseVersion"))) {
                return BackendStandIn.ok(null);
            }
            JSONObject answer = new JSONObject(true);
            answer.putAll(rom);
            answer.put("newVersion", true);
            return BackendStandIn.ok(answer);
        });
    }
}
