/*
 * Backend stand-in: the trip (wheel path) endpoints of OtaApi. The user's trips are state "trips",
 * a List of maps with the trip fields the app reads (id, deviceId, deviceType, deviceModule,
 * deviceCategory, distance, startTs, endTs, startPoi, endPoi, storageConfigType, storeType) plus
 * "points" ([lon, lat, ts, speed] lists, in time order) and "file" (the text of its .gps track
 * file; a trip the app uploads keeps the file it sent). Track points are paged by state
 * "pointsPageSize" (default 100).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class TripEndpoints {
    private TripEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> trips(BackendStandIn backend) {
        return (List<Map<String, Object>>) backend.state.computeIfAbsent("trips", k -> new ArrayList<Map<String, Object>>());
    }

    static Map<String, Object> trip(BackendStandIn backend, String id) {
        return trips(backend).stream().filter(t -> id.equals(t.get("id"))).findFirst().orElse(null);
    }

    private static long number(Object value) {
        return ((Number) value).longValue();
    }

    static void install(BackendStandIn backend) {
        backend.on("/wheelPathApi/getTripList", call -> {
            JSONObject q = call.json();
            List<String> imeis = q.getJSONArray("imeis") == null ? List.of() : q.getJSONArray("imeis").toJavaList(String.class);
            Long start = q.getLong("startTime");
            Long end = q.getLong("endTime");
            Long last = q.getLong("lastTime");
            int pageSize = q.getInteger("pageSize") == null ? 10 : q.getInteger("pageSize");
            JSONArray list = new JSONArray();
            trips(backend).stream()
                    .filter(t -> imeis.isEmpty() || imeis.contains(t.get("deviceId")))
                    .filter(t -> start == null || number(t.get("startTs")) >= start)
                    .filter(t -> end == null || number(t.get("endTs")) <= end)
                    .filter(t -> last == null || number(t.get("startTs")) < last)
                    .sorted(Comparator.comparingLong(t -> -number(t.get("startTs"))))
                    .limit(pageSize)
                    .forEach(t -> {
                        JSONObject trip = new JSONObject(new java.util.HashMap<>(t));
                        trip.remove("points");
                        trip.remove("file");
                        list.add(trip);
                    });
            JSONObject page = new JSONObject();
            page.put("list", list);
            return BackendStandIn.ok(page);
        });
        backend.on("/wheelPathApi/getTripFileUrl", call -> {
            String id = call.json().getString("id");
            Map<String, Object> trip = trip(backend, id);
            if (trip == null) {
                return BackendStandIn.error(404, "no such trip");
            }
            String path = "/wheelPathApi/file/" + id + ".gps";
            backend.on(path, file -> (String) trip.getOrDefault("file", ""));
            return BackendStandIn.ok("http://" + BackendStandIn.HOST + path + "?sign=" + Integer.toHexString(id.hashCode()));
        });
        backend.on("/wheelPathApi/uploadTrip", call -> {
            JSONObject q = call.json();
            Map<String, Object> trip = new java.util.HashMap<>();
            trip.put("id", "up" + (trips(backend).size() + 1) + "-" + q.getLong("startTime"));
            trip.put("deviceId", q.getString("deviceId"));
            trip.put("deviceType", q.getIntValue("deviceType"));
            trip.put("deviceModule", q.getIntValue("deviceModule"));
            trip.put("startTs", q.getLong("startTime"));
            trip.put("endTs", q.getLong("endTime"));
            trip.put("distance", q.getDoubleValue("distance"));
            trip.put("file", q.getString("file"));
            trips(backend).add(trip);
            return BackendStandIn.ok(trip.get("id"));
        });
        backend.on("/wheelPathApi/deletePaths", call -> {
            List<String> ids = call.json().getJSONArray("ids").toJavaList(String.class);
            trips(backend).removeIf(t -> ids.contains(t.get("id")));
            return BackendStandIn.ok(true);
        });
        backend.on("/wheelPathApi/getTripPoints", call -> {
            JSONObject q = call.json();
            Map<String, Object> trip = trip(backend, q.getString("id"));
            if (trip == null) {
                return BackendStandIn.error(404, "no such trip");
            }
            long start = q.getLongValue("startTime");
            long end = q.getLongValue("endTime");
            int page = q.getIntValue("page");
            int pageSize = ((Number) backend.state.getOrDefault("pointsPageSize", 100)).intValue();
            @SuppressWarnings("unchecked")
            List<List<Number>> points = ((List<List<Number>>) trip.getOrDefault("points", List.of())).stream()
                    .filter(p -> p.get(2).longValue() >= start && p.get(2).longValue() <= end)
                    .collect(Collectors.toList());
            List<List<Number>> pagePoints = points.subList(Math.min(points.size(), (page - 1) * pageSize),
                    Math.min(points.size(), page * pageSize));
            double maxSpeed = points.stream().mapToDouble(p -> p.get(3).doubleValue()).max().orElse(0);
            JSONObject body = new JSONObject(true);
            body.put("total", points.size());
            body.put("size", pagePoints.size());
            body.put("storageConfigType", trip.getOrDefault("storageConfigType", "GAODE_LEIYIN"));
            body.put("maxSpeed", String.valueOf(maxSpeed));
            body.put("points", pagePoints);
            return BackendStandIn.ok(JSON.toJSONString(body));
        });
    }
}
