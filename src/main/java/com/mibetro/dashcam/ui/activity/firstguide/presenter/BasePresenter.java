/*
 * Holds the guide activity and shared helpers for the guide's steps. The constructor registers a
 * CompositeDisposable with the activity, so every subscription a presenter adds through
 * addDisposable is handed over as one group. The loading helpers and getDevice/getModel read from
 * or forward to the activity. showResult, and finishApply through it, end the guide by calling
 * onGuideApplied. The abstract methods are the calls the guide screen makes, such as loading
 * languages, reading and setting options, saving and restoring state, and storing the device info.
 */
package com.mibetro.dashcam.ui.activity.firstguide.presenter;

import android.os.Bundle;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.model.DBDeviceInfo;
import com.mibetro.dashcam.model.SettingMenu;
import com.mibetro.dashcam.ui.activity.firstguide.DeviceGuideActivity;
import com.mibetro.dashcam.ui.presenter.impl.ViewHost;
import com.mibetro.dashcam.ui.view.VideoEncodeView;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The first-use guide's logic for one camera, as the guide screen calls it. A Hisi camera's
 * presenter implements these names; an Mstar camera's (BaseGuidePresenter) has its own and maps
 * these onto them.
 */
public abstract class BasePresenter {
    protected final DeviceGuideActivity activity;
    /**
     * A factory of VideoEncodeView built from its constructor reference, for subclasses that
     * create the encode view.
     */
    protected final VideoEncodeView.Factory viewFactory = VideoEncodeView::new;
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected BasePresenter(DeviceGuideActivity activity) {
        this.activity = activity;
        // The group is registered once, before any subscription exists; later adds go into this
        // same group.
        activity.addDisposable(disposables);
    }

    protected void showLoading() {
        activity.showProgress();
    }

    protected void hideLoading() {
        activity.dismissProgress();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** The camera's model. */
    protected DashCam getDevice() {
        return activity.getDashCam();
    }

    protected String getModel() {
        return activity.getDeviceModel();
    }

    /** The guide's settings are applied (or not): the screen goes on from there. */
    protected void showResult(Boolean success) {
        // Boolean.TRUE.equals maps both null and false to a failure. For example, a null result
        // shows the failure snack and leaves the guide open.
        activity.onGuideApplied(Boolean.TRUE.equals(success));
    }

    /**
     * This has the same effect as showResult; it is kept as a separate step that a subclass can
     * override.
     */
    protected void finishApply(Boolean success) {
        showResult(success);
    }

    public abstract void saveInstanceState(Bundle bundle);

    public abstract void confirmAvailable(Consumer<Boolean> callback);

    public abstract VideoEncodeView createVideoEncodeView(ViewHost host);

    public abstract String getVideoEncode();

    public abstract String[] getSettingOptions(SettingMenu menu);

    /**
     * DeviceGuideActivity compares the second option's string with this value using equals. A null
     * value hides that setting's switch.
     */
    public abstract Object getSettingValue(SettingMenu menu);

    public abstract String getMenuJson();

    public abstract String[] getParkingDurations();

    public abstract Bundle buildNextBundle();

    public abstract void loadLanguageOptions(Consumer<Pair<List<String>, String>> callback);

    public abstract void saveGuideSettings(boolean autoTurnOnEnable);

    public abstract void checkVoiceControl(Consumer<Boolean> callback);

    public abstract void checkParkingState(Consumer<Boolean> callback);

    public abstract Single<Boolean> checkParkingWire();

    public abstract void saveToDatabase(DBDeviceInfo device);

    public abstract Completable prepareDeviceSync();

    /**
     * The Single emits whether the camera took the value. DeviceGuideActivity then redraws the
     * switch from getSettingValue, so a successful set should also update the cached value.
     */
    public abstract Single<Boolean> setSettingValue(SettingMenu menu, String value);

    public abstract Single<Boolean> setParkingMonitoringEntertimeSingle(boolean isChecked);

    public abstract Single<Boolean> setParkingMonitoringSensitivitySingle(boolean isChecked);

    public abstract void restoreMenu(String menuJson);

    public abstract Single<Boolean> setDefaultLanguageSingle(String language);

    public abstract void clearCache();

    public abstract void fetchMenuJson(Consumer<String> callback);
}
