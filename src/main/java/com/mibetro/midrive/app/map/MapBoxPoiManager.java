/*
 * Looks up places for a search text or a coordinate through the Mapbox geocoding web service, at
 * the address the mapbox_geocode_url setting names, and reports them to a PoiCallback. The
 * constructor starts location updates, and the latest fix with
 * both coordinates non-zero is kept in latitude and longitude to bias forward searches.
 * forwardGeocode and reverseGeocode only build a request URL and a tag. requestPois then runs the
 * HTTP call off the main thread, parsePoiList turns the GeoJSON reply into PoiEntity objects, and
 * the callback receives the same tag back. Every request and dispose act on the one shared
 * CompositeDisposable.
 */
package com.mibetro.midrive.app.map;

import android.content.Context;
import android.text.TextUtils;

import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.map.location.LocationHelper;
import com.mibetro.midrive.base.map.model.LocationResult;
import com.mibetro.midrive.base.map.model.PoiEntity;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.ThreadUtils;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import listener.LocationListener;
import listener.PoiCallback;
import search.PoiSearcher;

public class MapBoxPoiManager implements PoiSearcher {
    private Context context;
    /**
     * Last position reported by the location listener; 0 in either field means no fix yet, and
     * forwardGeocode then omits the proximity parameter.
     */
    private double latitude, longitude;
    /**
     * Holds the subscription created by requestPois; requestPois clears it before each new
     * request, and dispose clears it as well.
     */
    private final CompositeDisposable disposables;
    private static MapBoxPoiManager instance;

