/*
 * Stand-in for the Mapbox geocoding v6 service (forward and reverse place search), which can't be
 * had here: it answers from the list of places it holds (state "places", a List of
 * {name, address, lat, lon} maps; a few defaults otherwise) with the service's GeoJSON
 * FeatureCollection.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class PlaceSearchEndpoints {
    static final List<Map<String, Object>> DEFAULT_PLACES = List.of(
            Map.of("name", "Central Station", "address", "1 Station Square", "lat", 31.2495, "lon", 121.4555),
            Map.of("name", "Riverside Park", "address", "88 River Road", "lat", 31.2304, "lon", 121.4737),
            Map.of("name", "Airport Terminal 2", "address", "900 Airport Avenue", "lat", 31.1979, "lon", 121.3363));

    private PlaceSearchEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void install(BackendStandIn backend) {
        // No access_token is checked here, while the Mapbox service refuses a request without a
        // valid one.
        backend.on("/search/geocode/v6/forward", call -> {
            String q = call.query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            List<Map<String, Object>> places = (List<Map<String, Object>>) backend.state.getOrDefault("places", DEFAULT_PLACES);
            return collection(places.stream()
                    .filter(p -> ((String) p.get("name")).toLowerCase(Locale.ROOT).contains(q)
                            || ((String) p.get("address")).toLowerCase(Locale.ROOT).contains(q))
                    .limit(limit(call))
                    .collect(Collectors.toList()));
        });
        backend.on("/search/geocode/v6/reverse", call -> {
            double lat = Double.parseDouble(call.query.get("latitude"));
            double lon = Double.parseDouble(call.query.get("longitude"));
            List<Map<String, Object>> places = (List<Map<String, Object>>) backend.state.getOrDefault("places", DEFAULT_PLACES);
            return collection(places.stream()
                    .sorted(Comparator.comparingDouble(p -> Math.hypot(((Number) p.get("lat")).doubleValue() - lat,
                            ((Number) p.get("lon")).doubleValue() - lon)))
                    .limit(limit(call))
                    .collect(Collectors.toList()));
        });
    }

    private static long limit(BackendStandIn.Call call) {
        // With no limit given, this answers up to 10 places, where the Mapbox forward search
        // defaults to 5.
        return Long.parseLong(call.query.getOrDefault("limit", "10"));
    }

    private static JSONObject collection(List<Map<String, Object>> places) {
        JSONArray features = new JSONArray();
        for (Map<String, Object> place : places) {
            JSONObject geometry = new JSONObject(true);
            geometry.put("type", "Point");
            geometry.put("coordinates", new JSONArray(List.of(place.get("lon"), place.get("lat"))));
            // Each feature carries only name and full_address, fewer properties than the service's
            // own features have.
            JSONObject properties = new JSONObject(true);
            properties.put("name", place.get("name"));
            properties.put("full_address", place.get("address"));
            JSONObject feature = new JSONObject(true);
            feature.put("type", "Feature");
            feature.put("geometry", geometry);
            feature.put("properties", properties);
            features.add(feature);
        }
        JSONObject collection = new JSONObject(true);
        collection.put("type", "FeatureCollection");
        collection.put("features", features);
        return collection;
    }
}
