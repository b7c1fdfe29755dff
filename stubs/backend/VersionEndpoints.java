/*
 * Backend stand-in: the version check (/versionApi/V2/checkNewRomFromApp) for the app and for
 * device firmware. State "latestRoms" maps a device module (as text; the app has its own) to its
 * newest build {version, url, description}; a check from an older version (numbers compared in
 * order) gets it with newVersion true, any other check gets no body.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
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
            if (rom == null || !newer(rom.getString("version"), body.getString("baseVersion"))) {
                return BackendStandIn.ok(null);
            }
            JSONObject answer = new JSONObject(true);
            answer.putAll(rom);
            answer.put("newVersion", true);
            return BackendStandIn.ok(answer);
        });
    }

    /** True when version's numbers, compared in order, come after base's (a missing one counts as 0). */
    private static boolean newer(String version, String base) {
        long[] v = numbers(version);
        long[] b = numbers(base);
        for (int i = 0; i < Math.max(v.length, b.length); i++) {
            long x = i < v.length ? v[i] : 0;
            long y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long[] numbers(String version) {
        return Arrays.stream(String.valueOf(version).split("\\D+")).filter(n -> !n.isEmpty()).mapToLong(Long::parseLong).toArray();
    }
}
