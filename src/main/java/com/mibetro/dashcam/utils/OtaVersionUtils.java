/*
 * Each public check picks the version the part runs and the rom type from the camera's OtaConfig,
 * then hands both to check. check builds a cold Observable: on each subscription it reads the
 * stored device, posts a request through VersionCheckService, and emits one DeviceVersionInfo
 * pairing that version with the backend's RomInfo, or fails with an IOException. The request
 * carries the device's channel, type and module when the device is stored, plus the id, base
 * version and rom type.
 */
package com.mibetro.dashcam.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.DBDeviceOtaInfo;
import com.mibetro.dashcam.model.DeviceVersionInfo;
import com.mibetro.dashcam.model.SimPluginDetail;
import com.mibetro.dashcam.model.config.OtaConfig;
import com.mibetro.midrive.base.model.TokenRequestBody;
import com.mibetro.midrive.base.service.BaseHttpCallback;

import org.json.JSONObject;

import java.io.IOException;

import callback.ApiCallback;
import io.reactivex.Observable;

/**
 * Asks the backend whether newer firmware exists for a camera's parts (the camera, its 4G module,
 * its 4K rear camera, its e-dog data). Each check emits one DeviceVersionInfo: the version the part
 * runs (as the app last stored it) and what the backend offers, or fails with the backend's error.
 */
public final class OtaVersionUtils {
    private static final String PATH = "/versionApi/V2/checkNewRomFromApp";

    private OtaVersionUtils() {
    }

    public static Observable<DeviceVersionInfo> checkDeviceVersion(Context context, DashCam dashCam, String deviceId) {
        // With no stored info, a null base version is sent.
        DBDeviceInfo info = DeviceDatabase.getInstance(context).getDeviceInfo(deviceId);
        OtaConfig config = DashCamUtils.getOtaConfig(dashCam);
        return check(context, deviceId, info != null ? info.getFWversion() : null, config.deviceType, null);
    }

    public static Observable<DeviceVersionInfo> check4gVersion(Context context, DashCam dashCam, String deviceId, SimPluginDetail simPluginDetail) {
        // The live plugin detail wins. Otherwise the version comes from the OTA info stored under
        // the device's plugin id, and it stays null when the device or that info is missing.
        String version = simPluginDetail != null ? simPluginDetail.getPluginSoftWareVersion() : null;
        if (version == null) {
            DBDevice device = DeviceDatabase.getInstance(context).getDevice(deviceId);
            DBDeviceOtaInfo otaInfo = device == null ? null : DeviceDatabase.getInstance(context).getDeviceOtaInfo(device.getPluginDeviceId());
            version = otaInfo != null ? otaInfo.getVersion() : null;
        }
        return check(context, deviceId, version, DashCamUtils.getOtaConfig(dashCam).device4GType, null);
    }

    public static Observable<DeviceVersionInfo> checkRear4kCameraVersion(Context context, DashCam dashCam, String deviceId) {
        // No base version is known for the rear 4K camera, so null is always sent.
        return check(context, deviceId, null, DashCamUtils.getOtaConfig(dashCam).otaRear4kCameraType, null);
    }

    public static Observable<DeviceVersionInfo> checkElectronicDogVersion(Context context, DashCam dashCam, String deviceId) {
        DBDeviceInfo info = DeviceDatabase.getInstance(context).getDeviceInfo(deviceId);
        OtaConfig config = DashCamUtils.getOtaConfig(dashCam);
        // The e-dog data uses its file name as the rom type and its own channel, which replaces
        // the device's channel in the request.
        return check(context, deviceId, info != null ? info.getEdogDataVersion() : null,
                config.otaElectronicDogFileName, config.otaElectronicDogChannel);
    }

    private static Observable<DeviceVersionInfo> check(Context context, String deviceId, String currentVersion, String romType, Long channel) {
        return Observable.create(emitter -> {
            // The device is read at subscription time, not when a public check is called, so a
            // resubscription sees the current row.
            DBDevice device = DeviceDatabase.getInstance(context).getDevice(deviceId);
            new VersionCheckService(context, new ApiCallback<DeviceVersionInfo.RomInfo>() {
                @Override
                public void onResponse(DeviceVersionInfo.RomInfo rom) {
                    DeviceVersionInfo versionInfo = new DeviceVersionInfo();
                    versionInfo.currentVersion = currentVersion;
                    versionInfo.info = rom;
                    emitter.onNext(versionInfo);
                    emitter.onComplete();
                }

                @Override
                public void onError(int code, String error) {
                    // The code and the message are joined with a space, so code 500 with "busy"
                    // fails as "500 busy".
                    emitter.onError(new IOException(code + " " + error));
                }
            }).check(device, deviceId, currentVersion, romType, channel);
        });
    }

    private static class VersionCheckService extends BaseHttpCallback<DeviceVersionInfo.RomInfo> {
        VersionCheckService(Context context, ApiCallback<DeviceVersionInfo.RomInfo> callback) {
            super(context, callback);
        }

        @Override
        public DeviceVersionInfo.RomInfo parseResponse(JSONObject response) {
            // The RomInfo sits as JSON text under resultBodyObject in the reply; optString gives
            // an empty string when that key is absent.
            return JSON.parseObject(response.optString("resultBodyObject"), DeviceVersionInfo.RomInfo.class);
        }

        void check(DBDevice device, String deviceId, String baseVersion, String romType, Long channel) {
            TokenRequestBody body = new TokenRequestBody(context);
            if (device != null) {
                // An explicit channel, set only by the e-dog check, overrides the stored device's
                // channel.
                body.addParam("deviceChannel", channel != null ? channel : device.getChannel());
                body.addParam("deviceType", device.getType());
                body.addParam("deviceModule", device.getModule());
            }
            body.addParam("deviceId", deviceId);
            body.addParam("baseVersion", baseVersion);
            body.addParam("romType", romType);
            // This object is passed as the request's handler, and its parseResponse turns the
            // reply into the RomInfo handed to the ApiCallback.
            getDataService().post(configProvider.getApiHost() + PATH, body.toString(), this);
        }
    }
}