    public MapBoxPoiManager(Context context) {
        // The application context is kept rather than the caller's, because this object can sit in
        // a static field for the life of the process.
        this.context = context.getApplicationContext();
        this.latitude = 0;
        this.longitude = 0;
        this.disposables = new CompositeDisposable();
        // Fixes arrive asynchronously, so searches made before the first one run with latitude and
        // longitude still 0.
        LocationHelper.getInstance().requestLocation(new LocationListener() {
            @Override
            public void onLocationChanged(LocationResult result) {
                Logger.d(" 定位结果 " + JsonUtils.toJson(result));
                if (result != null) {
                    // A fix with either coordinate exactly 0 is dropped and the previous values
                    // stay, because 0 is the "no position" marker used elsewhere.
                    if (result.getLatitude() != 0 && result.getLongitude() != 0) {
                        latitude = result.getLatitude();
                        longitude = result.getLongitude();
                    }
                }
            }
        }, true);
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return it and ignore their
     * context argument.
     */
    public static MapBoxPoiManager getInstance(Context context) {
        if (instance == null) {
            instance = new MapBoxPoiManager(context);
        }
        return instance;
    }

    /**
     * Never returns null: a reply that fails to parse as a FeatureCollection is logged and yields
     * an empty list, as does one with no features.
     */
    private List<PoiEntity> parsePoiList(String json) {
        List<PoiEntity> list = new ArrayList<>();
        try {
            FeatureCollection collection = FeatureCollection.fromJson(json);
            List<Feature> features = collection.features();
            if (features != null && !features.isEmpty()) {
                for (Feature feature : features) {
                    try {
                        PoiEntity poiEntity = new PoiEntity();
                        // The cast throws for any non-Point geometry; the inner catch then skips
                        // only that feature, and the remaining features are still parsed.
                        Point point = (Point) feature.geometry();
                        if (point != null) {
                            poiEntity.setLongitude(point.longitude());
                            poiEntity.setLatitude(point.latitude());
                        }
                        JsonObject properties = feature.properties();
                        if (properties != null) {
                            if (properties.has("name") && !properties.get("name").isJsonNull()) {
                                poiEntity.setName(properties.get("name").getAsString());
                            }
                            // The address prefers place_formatted and falls back to full_address;
                            // if both are missing or JSON null, the address stays unset.
                            if (properties.has("place_formatted") && !properties.get("place_formatted").isJsonNull()) {
                                poiEntity.setAddress(properties.get("place_formatted").getAsString());
                            } else if (properties.has("full_address") && !properties.get("full_address").isJsonNull()) {
                                poiEntity.setAddress(properties.get("full_address").getAsString());
                            }
                        }
                        // Features with neither a name nor an address are dropped, e.g. a bare
                        // point whose properties are empty.
                        if (!TextUtils.isEmpty(poiEntity.getName()) || !TextUtils.isEmpty(poiEntity.getAddress())) {
                            list.add(poiEntity);
                        }
                    } catch (Exception e) {
                        Logger.w("MapBoxPoiManager", "parse poi error: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Logger.i("MapBoxPoiManager", "parse json error: " + e.getMessage());
        }
        return list;
    }

    /**
     * Sends a GET to url and reports either the parsed list or an integer error code to callback,
     * passing tag back unchanged so the caller can tell which request a reply belongs to.
     */
    private void requestPois(final String url, final String tag, final PoiCallback callback) {
        disposables.clear();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<PoiEntity>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<PoiEntity>> emitter) throws Exception {
                        // A new OkHttpClient is built for every request.
                        OkHttpClient client = new OkHttpClient().newBuilder().build();
                        Request request = new Request.Builder()
                                .url(url)
                                .get()
                                .build();
                        // try-with-resources closes the response on every path, including after
                        // body.string() has consumed it.
                        try (Response response = client.newCall(request).execute()) {
                            if (response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    String json = body.string();
                                    // Emits the list once and completes; the return stops the
                                    // error below from also being emitted.
                                    emitter.onNext(MapBoxPoiManager.this.parsePoiList(json));
                                    emitter.onComplete();
                                    return;
                                }
                            }
                            // Reached for a non-2xx status or a null body; the message encodes the
                            // status, e.g. "http:401", so the error consumer can read 401 back out
                            // of it.
                            emitter.onError(new IOException("http:" + response.code()));
                        } catch (IOException e) {
                            emitter.onError(e);
                        }
                    }
                })
                .compose(ThreadUtils.ioToMain())
                .subscribe(new Consumer<List<PoiEntity>>() {
                    @Override
                    public void accept(List<PoiEntity> poiEntities) throws Exception {
                        // Exceptions thrown inside the callback are caught here and go no further.
                        try {
                            if (callback != null) {
                                callback.onSuccess(tag, poiEntities);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        try {
                            if (callback != null) {
                                String msg = t.getMessage();
                                // -1 is reported for every error that is not an "http:" message,
                                // such as a network IOException. For example, "http:404" gives
                                // 404, while "http:abc" fails parseInt and stays -1.
                                int errorCode = -1;
                                if (!TextUtils.isEmpty(msg) && msg.startsWith("http:")) {
                                    try {
                                        String code = msg.substring(5);
                                        errorCode = Integer.parseInt(code);
                                    } catch (Exception e) {
                                    }
                                }
                                callback.onError(tag, errorCode);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void search(String name, PoiCallback callback) throws Exception {
        // Uses a fixed limit of 10 results and page 1.
        forwardGeocode(name, 10, 1, callback);
    }

    @Override
    public void searchAgain(String value, PoiCallback callback) throws Exception {
        // Repeats a plain search with the new value; nothing from an earlier search is reused.
        search(value, callback);
    }

    @Override
    public void reverseGeocode(double latitude, double longitude, PoiCallback callback) throws Exception {
        // Defaults to offset 0, 10 results and page 1.
        reverseGeocode(latitude, longitude, 0, 10, 1, callback);
    }

    @Override
    public void reverseGeocode(double latitude, double longitude, int offset, int maxResults, int pageNum, PoiCallback callback) throws Exception {
        if (callback == null) {
            return;
        }
        // The device language code, e.g. "en", selects the language of the returned names.
        String language = Locale.getDefault().getLanguage();
        String url = context.getString(R.string.mapbox_geocode_url) + "/reverse?"
                + "longitude=" + longitude + "&latitude=" + latitude
                + "&language=" + language + "&limit=" + maxResults + "&access_token=" + context.getString(R.string.mapbox_access_token);
        // The tag is the coordinate pair formatted with six decimals in Locale.US, so the
        // separator is always a dot: 31.2, 121.5 becomes "31.200000,121.500000".
        String tag = String.format(Locale.US, "%f,%f", latitude, longitude);
        requestPois(url, tag, callback);
    }

    @Override
    public void forwardGeocode(String text, int maxResults, int pageNum, PoiCallback callback) throws Exception {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            callback.onError(text, -1);
            return;
        }
        String language = Locale.getDefault().getLanguage();
        String token = context.getString(R.string.mapbox_access_token);
        String query;
        try {
            // Encodes the text so spaces and non-ASCII characters survive in the query, e.g. "a b"
            // becomes "a+b"; if encoding throws, the raw text is used.
            query = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            query = text;
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(context.getString(R.string.mapbox_geocode_url)).append("/forward");
        urlBuilder.append("?q=").append(query);
        urlBuilder.append("&language=").append(language);
        urlBuilder.append("&limit=").append(maxResults);
        if (latitude != 0 && longitude != 0) {
            // Proximity goes in longitude,latitude order, the reverse of the fields' usual
            // reading.
            urlBuilder.append("&proximity=").append(longitude).append(",").append(latitude);
        }
        // logged before the access token is appended
        Logger.d("===> search url " + urlBuilder);
        urlBuilder.append("&access_token=").append(token);
        String url = urlBuilder.toString();
        // The raw text, not the encoded query, is the tag handed back to the callback.
        requestPois(url, text, callback);
    }

    /**
     * release delegates here; both act on the same disposables that requestPois uses.
     */
    public void dispose() {
        disposables.clear();
    }

    public void release() {
        dispose();
    }
}
