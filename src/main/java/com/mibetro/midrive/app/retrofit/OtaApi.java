package com.mibetro.midrive.app.retrofit;

import com.mibetro.midrive.app.model.DBGpsInfo;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.model.AppOtaInfo;
import com.mibetro.midrive.app.model.UserConfigResult;
import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.base.model.CloudGalleryFileDetail;
import com.mibetro.midrive.base.model.MaiCommonResult;
import com.mibetro.midrive.base.model.SocketAccessInfo;
import com.mibetro.midrive.base.utils.JsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app backend's configuration, clock and trip endpoints. Calls made before MaiApi is set up fail
 * with IllegalStateException through the returned Observable.
 */
public final class OtaApi {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    interface Service {
        @POST("configApi/getCloudTime")
        Observable<MaiCommonResult<Long>> getCloudTime();

        @POST("configApi/requestConfigKey")
        Observable<MaiCommonResult<String>> requestConfigKey(@Body RequestBody body);

        @POST("configApi/downloadConfig")
        Observable<String> downloadConfig(@Query("key") String key);

        @POST("configApi/getPublicConfig")
        Observable<MaiCommonResult<Object>> getPublicConfig();

        @POST("configApi/getUserConfig")
        Observable<MaiCommonResult<UserConfigResult>> getUserConfig();

        @POST("accountApi/V2/updateUserAgreementVersion")
        Observable<MaiCommonResult<Object>> reportAgreementVersion(@Body RequestBody body);

        @POST("wheelPathApi/getTripList")
        Observable<MaiCommonResult<WheelPathReDesignBean>> getTripList(@Body RequestBody body);

        @POST("wheelPathApi/getTripFileUrl")
        Observable<MaiCommonResult<String>> getTripFileUrl(@Body RequestBody body);

        @POST("wheelPathApi/deletePaths")
        Observable<MaiCommonResult> deletePaths(@Body RequestBody body);

        @POST("wheelPathApi/getTripPoints")
        Observable<MaiCommonResult> getTripPoints(@Body RequestBody body);

        @POST("wheelPathApi/uploadTrip")
        Observable<MaiCommonResult<String>> uploadTrip(@Body RequestBody body);
        @POST("socketApi/getSocketAccessInfo")
        Observable<MaiCommonResult<SocketAccessInfo>> fetchSocketAccessInfoDomestic(@Body RequestBody body);

        @POST("socketApi/V2/getSocketAccessInfo")
        Observable<MaiCommonResult<SocketAccessInfo>> fetchSocketAccessInfoOverseas(@Body RequestBody body);

        @POST("cloudGalleryApi/getFileDetails")
        Observable<MaiCommonResult<List<CloudGalleryFileDetail>>> fetchCloudGalleryFiles(@Body RequestBody body);

        @POST("versionApi/V2/checkNewRomFromApp")
        Observable<MaiCommonResult<AppOtaInfo>> checkAppOta(@Body RequestBody body);
    }

    private OtaApi() {
    }

    private static Observable<Service> service() {
        return Observable.fromCallable(() -> MaiApi.create(Service.class));
    }

    public static Observable<MaiCommonResult<Long>> getCloudTime() {
        return service().flatMap(Service::getCloudTime);
    }

    public static Observable<MaiCommonResult<String>> requestConfigKey(String json) {
        return service().flatMap(s -> s.requestConfigKey(RequestBody.create(JSON, json)));
    }

    public static Observable<String> downloadConfig(String key) {
        return service().flatMap(s -> s.downloadConfig(key));
    }

    public static Observable<MaiCommonResult<Object>> getPublicConfig() {
        return service().flatMap(Service::getPublicConfig);
    }

    public static Observable<MaiCommonResult<UserConfigResult>> getUserConfig() {
        return service().flatMap(Service::getUserConfig);
    }

    public static Observable<MaiCommonResult<Object>> reportAgreementVersion(String version) {
        return service().flatMap(s -> s.reportAgreementVersion(
                RequestBody.create(JSON, new org.json.JSONObject().put("agreementVersion", version).toString())));
    }

