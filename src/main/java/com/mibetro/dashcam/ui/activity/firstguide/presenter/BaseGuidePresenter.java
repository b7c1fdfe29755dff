/*
 * Maps every guide-screen call that BasePresenter declares and this class overrides onto a second
 * set of abstract methods that subclasses implement. Each override forwards its argument and
 * result unchanged. The two parking setters cross over in name: the enter-time setter calls
 * setPowerOfMoveEnabled, and the sensitivity setter calls setParkMonitoring. The video encode view
 * and value are both null, and clearCache does nothing. getSettingValue, setSettingValue,
 * getMenuJson, fetchMenuJson and saveInstanceState are not mapped and stay abstract for
 * subclasses.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import android.os.Bundle;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.ui.activity.firstguide.DeviceGuideActivity;
import com.mibetro.dashcam.ui.presenter.impl.SettingPresenterImpl;
import com.mibetro.dashcam.ui.presenter.impl.ViewHost;
import com.mibetro.dashcam.ui.view.SettingView;
import com.mibetro.dashcam.ui.view.VideoEncodeView;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The first-use guide of an Mstar camera, under its own names; the guide screen's names (those of
 * BasePresenter) map onto them. The camera has no video encode choice: its ACC line is the
 * parking wire, its park monitoring and power-off-on-no-move are the parking sensitivity and enter
 * time switches.
 */
public abstract class BaseGuidePresenter extends BasePresenter {

    /**
     * BasePresenter's constructor also hands its disposable group to this activity.
     */
    protected BaseGuidePresenter(DeviceGuideActivity activity) {
        super(activity);
    }

    public abstract Bundle createGuideBundle();

    public abstract void restoreMenuJson(String json);

    public abstract SettingView createPresenterView(SettingPresenterImpl presenter);

    public abstract String[] getParkingLimitHours();

    public abstract Single<Boolean> setApkLanguage(String language);

    public abstract String getFooterText();

    /**
     * DeviceGuideActivity reads the length of this array, so it must not be null. A switch appears
     * only when the array has exactly two entries, off first and on second.
     */
    public abstract String[] getSettingValues(SettingMenu menu);

    public abstract Single<Boolean> setParkMonitoring(boolean open);

    public abstract Single<Boolean> setPowerOfMoveEnabled(boolean open);

    public abstract Completable syncSettings();

    public abstract void applyDeviceInfo(DBDeviceInfo deviceInfo);

    public abstract Single<Boolean> checkAccLine();

    public abstract void checkSupported(Consumer<Boolean> consumer);

    public abstract void isParkMonitoringOn(Consumer<Boolean> consumer);

    public abstract void isSpeechSensOn(Consumer<Boolean> consumer);

    /**
     * This receives the flag from saveGuideSettings; the guide's Done button passes true.
     */
    public abstract void applyGuideSettings(boolean isVertical);

    /**
     * The pair holds the language names and the current language; DeviceGuideActivity checks the
     * button whose name equals the second value.
     */
    public abstract void fetchLanguageOptions(Consumer<Pair<List<String>, String>> consumer);

    @Override
    public void confirmAvailable(Consumer<Boolean> callback) {
        checkSupported(callback);
    }

    @Override
    public VideoEncodeView createVideoEncodeView(ViewHost host) {
        // No encode view is offered, so callers get null both here and from getVideoEncode.
        return null;
    }

    @Override
    public String getVideoEncode() {
        return null;
    }

    @Override
    public String[] getSettingOptions(SettingMenu menu) {
        return getSettingValues(menu);
    }

    @Override
    public String[] getParkingDurations() {
        return getParkingLimitHours();
    }

    @Override
    public Bundle buildNextBundle() {
        return createGuideBundle();
    }

    @Override
    public void loadLanguageOptions(Consumer<Pair<List<String>, String>> callback) {
        fetchLanguageOptions(callback);
    }

    @Override
    public void saveGuideSettings(boolean autoTurnOnEnable) {
        // Done reaches this method, and the subclass applies the guide's settings; ending with
        // showResult or finishApply is what closes the guide.
        applyGuideSettings(autoTurnOnEnable);
    }

    @Override
    public void checkVoiceControl(Consumer<Boolean> callback) {
        isSpeechSensOn(callback);
    }

    @Override
    public void checkParkingState(Consumer<Boolean> callback) {
        isParkMonitoringOn(callback);
    }

    @Override
    public Single<Boolean> checkParkingWire() {
        return checkAccLine();
    }

    @Override
    public void saveToDatabase(DBDeviceInfo device) {
        applyDeviceInfo(device);
    }

    @Override
    public Completable prepareDeviceSync() {
        return syncSettings();
    }

    @Override
    public Single<Boolean> setParkingMonitoringEntertimeSingle(boolean isChecked) {
        // The enter-time switch of the guide screen drives power-off-on-no-move here.
        return setPowerOfMoveEnabled(isChecked);
    }

    @Override
    public Single<Boolean> setParkingMonitoringSensitivitySingle(boolean isChecked) {
        // The sensitivity switch of the guide screen drives park monitoring on or off here.
        return setParkMonitoring(isChecked);
    }

    @Override
    public void restoreMenu(String menuJson) {
        restoreMenuJson(menuJson);
    }

    @Override
    public Single<Boolean> setDefaultLanguageSingle(String language) {
        return setApkLanguage(language);
    }

    /**
     * Nothing is cached at this level, so there is nothing to clear.
     */
    @Override
    public void clearCache() {
    }
}
