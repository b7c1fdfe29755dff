/*
 * Runs the first-setup guide for one family of dashcams, caching the device attributes and
 * settings menu that the guide screens read and change. Both snapshots come from saved state or
 * intent extras as JSON and are written back the same way, so they survive activity recreation and
 * pass to the next guide step. Query methods answer from the cache when both snapshots are
 * present; otherwise they fetch attributes and then the menu, and answer from whatever is cached
 * even if the fetch fails. Setting writes wrap device interactors in RxJava Singles whose callback
 * lambdas copy the new value into the cached menu. Parking-response settings first ask the device
 * about its parking wire and stop with false when it answers false.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.interactor.hisicardvapi.GetParkingWireInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.HisiDeviceAttrFetcher;
import com.mibetro.dashcam.interactor.hisicardvapi.MenuInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.ParkingWorkModeInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetCollisionPilotLampInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetParkingActivityResStrategyInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetActivityPilotLampInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetCameraSurroundViewInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetCollisionDetectionSensInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetCrashResponseInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetDefaultLanguageInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetEventDetectionInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetMonitorLightInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetParkingActivitySensInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetParkingEnterTimeInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetParkingRecordTimeInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetParkingSensitivityInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetParkingTotalSwitchInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetTimeLapseInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SyncDeviceStateInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.WorkModeInteractor;
import com.mibetro.dashcam.manager.DeviceConnectionManager;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.model.hisi.HisiDeviceAttr;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.ui.activity.firstguide.DeviceGuideActivity;
import com.mibetro.dashcam.ui.presenter.impl.ViewHost;
import com.mibetro.dashcam.ui.view.VideoEncodeView;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.dashcam.utils.GuideUtils;
import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.utils.SpUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

/**
 * Relies on BasePresenter for activity, viewFactory, showLoading/hideLoading, addDisposable,
 * showResult, getDevice and getModel. The two fields below are shared state: the nested callbacks
 * assign them directly after a device fetch, and the setters in the Setting section mutate menu in
 * place.
 */
public class HisiGuidePresenterImpl extends BasePresenter {

    private static final String TAG = "HisiGuidePresenterImpl";

    /**
     * Null until restored or fetched; a fetch that fails or returns null keeps the previous value
     * rather than clearing it.
     */
    private HisiDeviceAttr deviceAttr;
    /**
     * Source for option lists, current setting values, the menu JSON and the parking/voice checks;
     * kept in step with the device by the post-write setters.
     */
    private HisiMenu menu;

