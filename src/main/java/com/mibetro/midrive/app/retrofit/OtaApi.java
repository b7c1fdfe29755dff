package com.mibetro.midrive.app.retrofit;

import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.model.AppOtaInfo;
import com.mibetro.midrive.app.model.UserConfigResult;
import com.mibetro.midrive.base.model.MaiCommonResult;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app backend's configuration and clock endpoints. Calls made before MaiApi is set up fail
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