    /**
     * A page of the user's trips recorded by the devices imeis (all when empty) between start and
     * end (ms, either may be null), older than last (ms) when set; order 1 is newest first.
     */
    public static Observable<MaiCommonResult<WheelPathReDesignBean>> getTripList(List<String> imeis, Long start, Long end,
                                                                                  Long last, Integer order, Integer pageSize) {
        Map<String, Object> body = new HashMap<>();
        body.put("imeis", imeis);
        body.put("startTime", start);
        body.put("endTime", end);
        body.put("lastTime", last);
        body.put("order", order);
        body.put("pageSize", pageSize);
        return service().flatMap(s -> s.getTripList(json(body)));
    }

    /**
     * The download URL of the trip's track file.
     */
    public static Observable<MaiCommonResult<String>> deleteWheelPath(String id) {
        return service().flatMap(s -> s.getTripFileUrl(json(Collections.singletonMap("id", id))));
    }

    public static Observable<MaiCommonResult> deletePaths(List<String> ids) {
        return service().flatMap(s -> s.deletePaths(json(Collections.singletonMap("ids", ids))));
    }

    /**
     * One page (from 1) of the trip's track points between startTs and endTs (ms); the body is
     * the page as JSON text: {total, size, storageConfigType, maxSpeed, points: [[lon, lat, ts, speed], ...]}.
     */
    public static Observable<MaiCommonResult> getTripPoints(String deviceId, String tripId, long startTs, long endTs, int page) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", deviceId);
        body.put("id", tripId);
        body.put("startTime", startTs);
        body.put("endTime", endTs);
        body.put("page", page);
        return service().flatMap(s -> s.getTripPoints(json(body)));
    }

    /**
     * Sends a trip recorded on the phone with the text of its track file; the body is the trip's
     * id on the backend.
     */
    public static Observable<MaiCommonResult<String>> uploadTrip(DBGpsInfo trip, String trackFile) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", trip.getDeviceId());
        body.put("deviceChannel", trip.getDeviceChannel());
        body.put("deviceType", trip.getDeviceType());
        body.put("deviceModule", trip.getDeviceModule());
        body.put("startTime", trip.getStartTime());
        body.put("endTime", trip.getEndTime());
        body.put("distance", trip.getDistance());
        body.put("file", trackFile);
        return service().flatMap(s -> s.uploadTrip(json(body)));
    }

    /**
     * How the device's live socket is reached, from the backend of mainland China builds.
     */
    public static Observable<MaiCommonResult<SocketAccessInfo>> fetchSocketAccessInfoDomestic(String deviceId) {
        return service().flatMap(s -> s.fetchSocketAccessInfoDomestic(json(Collections.singletonMap("deviceId", deviceId))));
    }

    public static Observable<MaiCommonResult<SocketAccessInfo>> fetchSocketAccessInfoOverseas(String deviceId) {
        return service().flatMap(s -> s.fetchSocketAccessInfoOverseas(json(Collections.singletonMap("deviceId", deviceId))));
    }

    /**
     * The cloud gallery's details of the files with these ids.
     */
    public static Observable<MaiCommonResult<List<CloudGalleryFileDetail>>> fetchCloudGalleryFiles(List<String> ids) {
        return service().flatMap(s -> s.fetchCloudGalleryFiles(json(Collections.singletonMap("ids", ids))));
    }

    private static RequestBody json(Object body) {
        return RequestBody.create(JSON, JsonUtils.toJson(body));
    }

    /**
     * Whether a newer build of this app (its channel, device type and module) than version exists.
     */
    public static Observable<MaiCommonResult<AppOtaInfo>> checkAppOta(String version) {
        return service().flatMap(s -> {
            MiDrive app = MiDrive.getInstance();
            org.json.JSONObject body = new org.json.JSONObject()
                    .put("channel", app.getChannel())
                    .put("deviceType", app.getDeviceType())
                    .put("deviceModule", app.getDeviceModule())
                    .put("baseVersion", version);
            return s.checkAppOta(RequestBody.create(JSON, body.toString()));
        });
    }
}
