/*
 * Backend stand-in: what the home tab asks for. /accountApi/getAccountDeviceData pages the user's
 * car devices (state "cardDevices.<userId>", a list of device JSON: deviceId, name, deviceType,
 * deviceModule, bindTime) and the offline devices the plugins added (DevicesEndpoints' state
 * "offlineDevices", those of this user or of none), each newest bound first, from a bind time on;
 * a request without an access token issued to its user id gets token-invalid (500001).
 * The banners are state "banners" (a list of banner JSON: bannerId, title, imageUrl, linkUrl,
 * location); the notices are state "notices" (a list of notice JSON: type, read).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class HomeEndpoints {
    private HomeEndpoints() {
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(BackendStandIn backend, String name) {
        return (List<Object>) backend.state.computeIfAbsent(name, k -> new JSONArray());
    }

    /** An offline device as the device list shows it. */
    private static JSONObject fromOffline(JSONObject device) {
        JSONObject shown = new JSONObject(true);
        shown.put("deviceId", device.getString("deviceId"));
        shown.put("name", device.getString("nickName"));
        shown.put("deviceType", device.getInteger("type"));
        shown.put("deviceModule", device.getInteger("module"));
        shown.put("bindTime", device.getLong("bindTime"));
        shown.put("bindType", device.getInteger("bindType"));
        shown.put("accountCarId", device.getLong("accountCarId"));
        return shown;
    }

    private static JSONArray page(Stream<JSONObject> devices, Long begin, Integer size) {
        JSONArray page = new JSONArray();
        devices.filter(d -> begin == null || d.getLongValue("bindTime") < begin)
                .sorted(Comparator.comparingLong(d -> -d.getLongValue("bindTime")))
                .limit(size == null ? 0 : size)
                .forEach(page::add);
        return page;
    }

    @SuppressWarnings("unchecked")
    static void install(BackendStandIn backend) {
        backend.on("/accountApi/getAccountDeviceData", call -> {
            JSONObject q = call.json();
            Long userId = backend.signedIn(q);
            if (userId == null) {
                return BackendStandIn.error(500001, "token invalid");
            }
            Stream<JSONObject> cards = list(backend, "cardDevices." + userId).stream().map(d -> (JSONObject) d);
            Stream<JSONObject> offline = ((Map<String, Object>) backend.state.getOrDefault("offlineDevices", Map.of())).values().stream()
                    .map(d -> (JSONObject) d)
                    .filter(d -> d.getLong("userId") == null || userId.equals(d.getLong("userId")))
                    .map(HomeEndpoints::fromOffline);
            JSONObject body = new JSONObject(true);
            body.put("cardeviceserviceCardeviceList", page(cards, q.getLong("cardBindTimeBegin"), q.getInteger("cardSize")));
            body.put("offlinedeviceserviceDeviceList", page(offline, q.getLong("offlineBindTimeBegin"), q.getInteger("offlineSize")));
            return BackendStandIn.ok(body);
        });
        backend.on("/bannerApi/getBannerList", call -> BackendStandIn.ok(list(backend, "banners")));
        backend.on("/notifyApi/getNotifyPage", call -> {
            JSONObject page = new JSONObject(true);
            page.put("count", list(backend, "notices").stream().filter(n -> !((JSONObject) n).getBooleanValue("read")).count());
            return BackendStandIn.ok(page);
        });
        backend.on("/notifyApi/getNotifyOverView", call -> {
            Map<Integer, Long> unread = list(backend, "notices").stream().map(n -> (JSONObject) n)
                    .filter(n -> !n.getBooleanValue("read"))
                    .collect(Collectors.groupingBy(n -> n.getIntValue("type"), TreeMap::new, Collectors.counting()));
            JSONArray result = new JSONArray();
            unread.forEach((type, count) -> {
                JSONObject overView = new JSONObject(true);
                overView.put("type", type);
                overView.put("unreadCount", count);
                result.add(overView);
            });
            JSONObject wrap = new JSONObject(true);
            wrap.put("result", result);
            return BackendStandIn.ok(wrap);
        });
    }
}