    /**
     * Saved state takes precedence over the intent: when a bundle is present, the intent extras
     * are not read even if the bundle lacks the keys. An empty or missing string leaves the field
     * null, which later triggers a sync.
     */
    public HisiGuidePresenterImpl(DeviceGuideActivity activity, Bundle savedInstanceState) {
        super(activity);
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString("hisi_attr"))) {
                deviceAttr = JSON.parseObject(savedInstanceState.getString("hisi_attr"), HisiDeviceAttr.class);
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("hisi_menu"))) {
                menu = JSON.parseObject(savedInstanceState.getString("hisi_menu"), HisiMenu.class);
            }
        } else {
            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("hisi_attr"))) {
                deviceAttr = JSON.parseObject(activity.getIntent().getStringExtra("hisi_attr"), HisiDeviceAttr.class);
            }
            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("hisi_menu"))) {
                menu = JSON.parseObject(activity.getIntent().getStringExtra("hisi_menu"), HisiMenu.class);
            }
        }
    }

    @Override
    public void saveInstanceState(Bundle bundle) {
        if (deviceAttr != null) {
            bundle.putString("hisi_attr", JSON.toJSONString(deviceAttr));
        }
        if (menu != null) {
            bundle.putString("hisi_menu", JSON.toJSONString(menu));
        }
    }

    @Override
    public void confirmAvailable(Consumer<Boolean> callback) {
        callback.accept(true);
    }

    @Override
    public VideoEncodeView createVideoEncodeView(ViewHost host) {
        // Returns null when there is no menu or the menu has no video encode value, so callers
        // must handle a missing view.
        return menu != null && menu.getVideoencode() != null ? viewFactory.createView(menu.getVideoencode(), host) : null;
    }

    @Override
    public String getVideoEncode() {
        return menu != null ? menu.getVideoencode() : null;
    }

    @Override
    public String[] getSettingOptions(SettingMenu menu) {
        if (SettingMenu.PARK_MONITOR_RECORD_TIME == menu) {
            return this.menu.getParking_duration();
        }
        return menu.getHisiValues();
    }

    @Override
    public Object getSettingValue(SettingMenu settingMenu) {
        // Delegates value lookup to the shared helper with the cached menu and null as its third
        // argument.
        return DashCamUtils.getMenuValue(settingMenu, menu, null);
    }

    @Override
    public String getMenuJson() {
        if (menu != null) {
            return JSON.toJSONString(menu);
        }
        return null;
    }

    @Override
    public String[] getParkingDurations() {
        String[] values = {};
        if (menu != null) {
            values = menu.getParking_duration();
            if (values == null || values.length <= 0) {
                values = new String[]{};
            }
        }
        return values;
    }

    @Override
    public Bundle buildNextBundle() {
        // Passes the current attributes and menu forward with null as the third argument, so the
        // next guide step starts from this cache instead of fetching again.
        return DeviceGuideActivity.createGuideBundle(
                activity, activity.getDeviceKey(), null, deviceAttr, menu);
    }

    @Override
    public void loadLanguageOptions(Consumer<Pair<List<String>, String>> callback) {
        if (deviceAttr != null && menu != null) {
            callback.accept(getLanguageOptions());
            return;
        }
        showLoading();
        addDisposable(buildSyncCompletable()
                .subscribe(
                        () -> notifyLanguageOptions(callback),
                        error -> notifyLanguageOptionsError(callback, error)));
    }

    @Override
    public void saveGuideSettings(boolean autoTurnOnEnable) {
        showLoading();
        // With auto turn-on enabled, the device-state sync runs first and the work-mode request is
        // subscribed only after it completes. Any error is reported as a false result, and loading
        // is hidden on either path.
        Single<Boolean> singleWorkMode = autoTurnOnEnable
                ? prepareDeviceSync().andThen(buildWorkModeSingle()) : buildWorkModeSingle();
        addDisposable(
                singleWorkMode.subscribe(this::onSaveSuccess, this::onSaveError));
    }

    @Override
    public void checkVoiceControl(Consumer<Boolean> callback) {
        if (deviceAttr != null && menu != null) {
            callback.accept(hasVoiceControl());
            return;
        }
        showLoading();
        addDisposable(buildSyncCompletable()
                .subscribe(
                        () -> notifyVoiceControlState(callback),
                        error -> notifyVoiceControlStateError(callback, error)));
    }

    @Override
    public void checkParkingState(Consumer<Boolean> callback) {
        if (deviceAttr != null && menu != null) {
            callback.accept(hasParkingSettings());
            return;
        }
        showLoading();
        addDisposable(buildSyncCompletable()
                .subscribe(
                        () -> notifyParkingState(callback),
                        error -> notifyParkingStateError(callback, error)));
    }

    @Override
    public Single<Boolean> checkParkingWire() {
        return Single.create(emitter -> queryParkingWire(emitter));
    }

    @Override
    public void saveToDatabase(DBDeviceInfo device) {
        DashCamUtils.copyHisiAttr(device, deviceAttr);
        DashCamUtils.applyMenuToInfo(device, menu);
        activity.getDbHelper().updateDeviceInfo(device);
    }

    @Override
    public Completable prepareDeviceSync() {
        // The sync is skipped for guide work mode 3 and for that one model string. Otherwise
        // SyncCompleteCallback completes on both success and failure, so whatever is chained after
        // it always proceeds.
        if (getDevice().getGuideWorkMode() == 3 || "Mai1300HisDashCam".equals(getModel())) {
            return Completable.complete();
        }
        return Completable.create(emitter -> syncDeviceState(emitter));
    }

    @Override
    public Single<Boolean> setSettingValue(SettingMenu mode, String id) {
        return Single.create(emitter -> applySettingValue(mode, id, emitter));
    }

    @Override
    public Single<Boolean> setParkingMonitoringEntertimeSingle(boolean isChecked) {
        return Single.create(emitter -> setParkingMonitoringEntertime(isChecked, emitter));
    }

    @Override
    public Single<Boolean> setParkingMonitoringSensitivitySingle(boolean isChecked) {
        return Single.create(emitter -> setParkingMonitoringSensitivity(isChecked, emitter));
    }

    @Override
    public void restoreMenu(String menuJson) {
        if (!TextUtils.isEmpty(menuJson)) {
            menu = JSON.parseObject(menuJson, HisiMenu.class);
        }
    }

    @Override
    public Single<Boolean> setDefaultLanguageSingle(String language) {
        // Deferred; the device's answer decides whether the cached default language and the stored
        // preference change.
        return Single.create(emitter -> setDefaultLanguage(language, emitter));
    }

    @Override
    public void clearCache() {
        // Disconnects and releases the shared connection manager; the cached attributes and menu
        // stay as they are.
        DeviceConnectionManager connectionManager = DeviceConnectionManager.getInstance(activity);
        connectionManager.disconnect();
        connectionManager.release();
    }

    @Override
    public void fetchMenuJson(Consumer<String> callback) {
        showLoading();
        addDisposable(buildSyncCompletable()
                .subscribe(
                        () -> notifyMenuJson(callback),
                        error -> notifyMenuJsonError(callback, error)));
    }

    /**
     * Drops null and empty entries, because TextUtils.isEmpty treats both as empty. Example:
     * support list ["English", "", null] gives (["English"], current default). When nothing is
     * left, null is returned instead of a pair with an empty list.
     */
    private Pair<List<String>, String> getLanguageOptions() {
        List<String> languages = new ArrayList<>();
        if (menu != null && menu.getLanguage_support() != null) {
            for (String language : menu.getLanguage_support()) {
                if (!TextUtils.isEmpty(language)) {
                    languages.add(language);
                }
            }
        }
        return !languages.isEmpty()
                ? new Pair<>(languages, menu.getLanguage_default()) : null;
    }

    private void queryParkingWire(SingleEmitter<Boolean> callback) throws Exception {
        // The callback turns the device's answer into a success value and a failure into an error
        // on this emitter.
        new GetParkingWireInteractor(activity, new ParkingWireCallback(this, callback)).execute();
    }

    private void notifyParkingState(Consumer<Boolean> callback) throws Exception {
        hideLoading();
        callback.accept(hasParkingSettings());
    }

    private void notifyParkingStateError(Consumer<Boolean> callback, Throwable error) throws Exception {
        // The sync error is ignored; the answer comes from whatever menu is cached.
        hideLoading();
        callback.accept(hasParkingSettings());
    }

    private void notifyVoiceControlState(Consumer<Boolean> callback) throws Exception {
        hideLoading();
        callback.accept(hasVoiceControl());
    }

    private void notifyVoiceControlStateError(Consumer<Boolean> callback, Throwable error) throws Exception {
        // Same as the success path, so a failed sync cannot leave the caller without an answer.
        hideLoading();
        callback.accept(hasVoiceControl());
    }

    private void onSaveSuccess(Boolean isSuccess) throws Exception {
        // A false device answer and a completed request both go through showResult; only the value
        // differs.
        hideLoading();
        showResult(isSuccess);
    }

    private void onSaveError(Throwable error) throws Exception {
        // Any error in the chain is shown as a plain failure.
        hideLoading();
        showResult(false);
    }

    private void notifyLanguageOptions(Consumer<Pair<List<String>, String>> callback) throws Exception {
        hideLoading();
        callback.accept(getLanguageOptions());
    }

    private void notifyLanguageOptionsError(Consumer<Pair<List<String>, String>> callback, Throwable error) throws Exception {
        // Error path mirrors success; the callback may receive null.
        hideLoading();
        callback.accept(getLanguageOptions());
    }

    /**
     * Guide work mode 3 uses the parking work-mode request, and any other mode uses the regular
     * one. Both report through WorkModeCallback, which turns a device failure into false.
     */
    private void loadWorkModeMenu(SingleEmitter<Boolean> callback) throws Exception {
        WorkModeCallback result = new WorkModeCallback(this, callback);
        if (getDevice().getGuideWorkMode() == 3) {
            new ParkingWorkModeInteractor(activity, result).execute();
        } else {
            new WorkModeInteractor(activity, result).execute();
        }
    }

    private void notifyMenuJson(Consumer<String> callback) throws Exception {
        hideLoading();
        callback.accept(getMenuJson());
    }

    private void notifyMenuJsonError(Consumer<String> callback, Throwable error) throws Exception {
        // Error path mirrors success; the callback may receive null.
        hideLoading();
        callback.accept(getMenuJson());
    }

    private void setDefaultLanguage(String language, SingleEmitter<Boolean> emitter) throws Exception {
        // The firmware flag is passed with the language so the interactor can pick its request
        // form.
        SetDefaultLanguageInteractor interactor = new SetDefaultLanguageInteractor(activity, new LanguageCallback(this, language, emitter));
        interactor.execute(language, isNewFirmware());
    }

    private void setParkingMonitoringSensitivity(boolean isChecked, SingleEmitter<Boolean> emitter) throws Exception {
        // Example: checked on the named model sends "3", checked on any other model sends "1", and
        // unchecked sends "0".
        String data = isChecked ? "Mai1300HisDashCam".equals(getModel()) ? "3" : "1" : "0";//开关 0关闭，1打开
        SetParkingSensitivityInteractor interactor = new SetParkingSensitivityInteractor(activity, new ParkingSensitivityCallback(this, emitter));
        interactor.execute(data);
    }

    private void setParkingMonitoringEntertime(boolean isChecked, SingleEmitter<Boolean> emitter) throws Exception {
        // The duration is sent as the literal string "20MIN" when checked.
        String data = isChecked ? "20MIN" : "0";//开关 0关闭，20分钟
        SetParkingEnterTimeInteractor interactor = new SetParkingEnterTimeInteractor(activity, new ParkingEnterTimeCallback(this, emitter));
        interactor.execute(data);
    }

    /**
     * Direct settings send id through their own interactor at once, and the lambda given to
     * ApplyCallback writes id into the matching cached menu field. The four parking-response
     * settings first query the parking wire. Any setting not listed emits an error naming it.
     */
    private void applySettingValue(SettingMenu settingMenu, String id, SingleEmitter<Boolean> emitter) throws Exception {
        switch (settingMenu) {
            case CAMERA_SURROUND_VIEW:
                SetCameraSurroundViewInteractor setCameraSurroundViewInteractor = new SetCameraSurroundViewInteractor(activity, new ApplyCallback(emitter, () -> setCollisionLooksAround(id)));
                setCameraSurroundViewInteractor.execute(id);
                break;
            case COllISION_PILOT_LAMP:
                SetCollisionPilotLampInteractor setParkingCollisionIndicatorEnableInteractor = new SetCollisionPilotLampInteractor(activity, new ApplyCallback(emitter, () -> setParkingCollisionIndicatorEnable(id)));
                setParkingCollisionIndicatorEnableInteractor.execute(id);
                break;
            case ACTIVITY_PILOT_LAMP:
                SetActivityPilotLampInteractor setParkingActivityIndicatorEnableInteractor = new SetActivityPilotLampInteractor(activity, new ApplyCallback(emitter, () -> setParkingActivityIndicatorEnable(id)));
                setParkingActivityIndicatorEnableInteractor.execute(id);
                break;
            case PARK_MONITOR_THRESHOLD_4:
                SetParkingSensitivityInteractor interactor = new SetParkingSensitivityInteractor(activity, new ApplyCallback(emitter, () -> setParkingThreshold(id)));
                interactor.execute(id);
                break;
            case EVNET_DETECT_COMMON_SENSITIVITY:
            case EVNET_DETECT_COMMON_FOUR_SENSITIVITY:
                // Registered on the activity's subscription list, not through addDisposable. A
                // wire-query error shows a snack and emits false, so the caller's Single succeeds
                // with false rather than failing.
                activity.addSubscription(checkParkingWire().subscribe(
                        saveParking -> saveParkingActivitySens(emitter, id, saveParking),
                        error -> {
                            showParkingActivitySensFailure(error);
                            emitter.onSuccess(false);
                        }));
                break;
            case PARKING_ACTIVITY_RESPONSE_STRATEGY:
                // Same gating as the activity sensitivity case, with the response-strategy
                // interactor behind it.
                activity.addSubscription(checkParkingWire().subscribe(
                        saveParking -> saveParkingActivityResStrategy(emitter, id, saveParking),
                        error -> {
                            showParkingActivityResStrategyFailure(error);
                            emitter.onSuccess(false);
                        }));
                break;
            case PARK_MONITOR_COMMON_SENSITIVITY:
            case PARK_MONITOR_COMMON_SENSITIVITY_MAX:
                // Both collision-sensitivity variants share one path and send id unchanged.
                activity.addSubscription(checkParkingWire().subscribe(
                        saveParking -> saveCollisionDetectionSens(emitter, id, saveParking),
                        error -> {
                            showCollisionDetectionSensFailure(error);
                            emitter.onSuccess(false);
                        }));
                break;
            case CRASH_RESPONSE_STRATEGY:
                // The response-strategy target field is chosen later, from the cached menu, in
                // saveCrashResponseStrategy.
                activity.addSubscription(checkParkingWire().subscribe(
                        saveParking -> saveCrashResponseStrategy(emitter, id, saveParking),
                        error -> {
                            showCrashResponseStrategyFailure(error);
                            emitter.onSuccess(false);
                        }));
                break;
            case TIME_LAPSE:
                SetTimeLapseInteractor setTimeLapseInteractor = new SetTimeLapseInteractor(activity, new ApplyCallback(emitter, () -> setTimeLapseEnabled(id)));
                setTimeLapseInteractor.execute(id);
                break;
            case PARK_MONITOR_TOTAL_SWITCH:
                SetParkingTotalSwitchInteractor setParkingTotalSwitchInteractor = new SetParkingTotalSwitchInteractor(activity, new ApplyCallback(emitter, () -> setCollisionDetectionEnable(id)));
                setParkingTotalSwitchInteractor.execute(id);
                break;
            case EVENT_DETECTION:
                SetEventDetectionInteractor setEventDetectionInteractor = new SetEventDetectionInteractor(activity, new ApplyCallback(emitter, () -> setParkingActivityEnable(id)));
                setEventDetectionInteractor.execute(id);
                break;
            case MONITOR_LIGHT:
                SetMonitorLightInteractor setMonitorLightInteractor = new SetMonitorLightInteractor(activity, new ApplyCallback(emitter, () -> setParkingLightEnable(id)));
                setMonitorLightInteractor.execute(id);
                break;
            case PARK_MONITOR_RECORD_TIME:
                SetParkingRecordTimeInteractor setParkingRecordTimeInteractor = new SetParkingRecordTimeInteractor(activity, new ApplyCallback(emitter, () -> setDefaultDuration(id)));
                setParkingRecordTimeInteractor.execute(id);
                break;
            default:
                // Emitted as an error, not false, so an unsupported setting is reported
                // differently from a device refusal.
                emitter.onError(new Exception("setSettingValue " + settingMenu.getNameString() + " fail!"));
                break;
        }
    }

    private Completable buildSyncCompletable() {
        // The menu request is subscribed only after the attribute request completes, so the two
        // never overlap. Both callbacks complete even on device failure, so this chain does not
        // error on a failed fetch; it only leaves the old values in place.
        return Completable.create(emitter -> loadDeviceAttr(emitter))
                .andThen(Completable.create(emitter -> loadMenu(emitter)));
    }

    private void syncDeviceState(CompletableEmitter callback) throws Exception {
        // Completes on both success and failure, so the result is never surfaced.
        new SyncDeviceStateInteractor(activity, new SyncCompleteCallback(this, callback)).execute();
    }

    private void loadDeviceAttr(CompletableEmitter callback) throws Exception {
        // A non-null result replaces the cached attributes before completion.
        new HisiDeviceAttrFetcher(activity, new DeviceAttrCallback(this, callback)).execute();
    }

    private void loadMenu(CompletableEmitter callback) throws Exception {
        // A non-null result replaces the cached menu before completion.
        new MenuInteractor(activity, new MenuCallback(this, callback)).execute();
    }

    private boolean isNewFirmware() {
        // Example: code 85 gives false, and codes 86 and above give true.
        return activity.getFirmwareVersionCode() >= 86;
    }

    private Single<Boolean> buildWorkModeSingle() {
        return Single.create(emitter -> loadWorkModeMenu(emitter));
    }

    private boolean hasParkingSettings() {
        // Either field being non-empty is enough; a null menu answers false.
        return menu != null
                && (!TextUtils.isEmpty(menu.getParking_threshold())
                || !TextUtils.isEmpty(menu.getCollision_detection_enable()));
    }

    private boolean hasVoiceControl() {
        // True only when the voice-control enable field holds a non-empty value.
        return menu != null && !TextUtils.isEmpty(menu.getVoicecontrolenable());
    }

    //**********Setting**********
    private void setCollisionLooksAround(String id) {
        // Used as a post-write hook, so the cached menu follows the device; it dereferences menu
        // directly.
        menu.setCollision_looks_around(id);
    }

    private void setParkingCollisionIndicatorEnable(String id) {
        menu.setParking_collision_indicator_enable(id);
    }

    private void setParkingActivityIndicatorEnable(String id) {
        menu.setParking_activity_indicator_enable(id);
    }

    private void setParkingThreshold(String id) {
        menu.setParking_threshold(id);
    }

    private void saveParkingActivitySens(SingleEmitter<Boolean> emitter, String id, Boolean saveParking) throws Exception {
        // When the wire check answers false, nothing is sent to the device: the progress dialog is
        // dismissed, a failure is shown and the emitter gets false.
        if (saveParking) {
            SetParkingActivitySensInteractor setActivityResponseInteractor = new SetParkingActivitySensInteractor(activity, new ApplyCallback(emitter, () -> setParkingActivitySens(id)));
            setActivityResponseInteractor.execute(id);
        } else {
            activity.dismissProgressDialog();
            GuideUtils.showFailure(activity);
            emitter.onSuccess(false);
        }
    }

    private void setParkingActivitySens(String id) {
        menu.setParking_activity_sens(id);
    }

    private void saveParkingActivityResStrategy(SingleEmitter<Boolean> emitter, String id, Boolean saveParking) throws Exception {
        // Same wire gate as activity sensitivity, sending id through the response-strategy
        // interactor.
        if (saveParking) {
            SetParkingActivityResStrategyInteractor setActivityResponseInteractor = new SetParkingActivityResStrategyInteractor(activity, new ApplyCallback(emitter, () -> setParkingActivityResStrategy(id)));
            setActivityResponseInteractor.execute(id);
        } else {
            activity.dismissProgressDialog();
            GuideUtils.showFailure(activity);
            emitter.onSuccess(false);
        }
    }

    private void setParkingActivityResStrategy(String id) {
        menu.setParking_activity_res_strategy(id);
    }

    private void showParkingActivitySensFailure(Throwable error) throws Exception {
        // Called only on a wire-query error, before the emitter receives false.
        activity.dismissProgressDialog();
        activity.showSnack(activity.getString(R.string.modify_fail));
    }

    private void saveCollisionDetectionSens(SingleEmitter<Boolean> emitter, String id, Boolean saveParking) throws Exception {
        // Same wire gate, sending id through the collision-sensitivity interactor.
        if (saveParking) {
            SetCollisionDetectionSensInteractor sensInteractor = new SetCollisionDetectionSensInteractor(activity, new ApplyCallback(emitter, () -> setCollisionDetectionSens(id)));
            sensInteractor.execute(id);
        } else {
            activity.dismissProgressDialog();
            GuideUtils.showFailure(activity);
            emitter.onSuccess(false);
        }
    }

    private void setCollisionDetectionSens(String id) {
        menu.setCollision_detection_sens(id);
    }

    private void showCollisionDetectionSensFailure(Throwable error) throws Exception {
        activity.dismissProgressDialog();
        activity.showSnack(activity.getString(R.string.modify_fail));
    }

    private void showParkingActivityResStrategyFailure(Throwable error) throws Exception {
        activity.dismissProgressDialog();
        activity.showSnack(activity.getString(R.string.modify_fail));
    }

    private void saveCrashResponseStrategy(SingleEmitter<Boolean> emitter, String id, Boolean saveParking) throws Exception {
        if (saveParking) {
            // The cached menu decides which field is written. Example: a non-empty
            // collision_response_strategy sends executeWithFlag(id, true) and later caches id
            // there; an empty one sends the flag false and caches id as parking_delaytime.
            boolean hasCollision = !TextUtils.isEmpty(menu.getCollision_response_strategy());
            SetCrashResponseInteractor setCrashResponseInteractor = new SetCrashResponseInteractor(activity,
                    new ApplyCallback(emitter, () -> setCollisionOrParkingDelay(hasCollision, id)));
            setCrashResponseInteractor.executeWithFlag(id, hasCollision);
        } else {
            activity.dismissProgressDialog();
            GuideUtils.showFailure(activity);
            emitter.onSuccess(false);
        }
    }

    private void setCollisionOrParkingDelay(boolean hasCollision, String id) {
        // Must use the same flag that was sent to the device, so the cache updates the field the
        // device actually changed.
        if (hasCollision) {
            menu.setCollision_response_strategy(id);
        } else {
            menu.setParking_delaytime(id);
        }
    }

    private void showCrashResponseStrategyFailure(Throwable error) throws Exception {
        activity.dismissProgressDialog();
        activity.showSnack(activity.getString(R.string.modify_fail));
    }

    private void setTimeLapseEnabled(String id) {
        // Caches the time-lapse value sent to the device.
        menu.setLapserec_on(id);
    }

    private void setCollisionDetectionEnable(String id) {
        // Caches the total-switch value, which hasParkingSettings also reads.
        menu.setCollision_detection_enable(id);
    }

    private void setParkingActivityEnable(String id) {
        menu.setParking_activity_enable(id);
    }

    private void setParkingLightEnable(String id) {
        menu.setParking_light_enable(id);
    }

    private void setDefaultDuration(String id) {
        menu.setDefault_duration(id);
    }
    //**********Setting**********

    private static class LanguageCallback implements ApiCallback<Boolean> {
        /**
         * Holds the language so the response can write it into the cached menu, since the device
         * answer carries only a boolean.
         */
        final HisiGuidePresenterImpl presenter;
        final String language;
        final SingleEmitter<Boolean> emitter;

        LanguageCallback(HisiGuidePresenterImpl presenter, String language,
                         SingleEmitter<Boolean> emitter) {
            this.presenter = presenter;
            this.language = language;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // A device failure becomes false rather than an error, so the caller's Single always
            // succeeds.
            emitter.onSuccess(false);
        }

        @Override
        public void onResponse(Boolean isSuccess) {
            // When the device accepts the language, the cached menu default is updated and the
            // chosen language is stored in shared preferences.
            if (Boolean.TRUE.equals(isSuccess) && presenter.menu != null) {
                presenter.menu.setLanguage_default(language);
                if (presenter.menu.getLanguage_default() != null) {
                    // If the default contains the traditional-Chinese label, the general Chinese
                    // label is stored instead; any other value is stored as is.
                    SpUtils.putString(presenter.activity, "saved.app.intl.default_language", presenter.menu.getLanguage_default().contains(presenter.activity.getString(com.mibetro.dashcam.R.string.dc_language_traditional_chinese)) ? presenter.activity.getString(com.mibetro.dashcam.R.string.dc_language_chinese) : presenter.menu.getLanguage_default());
                }
            }
            // The device's answer is emitted whether or not the cache was updated.
            emitter.onSuccess(isSuccess);
        }
    }

    /**
     * Failure is turned into an error here, which applySettingValue catches to show a snack and
     * emit false.
     */
    private static class ParkingWireCallback implements ApiCallback<Boolean> {
        final HisiGuidePresenterImpl presenter;
        final SingleEmitter<Boolean> emitter;

        ParkingWireCallback(HisiGuidePresenterImpl presenter, SingleEmitter<Boolean> emitter) {
            this.presenter = presenter;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            emitter.onError(new Exception("ApiGetParkingWire error"));
        }

        @Override
        public void onResponse(Boolean isSuccess) {
            emitter.onSuccess(isSuccess);
        }
    }

    private static class ParkingSensitivityCallback implements ApiCallback<Boolean> {
        final HisiGuidePresenterImpl presenter;
        final SingleEmitter<Boolean> emitter;

        ParkingSensitivityCallback(HisiGuidePresenterImpl presenter, SingleEmitter<Boolean> emitter) {
            this.presenter = presenter;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // A failure surfaces as an error on the sensitivity Single rather than false.
            emitter.onError(new Exception("ApiSetParkingMonitoringSensitivity error"));
        }

        @Override
        public void onResponse(Boolean isSuccess) {
            emitter.onSuccess(isSuccess);
        }
    }

    private static class ParkingEnterTimeCallback implements ApiCallback<Boolean> {
        final HisiGuidePresenterImpl presenter;
        final SingleEmitter<Boolean> emitter;

        ParkingEnterTimeCallback(HisiGuidePresenterImpl presenter, SingleEmitter<Boolean> emitter) {
            this.presenter = presenter;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // A failure surfaces as an error on the enter-time Single rather than false.
            emitter.onError(new Exception("ApiSetParkingMonitoringEntertime error"));
        }

        @Override
        public void onResponse(Boolean isSuccess) {
            emitter.onSuccess(isSuccess);
        }
    }

    /**
     * Failure and a null result both complete normally, so the next step of the sync still runs
     * and the old attributes stay.
     */
    private static class DeviceAttrCallback implements ApiCallback<HisiDeviceAttr> {
        final HisiGuidePresenterImpl presenter;
        final CompletableEmitter emitter;

        DeviceAttrCallback(HisiGuidePresenterImpl presenter, CompletableEmitter emitter) {
            this.presenter = presenter;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            emitter.onComplete();
        }

        @Override
        public void onResponse(HisiDeviceAttr result) {
            if (result != null) {
                presenter.deviceAttr = result;
            }
            emitter.onComplete();
        }
    }

    /**
     * Failure and a null result both complete normally, keeping the previous menu.
     */
    private static class MenuCallback implements ApiCallback<HisiMenu> {
        final HisiGuidePresenterImpl presenter;
        final CompletableEmitter emitter;

        MenuCallback(HisiGuidePresenterImpl presenter, CompletableEmitter emitter) {
            this.presenter = presenter;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            emitter.onComplete();
        }

        @Override
        public void onResponse(HisiMenu result) {
            if (result != null) {
                presenter.menu = result;
            }
            emitter.onComplete();
        }
    }

    /**
     * The device's answer is ignored; completion is all that callers wait for.
     */
    private static class SyncCompleteCallback implements ApiCallback<Boolean> {
        final HisiGuidePresenterImpl presenter;
        final CompletableEmitter emitter;

        SyncCompleteCallback(HisiGuidePresenterImpl presenter, CompletableEmitter emitter) {
            this.presenter = presenter;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            emitter.onComplete();
        }

        @Override
        public void onResponse(Boolean success) {
            emitter.onComplete();
        }
    }

    /**
     * Failure becomes false, so the save flow shows a failed result instead of hitting its error
     * handler.
     */
    private static class WorkModeCallback implements ApiCallback<Boolean> {
        final HisiGuidePresenterImpl presenter;
        final SingleEmitter<Boolean> emitter;

        WorkModeCallback(HisiGuidePresenterImpl presenter, SingleEmitter<Boolean> emitter) {
            this.presenter = presenter;
            this.emitter = emitter;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            emitter.onSuccess(false);
        }

        @Override
        public void onResponse(Boolean success) {
            emitter.onSuccess(success);
        }
    }
}
