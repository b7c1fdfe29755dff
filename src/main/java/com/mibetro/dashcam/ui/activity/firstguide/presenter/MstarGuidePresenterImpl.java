/*
 * Drives the device setup guide for one family of dash cams by keeping a MenuSettings snapshot of
 * the camera menu and turning device requests into RxJava Singles and Completables. The snapshot
 * comes as JSON under the "mstar_menu" key from saved instance state or the launching intent, and
 * is saved back under the same key. It is reloaded from the camera through MenuSettingsCallback
 * whenever a query finds it null or a fresh copy is requested. Each request is built inside
 * Single.create or Completable.create, so it is sent only on subscription, and a package-private
 * callback class maps its reply onto the emitter.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.DashCamConstants;
import com.mibetro.dashcam.interactor.cardvapi.AccLineStatusRequest;
import com.mibetro.dashcam.interactor.cardvapi.GetApkAccLineRequest;
import com.mibetro.dashcam.interactor.cardvapi.MenuSettingsFetcher;
import com.mibetro.dashcam.interactor.cardvapi.QueryAccLineRequest;
import com.mibetro.dashcam.interactor.cardvapi.SetApkLanguageRequest;
import com.mibetro.dashcam.interactor.cardvapi.SetCrashStrategyRequest;
import com.mibetro.dashcam.interactor.cardvapi.SetParkMonitoringRequest;
import com.mibetro.dashcam.interactor.cardvapi.SetParkRecordTimeRequest;
import com.mibetro.dashcam.interactor.cardvapi.SetParkingEnabledRequest;
import com.mibetro.dashcam.interactor.cardvapi.SetPowerOfMoveRequest;
import com.mibetro.dashcam.interactor.cardvapi.SetTimelapseRequest;
import com.mibetro.dashcam.interactor.cardvapi.SyncDeviceSettingsRequest;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.MenuSettings;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.ui.activity.firstguide.DeviceGuideActivity;
import com.mibetro.dashcam.ui.presenter.impl.SettingPresenterImpl;
import com.mibetro.dashcam.ui.view.SettingView;
import com.mibetro.dashcam.utils.ActivityHelper;
import com.mibetro.dashcam.utils.ConfirmHelper;
import com.mibetro.dashcam.utils.DashCamUtils;
import com.mibetro.midrive.base.utils.ThreadUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;

public class MstarGuidePresenterImpl extends BaseGuidePresenter {
    private static final String TAG = "MstarGuidePresenterImpl";

    /**
     * Becomes true once an AccLineStatusRequest succeeds in fetchLanguageOptions, so later calls
     * skip that request; this class never resets it.
     */
    private boolean accLineChecked;
    /**
     * Null until restored, loaded or set by MenuSettingsCallback. getSettingValues, the apply*
     * helpers and the PARK_MONITOR_RECORD_TIME path assume it is already loaded.
     */
    private MenuSettings menuSettings;

    /**
     * Saved state takes precedence: when savedInstanceState is non-null the intent extra is never
     * read, even if the bundle lacks the "mstar_menu" key, so menuSettings stays null in that
     * case.
     */
    public MstarGuidePresenterImpl(DeviceGuideActivity activity, Bundle savedInstanceState) {
        super(activity);
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString("mstar_menu"))) {
                menuSettings = JSON.parseObject(savedInstanceState.getString("mstar_menu"), MenuSettings.class);
            }
        } else {
            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("mstar_menu"))) {
                menuSettings = JSON.parseObject(activity.getIntent().getStringExtra("mstar_menu"), MenuSettings.class);
            }
        }
    }

    MenuSettings getMenuSettings() {
        return menuSettings;
    }

    void setMenuSettings(MenuSettings menuSettings) {
        this.menuSettings = menuSettings;
    }

    @Override
    public Bundle createGuideBundle() {
        // Passes the current snapshot, which may be null, on to the next guide screen.
        return DeviceGuideActivity.createBundle(activity, activity.getDeviceModel(), menuSettings, null, null);
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // A null snapshot writes no key, which leaves menuSettings null when the constructor later
        // restores from this bundle.
        if (menuSettings != null)
            outState.putString("mstar_menu", JSON.toJSONString(menuSettings));
    }

    @Override
    public void restoreMenuJson(String jsonString) {
        // Null or empty JSON leaves the current snapshot untouched rather than clearing it.
        if (!TextUtils.isEmpty(jsonString)) {
            menuSettings = JSON.parseObject(jsonString, MenuSettings.class);
        }
    }

    @Override
    public String getMenuJson() {
        if (menuSettings != null) {
            return JSON.toJSONString(menuSettings);
        } else {
            return null;
        }
    }

    /**
     * Always reloads from the camera, even when a snapshot exists. Because MenuSettingsCallback
     * only completes, the consumer receives the new JSON, or the previous JSON if the load failed,
     * or null if there was never a snapshot.
     */
    @Override
    public void fetchMenuJson(androidx.core.util.Consumer<String> consumer) {
        showLoading();
        addDisposable(createMenuLoadCompletable()
                .subscribe(() -> acceptMenuJson(consumer), e -> acceptMenuJsonOnError(consumer, e))
        );
    }

    private void acceptMenuJson(androidx.core.util.Consumer<String> consumer) throws Exception {
        hideLoading();
        consumer.accept(getMenuJson());
    }

    private void acceptMenuJsonOnError(androidx.core.util.Consumer<String> consumer, Throwable e) throws Exception {
        hideLoading();
        consumer.accept(getMenuJson());
    }

    @Override
    public SettingView createPresenterView(SettingPresenterImpl presenter) {
        return null;
    }

    @Override
    public String[] getParkingLimitHours() {
        // Never returns null: a missing snapshot, or a null or empty hours list, yields an empty
        // array.
        if (menuSettings != null) {
            String[] hours = menuSettings.getParkingLimitHoursList();
            if (hours != null && hours.length > 0) {
                return hours;
            }
        }
        return new String[0];
    }

    @Override
    public Single<Boolean> setApkLanguage(String language) {
        // The request is sent on each subscription, so subscribing twice sends the language twice.
        return Single.create(e -> saveLanguage(language, e));
    }

    private void saveLanguage(String language, SingleEmitter<Boolean> e) throws Exception {
        new SetApkLanguageRequest(activity, new LanguageCallback(this, language, e))
                .send(language);
    }

    @Override
    public String getFooterText() {
        return null;
    }

    @Override
    public Object getSettingValue(SettingMenu menu) {
        return DashCamUtils.getMenuValue(menu, null, menuSettings);
    }

    @Override
    public String[] getSettingValues(SettingMenu menu) {
        // Record time options come from the camera's own list in the snapshot, not from the static
        // values on the menu.
        if (SettingMenu.PARK_MONITOR_RECORD_TIME == menu) {
            return menuSettings.getParkingLimitHoursList();
        }
        return menu.getMstarValues();
    }

    @Override
    public Single<Boolean> setParkMonitoring(final boolean open) {
        final Resources resources = activity.getResources();
        String[] parkMonitoringValues = resources.getStringArray(R.array.park_monitoring_values);
        return Single.create(e -> setParkMonitoringOption(open, parkMonitoringValues, e));
    }

    private void setParkMonitoringOption(boolean open, String[] parkMonitoringValues, SingleEmitter<Boolean> e) throws Exception {
        // Index 0 of park_monitoring_values is sent to switch monitoring on and index 2 to switch
        // it off, so the array needs at least three entries.
        new SetParkMonitoringRequest(activity, new ParkMonitoringCallback(this, e))
                .send(open ? parkMonitoringValues[0] : parkMonitoringValues[2]);
    }

    @Override
    public Single<Boolean> setPowerOfMoveEnabled(boolean open) {
        return Single.create(e -> setPowerOfMove(open, e));
    }

    private void setPowerOfMove(boolean open, SingleEmitter<Boolean> e) throws Exception {
        new SetPowerOfMoveRequest(activity, new PowerOfMoveCallback(this, e))
                .send(open ? "20MIN" : "OFF");
    }

    @Override
    public Single<Boolean> setSettingValue(SettingMenu menu, String value) {
        return Single.create(e -> requestSettingValue(menu, value, e));
    }

    private void requestSettingValue(SettingMenu menu, String value, SingleEmitter<Boolean> e) throws Exception {
        // Only four menus are handled here; any other menu ends the Single with an error that
        // names the menu.
        switch(menu) {
            case PARK_MONITOR_TOTAL_SWITCH:
                // Switching off needs no confirmation and is sent straight away.
                if (DashCamConstants.PARK_MONITOR_SWITCH_OFF.equals(value)) {
                    applyParkingEnabledSetting(value, e);
                } else {
                    // other values are only sent after the user confirms
                    activity.addDisposable(new ConfirmHelper(2, activity).request()
                            .subscribe(open -> handleParkMonitoringResult(value, e, open)));
                }
                break;
            case PARK_MONITOR_RECORD_TIME:
                // Each case sends the value and hands ApplyCallback a runnable that writes the
                // same value into the snapshot, keeping the local copy in step with the camera.
                new SetParkRecordTimeRequest(activity, new ApplyCallback(e, () -> applyParkingLimitHours(value))).send(value);
                break;
            case CRASH_RESPONSE_STRATEGY:
                new SetCrashStrategyRequest(activity, new ApplyCallback(e, () -> applyParkRespStrategy(value))).send(value);
                break;
            case TIME_LAPSE:
                new SetTimelapseRequest(activity, new ApplyCallback(e, () -> applyTimelapse(value))).send(value);
                break;
            default:
                e.onError(new Exception("setSettingValue " + menu.getNameString() + " fail!"));
        }
    }

    private void applyParkingLimitHours(String value) {
        menuSettings.setParkingLimitHours(value);
    }

    private void applyParkingEnabled(String value) {
        menuSettings.setParkingEn(value);
    }

    private void applyParkRespStrategy(String value) {
        menuSettings.setParkRespStrategy(value);
    }

    private void applyTimelapse(String value) {
        menuSettings.setTimelapse(value);
    }
    /**
     * A declined confirmation sends nothing. It hides the loading indicator, lets ActivityHelper
     * react to the refusal, and still emits true.
     */
    private void handleParkMonitoringResult(String value, SingleEmitter<Boolean> e, Boolean open) throws Exception {
        if (open) {
            applyParkingEnabledSetting(value, e);
        } else {
            hideLoading();
            ActivityHelper.onConfirmDeclined(activity);
            e.onSuccess(true);
        }
    }

    private void applyParkingEnabledSetting(String value, SingleEmitter<Boolean> e) {
        new SetParkingEnabledRequest(activity, new ApplyCallback(e, () -> applyParkingEnabled(value))).send(value);
    }

    @Override
    public Completable syncSettings() {
        // Guide work mode 3 skips the sync request and completes at once.
        if (getDevice().getGuideWorkMode() == 3) {
            return Completable.complete();
        }
        return Completable.create(e -> syncDeviceSettings(e));
    }

    private void syncDeviceSettings(CompletableEmitter e) throws Exception {
        // CompleteCallback completes even when the sync fails, so a failed sync never stops the
        // chain in applyGuideSettings.
        new SyncDeviceSettingsRequest(activity, new CompleteCallback(this, e))
                .send();
    }

    @Override
    public void applyDeviceInfo(DBDeviceInfo deviceInfo) {
        // Menu values are copied into deviceInfo before the database update, so the stored record
        // includes them.
        DashCamUtils.copyMenuSettings(deviceInfo, menuSettings);
        activity.getDbHelper().updateDeviceInfo(deviceInfo);
    }

    private void loadMenuSettings(CompletableEmitter e) throws Exception {
        new MenuSettingsFetcher(activity, new MenuSettingsCallback(this, e)).execute();
    }

    @Override
    public Single<Boolean> checkAccLine() {
        return Single.create(e -> checkAccLineOnline(e));
    }

    private void checkAccLineOnline(SingleEmitter<Boolean> e) throws Exception {
        new GetApkAccLineRequest(activity, new AccLineCallback(this, e)).send();
    }

    @Override
    public void checkSupported(androidx.core.util.Consumer<Boolean> consumer) {
        // This device family always reports support, and the consumer is called synchronously.
        consumer.accept(true);
    }

    @Override
    public void isParkMonitoringOn(androidx.core.util.Consumer<Boolean> consumer) {
        // Uses the cached snapshot when present. Otherwise it loads the menu once and answers
        // afterwards, answering false if the snapshot is still null after the load.
        if (menuSettings != null) {
            consumer.accept(isParkMonitoringEnabled());
        } else {
            showLoading();
            addDisposable(createMenuLoadCompletable()
                    .subscribe(() -> acceptParkMonitoring(consumer), e -> acceptParkMonitoringOnError(consumer, e))
            );
        }
    }

    private void acceptParkMonitoring(androidx.core.util.Consumer<Boolean> consumer) throws Exception {
        hideLoading();
        consumer.accept(isParkMonitoringEnabled());
    }

    private void acceptParkMonitoringOnError(androidx.core.util.Consumer<Boolean> consumer, Throwable e) throws Exception {
        hideLoading();
        consumer.accept(isParkMonitoringEnabled());
    }

    private boolean isParkMonitoringEnabled() {
        // Any non-empty park monitoring value counts as on; only null or empty counts as off.
        return (menuSettings != null) && !TextUtils.isEmpty(menuSettings.getParkMonitoring());
    }

    @Override
    public void isSpeechSensOn(androidx.core.util.Consumer<Boolean> consumer) {
        // The "MAIDashCam" model answers true without consulting or loading the menu.
        if ("MAIDashCam".equals(getModel())) {
            consumer.accept(true);
        } else if (menuSettings != null) {
            consumer.accept(isSpeechSensEnabled());
        } else {
            showLoading();
            addDisposable(createMenuLoadCompletable()
                    .subscribe(() -> acceptSpeechSens(consumer), e -> acceptSpeechSensOnError(consumer, e))
            );
        }
    }

    private void acceptSpeechSens(androidx.core.util.Consumer<Boolean> consumer) throws Exception {
        hideLoading();
        consumer.accept(isSpeechSensEnabled());
    }

    private void acceptSpeechSensOnError(androidx.core.util.Consumer<Boolean> consumer, Throwable e) throws Exception {
        hideLoading();
        consumer.accept(isSpeechSensEnabled());
    }

    private boolean isSpeechSensEnabled() {
        return menuSettings != null && !TextUtils.isEmpty(menuSettings.getApkGetSpeechSens());
    }

    @Override
    public void applyGuideSettings(boolean isVertical) {
        showLoading();
        // In vertical mode the settings sync runs first and the ACC line query follows; otherwise
        // only the query runs. Since both callbacks avoid errors on device failure, finishApply
        // usually gets the query result, and false when the query fails.
        Single<Boolean> single = isVertical ? syncSettings().andThen(createAccLineStatusObservable()) : createAccLineStatusObservable();
        addDisposable(single.subscribe(this::onGuideSettingsApplied, this::onGuideSettingsError));
    }

    private void onGuideSettingsApplied(Boolean aBoolean) throws Exception {
        hideLoading();
        finishApply(aBoolean);
    }

    private void onGuideSettingsError(Throwable throwable) throws Exception {
        // Any error in the chain is reported as a failed apply after the loading indicator is
        // hidden.
        hideLoading();
        finishApply(false);
    }

    private Single<Boolean> createAccLineStatusObservable() {
        return Single.create(e -> queryAccLineStatus(e));
    }

    private Completable createMenuLoadCompletable() {
        // Each subscription starts a fresh MenuSettingsFetcher, so every lazy-load path triggers
        // its own request.
        return Completable.create(e -> loadMenuSettings(e));
    }

    @Override
    public void fetchLanguageOptions(androidx.core.util.Consumer<Pair<List<String>, String>> consumer) {
        if (menuSettings != null) {
            consumer.accept(getApkLanguageOptions());
        } else {
            showLoading();
            addDisposable(createMenuLoadCompletable()
                    .subscribe(() -> acceptLanguageOptions(consumer), e -> acceptLanguageOptionsOnError(consumer, e))
            );
        }
        // Runs independently of the language lookup. Errors are ignored, so a failed status
        // request is retried on the next call until one succeeds.
        if (!accLineChecked) {
            addDisposable(new AccLineStatusRequest(activity)
                    .subscribe(this::markAccLineChecked, ThreadUtils.IGNORE_ERROR));
        }
    }

    private void acceptLanguageOptions(androidx.core.util.Consumer<Pair<List<String>, String>> consumer) throws Exception {
        hideLoading();
        consumer.accept(getApkLanguageOptions());
    }

    private void acceptLanguageOptionsOnError(androidx.core.util.Consumer<Pair<List<String>, String>> consumer, Throwable e) throws Exception {
        hideLoading();
        consumer.accept(getApkLanguageOptions());
    }

    /**
     * Drops null or empty entries and returns null when none remain. For example, ["", "English",
     * null] gives (["English"], current language), while ["", ""] or a missing snapshot gives
     * null.
     */
    private Pair<List<String>, String> getApkLanguageOptions() {
        List<String> list =  new ArrayList<>();
        if (menuSettings != null && menuSettings.getApkLanguageList() != null) {
            for (String l: menuSettings.getApkLanguageList()) {
                if (!TextUtils.isEmpty(l)) {
                    list.add(l);
                }
            }
        }
        if (list.size() > 0) {
            return new Pair<>(list, menuSettings.getApkLanguage());
        }
        return null;
    }

    private void markAccLineChecked() throws Exception {
        accLineChecked = true;
    }

    private void queryAccLineStatus(SingleEmitter<Boolean> e) throws Exception {
        // Sends the literal "FALSE" as the request argument. BooleanResultCallback turns a failure
        // into false instead of an error.
        new QueryAccLineRequest(activity, new BooleanResultCallback(this, e)).send("FALSE");
    }
}
