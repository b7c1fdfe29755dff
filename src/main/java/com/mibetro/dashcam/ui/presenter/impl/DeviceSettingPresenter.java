package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.interactor.hisicardvapi.FrontResolutionInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.DvrStateRequest;
import com.mibetro.dashcam.interactor.hisicardvapi.SetCgiParamRequest;
import com.mibetro.dashcam.model.DvrState;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;

import callback.ApiCallback;

/**
 * Changes the settings of a Hisi camera from a device screen. Each change sends its first request
 * here; its callback goes on from the camera's answer, writes the confirmed value into the cached
 * DvrState, tells the listener which menu entry changed and shows the result.
 */
public class DeviceSettingPresenter {

    public interface SettingListener {
        void onMenuChanged(SettingMenu menu);
    }

    final BaseDeviceActivity activity;
    final SettingListener settingListener;
    private final DvrState dvrState;

    public DeviceSettingPresenter(BaseDeviceActivity activity, DvrState dvrState, SettingListener settingListener) {
        this.activity = activity;
        this.dvrState = dvrState;
        this.settingListener = settingListener;
    }

    static DvrState getDvrState(DeviceSettingPresenter presenter) {
        return presenter.dvrState;
    }

    public DvrState getDvrState() {
        return dvrState;
    }

    /** Recording from the rear sensor needs a rear camera plugged in. */
    public void setBackSensorRecord(SettingMenu menu, String value) {
        activity.showLoading();
        new DvrStateRequest(activity, new RearCameraCheck(new BackSensorCallback(this, value, menu))).request();
    }

    /** The rear view needs a rear camera plugged in. */
    public void setRearview(SettingMenu menu, String value) {
        activity.showLoading();
        new DvrStateRequest(activity, new RearCameraCheck(new RearviewCallback(this, value, menu))).request();
    }

    public void setTransparentMode(SettingMenu menu, String value) {
        activity.showLoading();
        new DvrStateRequest(activity, new TransparentModeCallback(this, value, menu)).request();
    }

    /** menu FRONT_CAMERA, INNER_CAMERA or REAR_CAMERA. */
    public void setResolution(SettingMenu menu, String value) {
        activity.showLoading();
        String key = menu == SettingMenu.INNER_CAMERA ? "inside_resolution"
                : menu == SettingMenu.REAR_CAMERA ? "rear_resolution" : "front_resolution";
        new FrontResolutionInteractor(activity, new FrontResolutionCallback(this, menu, value)).save(key, value);
    }

    /** The parking switch, sensitivity threshold or enter time; the camera's answer is read back. */
    public void setParkingMonitor(SettingMenu menu, String value) {
        activity.showLoading();
        String key;
        switch (menu) {
            case PARK_MONITOR_THRESHOLD:
            case PARK_MONITOR_THRESHOLD_2:
            case PARK_MONITOR_THRESHOLD_4:
                key = "parking_threshold";
                break;
            case PARK_MONITOR_ENTERTIME:
            case PARK_MONITOR_ENTERTIME_4:
            case PARK_MONITOR_ENTERTIME_NO_OFF:
                key = "parking_entertime";
                break;
            default:
                key = "parking_on";
                break;
        }
        new SetCgiParamRequest(activity, new ParkingMonitorCallback(this, menu)).request(SetCgiParamRequest.MENU_CGI, key, value);
    }

    public void setParkingStrategy(SettingMenu menu, String value) {
        activity.showLoading();
        new SetCgiParamRequest(activity, new ParkingStrategyCallback(this, value, menu))
                .request(SetCgiParamRequest.MENU_CGI, "parking_activity_res_strategy", value);
    }

    public void setCollisionSens(SettingMenu menu, String value) {
        activity.showLoading();
        new SetCgiParamRequest(activity, new CollisionSensCallback(this, value, menu))
                .request(SetCgiParamRequest.MENU_CGI, "collision_detection_sens", value);
    }

    /** A camera with a collision response strategy sets that; one without sets its parking delay. */
    public void setCollisionOrParkingDelay(SettingMenu menu, String value) {
        activity.showLoading();
        String key = dvrState.getCollision_response_strategy() != null ? "collision_response_strategy" : "parking_delaytime";
        new SetCgiParamRequest(activity, new CollisionOrParkingDelayCallback(this, value, menu))
                .request(SetCgiParamRequest.MENU_CGI, key, value);
    }

    /** Answers whether the camera reports a rear camera plugged in. */
    private static class RearCameraCheck implements ApiCallback<DvrState> {
        private final ApiCallback<Boolean> next;

        RearCameraCheck(ApiCallback<Boolean> next) {
            this.next = next;
        }

        @Override
        public void onError(int code, String msg) {
            next.onError(code, msg);
        }

        @Override
        public void onResponse(DvrState state) {
            next.onResponse(state != null && state.supportBack());
        }
    }
}
