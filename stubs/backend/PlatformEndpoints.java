/*
 * Backend stand-in: the account's device list, and the resource server's files (images). Each
 * account's devices are state "devices.<userId>" (a JSON array of {type, module, …}); a request
 * without a signed-in user (an access token issued to its user id) is refused as the backend does
 * (500001). Files are served from the paths a run puts them under with putResource.
 */
package backend;

import com.alibaba.fastjson.JSONArray;

public final class PlatformEndpoints {
    private PlatformEndpoints() {
    }

    static void install(BackendStandIn backend) {
        backend.on("/accountApi/getAccountDeviceList", call -> {
            Long userId = backend.signedIn(call.json());
            if (userId == null) {
                return BackendStandIn.error(500001, "token invalid");
            }
            return BackendStandIn.ok(backend.state.getOrDefault("devices." + userId, new JSONArray()));
        });
    }

    /** Serves the file at the path until the next reset. */
    public static void putResource(BackendStandIn backend, String path, byte[] content) {
        backend.on(path, call -> content);
    }
}
